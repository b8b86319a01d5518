/*
 * Edits the photo list of an outing document in a grid whose trailing placeholder item opens a
 * multi-select gallery. onCreate reads the document from the intent, appends the placeholder and
 * builds the adapter over that same list object, so both sides see every change. Gallery results
 * come back as a sticky EventBus event that onResume appends and then removes. Deleting a photo
 * re-adds the placeholder, and tapping a photo shows it enlarged in imageViewPhotoBG. submitPhotos
 * returns the adapter's list and the document's TypeName with result code 222.
 */
package com.belrador.dorvezo.view.shang;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.bumptech.glide.Glide;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.core.AsyncImageLoader;
import com.belrador.dorvezo.entity.BusCenter;
import com.belrador.dorvezo.entity.OutingInfoPhotoModel;
import com.belrador.dorvezo.entity.OutingsInfoDocumentModel;
import com.belrador.dorvezo.utils.ImagePickerUtil;
import com.belrador.dorvezo.view.BaseActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class OutingInfoEditPhotoActivity extends BaseActivity {

    GridView gridViewOutingInfo;
    TextView textViewOutingPhotoSave;
    OutingInfoPhotoGridAdapter photoGridAdapter;
    ArrayList<OutingInfoPhotoModel> currentPhotoList;
    OutingsInfoDocumentModel documentModel;
    OutingInfoPhotoModel addPhotoTypeModel; //最后一个item是添加图片

    ImageView imageViewPhotoBG;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extra must be present; PhotoList is used in place, so edits change the list inside
        // this deserialized document.
        documentModel = (OutingsInfoDocumentModel)getIntent().getSerializableExtra("OutingsInfoDocumentModel");
        currentPhotoList = documentModel.PhotoList;

        appendingAddPhotoTypeModelIfNeed(currentPhotoList);

        // The adapter keeps this same list object, so additions in onResume and deletions in the
        // adapter act on one list.
        photoGridAdapter = new OutingInfoPhotoGridAdapter(this,currentPhotoList);
    }


    void afterInitView() {

        // Depends on onCreate having built photoGridAdapter.
        gridViewOutingInfo.setAdapter(photoGridAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Posted by the gallery callback in selectPhoto; reading it on resume picks up the
        // selection once the gallery closes.
        BusCenter.ImagePickerEvent event = EventBus.getDefault().getStickyEvent(BusCenter.ImagePickerEvent.class);
        if(event != null){
            // The placeholder is removed only when photos arrived, so new photos land before it
            // rather than after it.
            if(event.getList().size()>0) {
                removingAddPhotoTypeModelIfNeed(currentPhotoList);//先移除addphotoitem
            }


            for (PhotoInfo photoInfo : event.getList()) {
                OutingInfoPhotoModel model = new OutingInfoPhotoModel();
                model.photoInfo = photoInfo;
                model.isAddItemType = false;
                currentPhotoList.add(model);
            }

            // Example: 5 photos plus placeholder; picking 3 removes the placeholder (5), adds 3
            // (8), and 8 is not below 8, so no placeholder. Picking 2 gives 7 and the placeholder
            // comes back.
            if(currentPhotoList.size()<8) { //达到8个不添加加号
                appendingAddPhotoTypeModelIfNeed(currentPhotoList);
            }

            photoGridAdapter.refreshData(currentPhotoList);
            // Removing the event keeps the same selection from being appended again on the next
            // resume.
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    /**
     * The size check counts the placeholder too: 7 photos plus placeholder is 8 entries and
     * returns early with the placeholder kept. Otherwise any trailing placeholder is removed
     * first, so repeated calls never leave two.
     */
    public void appendingAddPhotoTypeModelIfNeed(ArrayList<OutingInfoPhotoModel> list){
        if(list.size() >= 8){ //少于8个才显示加号
            return;
        }

        removingAddPhotoTypeModelIfNeed(list);

        if(addPhotoTypeModel == null) {
            addPhotoTypeModel = new OutingInfoPhotoModel();
        }
        addPhotoTypeModel.isAddItemType = true;
        list.add(addPhotoTypeModel);
    }

    /**
     * Only the last entry is inspected; an empty list is left unchanged.
     */
    public void removingAddPhotoTypeModelIfNeed(ArrayList<OutingInfoPhotoModel> list){
        if(list.size()>0) {
            OutingInfoPhotoModel endModel = list.get(list.size()-1);
            if(endModel.isAddItemType){
                list.remove(list.size() - 1);
            }
        }
    }

    // ======  photoGridAdapter =============

    private static class OutingInfoPhotoGridAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private OutingInfoEditPhotoActivity mContext;
        public ArrayList<OutingInfoPhotoModel> photos;

        private AsyncImageLoader asyncImageLoader;

        public OutingInfoPhotoGridAdapter(OutingInfoEditPhotoActivity mContext,ArrayList<OutingInfoPhotoModel> photos) {
            this.mContext = mContext;
            inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.photos = photos;
            asyncImageLoader=new AsyncImageLoader();
        }

        public int getCount() {
            return photos.size();
        }

        public Object getItem(int position) {
            return photos.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            final Holder holder = new Holder();
            convertView = inflater.inflate(R.layout.outings_info_photo_grid_item, null);
            holder.imageViewPhotoItem = (ImageView)convertView.findViewById(R.id.imageViewPhotoItem);
            holder.textViewDelete = (TextView)convertView.findViewById(R.id.textViewDelete);

            convertView.setTag(holder);

            final OutingInfoPhotoModel photoModel = photos.get(position);
            // Three cases: the placeholder shows the add image without a delete button; a
            // non-empty Url is loaded remotely; otherwise the picked local file path is shown.
            if(photoModel.isAddItemType){
                holder.imageViewPhotoItem.setImageResource(R.drawable.img_addphoto);
                holder.textViewDelete.setVisibility(View.GONE);
            }
            else{
                String url = photoModel.Url;
                if(!TextUtils.isEmpty(url)){
                    ImagePickerUtil.LoadOneImage(asyncImageLoader,url,holder.imageViewPhotoItem);
                    holder.textViewDelete.setVisibility(View.VISIBLE);
                }
                else{ //可能是本地图片
                    if(photoModel.photoInfo!=null) {
                        ImagePickerUtil.setImageSrc(holder.imageViewPhotoItem, photoModel.photoInfo.getPhotoPath());
                        holder.textViewDelete.setVisibility(View.VISIBLE);
                    }
                }
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the model captured when this row was bound.
                    if(photoModel.isAddItemType){
                        selectPhoto();
                    }
                    else{
                    //查看大图
                        OutingInfoPhotoModel photoModel = photos.get(position);
                        mContext.showBGImageView(photoModel);
                    }
                }
            });
            holder.textViewDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // remove(Object) drops the first entry equal to this model. Then the
                    // placeholder is re-added, so 8 photos without placeholder become 7 plus
                    // placeholder.
                    photos.remove(photoModel);

                    mContext.appendingAddPhotoTypeModelIfNeed(photos);
                    refreshData(photos);
                }
            });
            return convertView;
        }

        static class Holder {
            ImageView imageViewPhotoItem;
            TextView textViewDelete;
        }


        private void selectPhoto(){

            FunctionConfig.Builder builder = new FunctionConfig.Builder();
            // Assumes the last entry is the placeholder, which holds because only the
            // placeholder's click calls this. Example: 3 photos plus placeholder is 4 entries, so
            // 8 - 3 = 5 more may be picked.
            int selectedSize = 8 - (photos.size()-1); //最后一个是加号，不算到已选择的中
            FunctionConfig functionConfig =  builder.setMutiSelectMaxSize(selectedSize).build();
            int currentReqCode = 31;
            // Success does not touch the list directly; it posts a sticky event that onResume
            // applies. Failures are ignored.
            GalleryFinal.openGalleryMuti(currentReqCode, functionConfig, new GalleryFinal.OnHanlderResultCallback() {
                @Override
                public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {

                    EventBus.getDefault().postSticky(BusCenter.ImagePickerEvent.newInstance(resultList));

                }

                @Override
                public void onHanlderFailure(int requestCode, String errorMsg) {

                }
            });



        }

        public void refreshData(ArrayList<OutingInfoPhotoModel> photos) {
            // Callers pass the same list the adapter already holds, so this mainly redraws the
            // grid.
            this.photos = photos;
            notifyDataSetChanged();
        }
    }


    //====== end photoGridAdapter =============


    public void showBGImageView(OutingInfoPhotoModel photoModel){
        // The enlarged view loads the model's Desc as an image URL, centred to fit; when Desc is
        // empty it falls back to the picked local file. If neither applies, the view stays hidden.
        String url = photoModel.Desc;
        if(!TextUtils.isEmpty(url)){
            Glide.with(this).load(url).fitCenter().into(imageViewPhotoBG).onStart();
            imageViewPhotoBG.setVisibility(View.VISIBLE);
        }
        else{
            if(photoModel.photoInfo!=null) {
                ImagePickerUtil.setImageSrc(imageViewPhotoBG, photoModel.photoInfo.getPhotoPath());
                imageViewPhotoBG.setVisibility(View.VISIBLE);
            }
        }
    }



    void back(){
        onBackPressed();
    }

    void submitPhotos(){
        {
            Intent intent = new Intent();
            // The list may still end with the placeholder entry when it has fewer than 8 entries.
            intent.putExtra("photos", photoGridAdapter.photos);
            intent.putExtra("TypeName",documentModel.TypeName);
            setResult(222, intent);
            finish();
        }
    }


    void imageBGClick(){
        // Tapping the enlarged image hides it and shows the grid again.
        imageViewPhotoBG.setVisibility(View.GONE);
    }

}

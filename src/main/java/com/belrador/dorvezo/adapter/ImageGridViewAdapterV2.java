/*
 * Backs a grid of images described by string maps, read through the keys "imagePath" for the file
 * and "categoryTitle" for a caption. In editable mode each cell gets a delete badge and the grid
 * ends in an add cell; read-only mode shows captions instead. Each entry's cell is keyed by the
 * map's toString(), and getView hands out those stored views instead of recycling. Upload
 * callbacks find an entry's cell and switch its cover, progress bar and badge. setDataList swaps
 * the list and drops every stored cell.
 */
package com.belrador.dorvezo.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.utils.DensityUtil;
import com.belrador.dorvezo.utils.ImagePickerUtil;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.view.comment.CommentViewPagerActivityV2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Grid of picked images, with an extra "+" cell at the end when editable. Cell views are cached
 * per item in cachedViews, so each item keeps its own view and upload state while scrolling.
 */
public class ImageGridViewAdapterV2 extends BaseAdapter {
    /**
     * Host Activity; the delete handler also checks it to flag a CommentViewPagerActivityV2 for a
     * refresh.
     */
    private Activity context;

    private LayoutInflater mInflater;

    private ArrayList<HashMap<String, String>> dataList;
    /**
     * A single LayoutParams object that Item.fromView sets on every cell image, so all cells share
     * one square size.
     */
    private ViewGroup.LayoutParams imageLayoutParams;


    /**
     * Maps each entry's toString() to its inflated cell; entries with equal contents produce the
     * same key and therefore share one view.
     */
    private HashMap<String, View> cachedViews = new HashMap<>();

    public ImageGridViewAdapterV2(Activity context, ArrayList<HashMap<String, String>> dataList) {
        this(context, dataList, true);
    }

    public ImageGridViewAdapterV2(Activity context, ArrayList<HashMap<String, String>> dataList, boolean isEditable) {
        this.context = context;
        this.dataList = dataList;
        this.isEditable = isEditable;

        // A null list becomes an empty one, which leaves only the add cell in editable mode.
        if (this.dataList == null) {
            this.dataList = new ArrayList<HashMap<String, String>>();
        }
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        // A cell is inflated here only to read the image's layout parameters from the layout file.
        View cellView = mInflater.inflate(R.layout.image_table_item, null);
        View imageView = cellView.findViewById(R.id.imageViewMain);


        // Square cell side: the screen width in dp minus 30, divided into four columns, minus 10,
        // then converted back to pixels; with integer division, 360 dp gives (360 - 30) / 4 - 10 =
        // 72 dp.
        int  width = DensityUtil.px2dip(context, Utils.screenWidth);
        int imageWith = (width-30)/4 - 10;
        imageWith = DensityUtil.dip2px(context, imageWith);
        imageLayoutParams = imageView.getLayoutParams();
        imageLayoutParams.width = imageWith;
        imageLayoutParams.height = imageWith;
    }

    /** item的数据整合起来 */
    private static class Item {

        // 无，默认
        public static final int STATUS_NORMAL_EDITABLE = 1;
        // 无，默认
        public static final int STATUS_NORMAL_NOT_EDITABLE = 2;

        // 加载
        public static final int STATUS_LAODING = 3;
        // 上传成功
        public static final int STATUS_UPLOAD_SUCCESS = 5;
        // 上传失败
        public static final int STATUS_UPLOAD_FAILED = 7;

        // 加号
        public static final int STATUS_ADD = 11;

        ImageView image, del;
        ProgressBar progressBar;
        View cover;
        TextView title;
        View titleLayout;

        /**
         * Read-only cell: shows the caption, hides the delete badge and loads the image; an
         * OutOfMemoryError while decoding falls back to a placeholder drawable.
         */
        public void setStatusNormalNotEditable(String data, String tag) {
            setStatus(STATUS_NORMAL_NOT_EDITABLE);
            this.title.setText(tag);
            try {
                ImagePickerUtil.setImageSrc(image, data);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                image.setImageResource(R.drawable.no_media);
            }
        }

        /**
         * Editable cell: the delete badge's tag carries the position that the delete listener
         * reads, and an OutOfMemoryError during decoding falls back to the same placeholder as in
         * the read-only case.
         */
        public void setStatusNormalEditable(String data, int position, View.OnClickListener onDeleteClickListener) {
            setStatus(STATUS_NORMAL_EDITABLE);
            this.del.setTag(position);
            this.del.setOnClickListener(onDeleteClickListener);
            try {
                ImagePickerUtil.setImageSrc(image, data);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                image.setImageResource(R.drawable.no_media);
            }
        }

        /**
         * Loading and the two upload results leave the image and title untouched. INVISIBLE keeps
         * the cover's space reserved, whereas GONE would collapse it.
         */
        public void setStatus(int status) {
            switch (status) {
                case Item.STATUS_ADD:
                    cover.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    image.setImageResource(R.drawable.addpic);
                    del.setVisibility(View.INVISIBLE);
                    titleLayout.setVisibility(View.GONE);
                    break;
                case Item.STATUS_LAODING:
                    cover.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    del.setVisibility(View.INVISIBLE);
                    break;
                case Item.STATUS_NORMAL_EDITABLE:
                    cover.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    del.setImageResource(R.drawable.icon_del);
                    del.setVisibility(View.VISIBLE);
                    titleLayout.setVisibility(View.GONE);
                    break;
                case Item.STATUS_NORMAL_NOT_EDITABLE:
                    cover.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    del.setVisibility(View.GONE);
                    titleLayout.setVisibility(View.VISIBLE);
                    break;
                case Item.STATUS_UPLOAD_SUCCESS:
                    cover.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                    del.setImageResource(R.drawable.icon_yes);
                    del.setVisibility(View.VISIBLE);
                    break;
                case Item.STATUS_UPLOAD_FAILED:
                    cover.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                    del.setImageResource(R.drawable.icon_del);
                    del.setVisibility(View.VISIBLE);
                    break;

            }
        }

        /**
         * Wraps an existing cell in a new Item on each call without changing its state; a null
         * view yields null, and the shared layoutParams, when given, are applied to the image.
         */
        public static Item fromView(View view, ViewGroup.LayoutParams layoutParams) {
            if (view == null) {
                return null;
            }
            Item result = new Item();
            result.image = (ImageView) view.findViewById(R.id.imageViewMain);
            result.del = (ImageView) view.findViewById(R.id.imageViewDel);
            result.cover = view.findViewById(R.id.textViewCover);
            result.progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            result.title = (TextView) view.findViewById(R.id.textViewTitle);
            result.titleLayout = view.findViewById(R.id.layoutTitle);

            if (layoutParams != null) {
                result.image.setLayoutParams(layoutParams);
            }

            return result;
        }
    }

    /**
     * Finds the first entry equal to map and wraps its cell, taking it from cachedViews or
     * building it through getView when that lookup gives none; returns null when no entry matches.
     */
    private Item getItemFromViewByImagePath(Map<String, String> map) {
        int size = dataList.size();

        View view = null;
        for (int i = 0; i < size; i++) {
            if (dataList.get(i).equals(map)) {
                view = cachedViews.get(map);
                if (view == null) {
                    view = getView(i, null, null); // 不在同意滑动范围内，重新生成对象，这个对象减少了滑动时touch的生命周期
                }
                return Item.fromView(view, imageLayoutParams);
            }
        }
        return null;
    }

    /**
     * Gives the entry's cell the same visibility as STATUS_LAODING; maps that are not in the list
     * are ignored.
     */
    public void onUploadStart(Map<String, String> map) {
        Item item = getItemFromViewByImagePath(map);
        if (item == null) {
            return;
        }
        item.cover.setVisibility(View.VISIBLE);
        item.progressBar.setVisibility(View.VISIBLE);
        item.del.setVisibility(View.INVISIBLE);
    }


    /**
     * Matches STATUS_UPLOAD_SUCCESS: hides the overlay and changes the badge to the check icon.
     */
    public void onUploadSuccess(Map<String, String> map) {
        Item item = getItemFromViewByImagePath(map);
        if (item == null) {
            return;
        }
        item.cover.setVisibility(View.INVISIBLE);
        item.progressBar.setVisibility(View.INVISIBLE);
        item.del.setImageResource(R.drawable.icon_yes);
        item.del.setVisibility(View.VISIBLE);
    }

    /**
     * Matches STATUS_UPLOAD_FAILED: hides the overlay and restores the delete icon.
     */
    public void onUploadFailure(Map<String, String> map) {
        Item item = getItemFromViewByImagePath(map);
        if (item == null) {
            return;
        }
        item.cover.setVisibility(View.INVISIBLE);
        item.progressBar.setVisibility(View.INVISIBLE);

        item.del.setImageResource(R.drawable.icon_del);
        item.del.setVisibility(View.VISIBLE);
    }


    @Override
    public int getCount() {
        // The count is capped at 100 cells. Editable mode adds the add cell after the images, so 3
        // images give 4 cells, while 100 or more images give exactly 100 and no add cell;
        // read-only mode counts images only.
        if (!isEditable) {
            return (dataList.size() < 100 ? dataList.size() : 100);
        }
        return (dataList.size() < 100 ? dataList.size() + 1 : 100);
    }

    @Override
    public Object getItem(int position) {
        // 防止数组越界
        if (position == dataList.size()) {
            // The add cell has no entry, so it reports 0 instead of reading past the end of the
            // list.
            return 0;
        }
        return dataList.get(position);
    }

    public void removeItem(int position) {
        // 防止数组越界
        if (position == dataList.size()) {
            return;
        }
        // Positions after the removed entry shift down by one; notifyDataSetChanged makes getView
        // re-tag each delete badge with its new position.
        dataList.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Collects each map's "imagePath" value in list order; a map without that key adds null.
     */
    public ArrayList<String> getImagePathList(ArrayList<HashMap<String, String>> listUrls) {
        ArrayList<String> list = new ArrayList<String>();
        for (Map<String, String> map : listUrls) {
            list.add(map.get("imagePath"));
        }
        return list;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private View.OnClickListener onAddClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        }
    };
    private View.OnClickListener onDeleteClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (context instanceof CommentViewPagerActivityV2) {
                ((CommentViewPagerActivityV2) context).setNeedRefreshFragmentLastSelectedPhotosGridView(true);
            }

            // The tag is the position stored by getView; a tag at or past the end, as on a stale
            // cell, is ignored.
            int tag = (Integer) v.getTag();
            if (tag >= dataList.size()) {
                return;
            }

            // The stored cell is removed under the same toString() key that getView used, before
            // the entry itself is removed.
            cachedViews.remove(dataList.get(tag).toString());
            dataList.remove(tag);
            notifyDataSetChanged();

        }
    };


    /**
     * Set by the constructor; chooses between the add cell and delete badge layout and the
     * captioned read-only layout.
     */
    private boolean isEditable = true;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        /* 设计为这样子的：如果有图片，全部显示，<size> -> <size+1> 如果没图片，只显示一个加号，0->1 */
        if (position == dataList.size() && position < 100 && isEditable) {
            // The add cell is inflated again on every call and never stored, and it keeps its Item
            // as the view tag.
            View viewNew = mInflater.inflate(R.layout.image_table_item, null);

            Item item = Item.fromView(viewNew, imageLayoutParams);
            item.setStatus(Item.STATUS_ADD);

            viewNew.setTag(item);
            viewNew.setOnClickListener(onAddClickListener);
            return viewNew;
        } else {

            // convertView is ignored. Cells come only from the cachedViews cache.
            View view = cachedViews.get(dataList.get(position).toString());
            // The first time an entry is shown, its cell is inflated and stored, then bound to the
            // image and to either the delete badge or the caption, depending on isEditable.
            if (view == null) {
                view = mInflater.inflate(R.layout.image_table_item, null);

                cachedViews.put(dataList.get(position).toString(), view);

                Item item = Item.fromView(view, imageLayoutParams);
                String data = dataList.get(position).get("imagePath");// position的pathurl
                String title = dataList.get(position).get("categoryTitle");
                if (isEditable) {
                    item.setStatusNormalEditable(data, position, onDeleteClickListener);
                } else {
                    item.setStatusNormalNotEditable(data, title);
                }


            } else {
                // A stored cell keeps its image and upload state; only the badge's position tag
                // and listener are refreshed, because positions move after removals.
                Item item = Item.fromView(view, imageLayoutParams);
                item.del.setTag(position);
                item.del.setOnClickListener(onDeleteClickListener);
            }
            return view;
        }
    }

    public ArrayList<HashMap<String, String>> getDataList() {
        return dataList;
    }

    /**
     * Drops all stored cells, because their keys belong to the old list.
     */
    public void setDataList(ArrayList<HashMap<String, String>> dataList) {
        this.dataList = dataList;

        cachedViews.clear();
    }

    private int categoryID = 0;

    public int getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(int categoryID) {
        this.categoryID = categoryID;
    }

    private String categoryTitle = "";

    public String getCategoryTitle() {
        return categoryTitle;
    }

    public void setCategoryTitle(String categoryTitle) {
        this.categoryTitle = categoryTitle;
    }


    private int maxImageCount = -1;

    public int getMaxImageCount() {
        return maxImageCount;
    }

    public void setMaxImageCount(int maxImageCount) {
        this.maxImageCount = maxImageCount;
    }
}

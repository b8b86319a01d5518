/*
 * Lets the user write either a community post (type 0) or a scored review (types 1 and 2). The
 * launching intent chooses the layout and the photo limit. Image paths live in imageDataSource,
 * which the horizontal list shows. Long-press drag reorders it; the picker, the image editor and
 * the delete action change it, and each change is followed by updateImages. A post is sent by
 * saving it as a draft and then asking MyUGCUtil to submit; backing out offers to keep or drop
 * that draft. A review gathers five rating bars and a recommend choice into a map, may offer to
 * sync, and closes shortly after the post callback.
 */
package com.belrador.dorvezo.my.modules.ugc.post;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zhihu.matisse.MyShared;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.DorvezoApp;
import com.belrador.dorvezo.common.MyApplication;
import com.belrador.dorvezo.my.base.MyBaseActivity;
import com.belrador.dorvezo.my.base.utils.AppUtils;
import com.belrador.dorvezo.my.base.utils.MyLocationUtil;
import com.belrador.dorvezo.my.base.views.MyAlertView;
import com.belrador.dorvezo.my.modules.ugc.MyUGCUtil;
import com.belrador.dorvezo.my.modules.ugc.model.ZMUGCSelectLocationModel;
import com.belrador.dorvezo.my.modules.ugc.model.ZMUGCSelectTopicModel;
import com.belrador.dorvezo.my.thirdlibs.ActionSheet;
import com.belrador.dorvezo.my.thirdlibs.WithBackgroundTextView;
import com.belrador.dorvezo.my.utils.MyAppUtil;
import com.belrador.dorvezo.my.utils.MyImagePickerUtil;
import com.belrador.dorvezo.my.utils.MyNavigationUtil;
import com.belrador.dorvezo.utils.DensityUtil;
import com.belrador.dorvezo.utils.KeyboardHelper;
import com.belrador.dorvezo.utils.MyUtils;
import com.belrador.dorvezo.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;

// 社区发布 / 点评（打分）
public class ZMUGCPostActivity extends MyBaseActivity {
//    “正常发布” 0
//    “酒店点评” 1
//    “订单评价” 2
    View mTopSpace;
    TextView nav_ugc_post_titleTV;
    TextView sendButton;
    EditText inputET;
    TextView tipNumTV;
    ActionSheet actionSheet;
    RecyclerView imageRecyclerView;

    TextView ruleTV;
    LinearLayout topicLayout;
    LinearLayout locationLayout;
    LinearLayout productLayout;

    //topic
    ImageView topicIcon;
    TextView topicTitle;
    ImageView topicRightIcon;
    TextView topicDetail;

    //location
    ImageView locationIcon;
    TextView locationTitle;

//    product
    ImageView productIcon;
    TextView productTitle;

//    所需元素
    WithBackgroundTextView notRecommendTV;
    WithBackgroundTextView recommendTV;
    ImageView recommendIcon1;
    ImageView recommendIcon2;

    RatingBar ratingBar0;
    RatingBar ratingBar1;
    RatingBar ratingBar2;
    RatingBar ratingBar3;
    RatingBar ratingBar4;

    TextView ratingBarTV0;
    TextView ratingBarTV1;
    TextView ratingBarTV2;
    TextView ratingBarTV3;
    TextView ratingBarTV4;

    LinearLayout subRateBarLayout;

    ZMUGCSelectTopicModel currentTopicModel;
    ZMUGCSelectLocationModel currentLocationModel;
    Map<String,Object> currentProduct;

//    类型 0普通发布 1酒店点评 2订单评价
    int type = 0;

    private PostImageAdapter postImageAdapter;
    String hotelID = "";
    String hotelName = "";
    /**
     * -1 means the user has not chosen yet, 0 means not recommended and 1 means recommended.
     * sendButtonClick refuses to post a review while it is still -1.
     */
    int isRecommond = -1;
    /**
     * score1 mirrors the overall bar ratingBar0; score2 to score5 mirror ratingBar1 to ratingBar4.
     * They are all refreshed from the bars in postCommentData just before the payload is built.
     */
    float score1 = 0;
    float score2 = 0;
    float score3 = 0;
    float score4 = 0;
    float score5 = 0;

    /**
     * Ordered image paths handed to PostImageAdapter. Every change here is followed by
     * updateImages, or by notifyItemMoved during a drag, so the list and the screen stay in step.
     */
    ArrayList<String> imageDataSource = new ArrayList<>();
    /**
     * 20 for posts. onCreate lowers it to 9 for reviews, and that must happen before init builds
     * the adapter with this value.
     */
    int maxPhotosCount = 20;
    String orderID = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getStringExtra returns null for a missing extra, so these fields can lose their
        // empty-string defaults.
        hotelID = getIntent().getStringExtra("hotelID");
        hotelName = getIntent().getStringExtra("hotelName");
        type = getIntent().getIntExtra("type",0);
        orderID = getIntent().getStringExtra("orderID");

        // Types 1 and 2 are reviews: they get the rating layout, a 9-photo cap and the hotel name
        // as the title.
        if(type == 1 || type ==2){
//            点评
            maxPhotosCount = 9;
            setContentView(R.layout.ugc_post_activity_comment);
            nav_ugc_post_titleTV.setText(hotelName);
        }else{
//            普通
            setContentView(R.layout.ugc_post_activity);
        }


        // Converts the status bar height from px to dip, truncates it to an int, then converts it
        // back to px. For example, 63 px at density 2.625 becomes 24 dip and then 63 px again, so
        // the spacer matches the status bar in whole dip.
        int topHeight = (int)DensityUtil.px2dip(this,StatusBarUtils.getStatusBarHeight(this));
        LinearLayout.LayoutParams lp  = (LinearLayout.LayoutParams) mTopSpace.getLayoutParams();
        lp.height = (int)DensityUtil.dip2px(this,topHeight);
        mTopSpace.setLayoutParams(lp);

        // Only plain posts wire up the topic, location and product rows.
        if (type == 0) {
            topicLayout.setOnClickListener(view -> {
                    // The topic picker opens only while the row's arrow icon is visible; its
                    // result returns under request code 1007.
                    if(topicRightIcon.getVisibility() == View.VISIBLE){
                        Intent intent  = new Intent(ZMUGCPostActivity.this,ZMUGCSelectTopicActivity.class);
                        if(currentTopicModel != null){
                            intent.putExtra("topic",currentTopicModel);
                        }
                        startActivityForResult(intent,1007);
                    }
            });
            locationLayout.setOnClickListener(v->{
                // The location picker is launched inside the block passed to checkEnable. Its
                // result returns under 1008, and the current choice is passed in as a
                // preselection.
                MyLocationUtil.Companion.getInstance().checkEnable(()->{
                    Intent intent  = new Intent(ZMUGCPostActivity.this,ZMUGCSelectLocationActivity.class);
                    if(currentLocationModel != null){
                        intent.putExtra("location",currentLocationModel);
                    }
                    startActivityForResult(intent,1008);
                    return Unit.INSTANCE;
                });
            });

            productLayout.setOnClickListener(v->{
                if(currentProduct != null){
                    // The values are read through their string form into Double, so both "12" and
                    // "12.0" yield 12. The selected product's id and type then become path and
                    // query of the web page.
                    int type = Double.valueOf(""+currentProduct.get("type")).intValue();
                    int id = Double.valueOf(""+currentProduct.get("id")).intValue();
                    AppUtils.gotoURL(MyApplication.sharedInstance().serverHost_Web + "h5/ugc/relationgoods" + "/" +id + "?type=" + type);
                }else{
                    AppUtils.gotoURL(MyApplication.sharedInstance().serverHost_Web + "h5/ugc/relationgoods");
                }

            });
        }
    }

    /**
     * Wires the text counter, the image strip and drag reordering, then loads the data. It
     * registers the product callback last, so a product chosen on the web page updates the row.
     */
    void init(){
        inputET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                    // Every edit refreshes the counter, which in turn re-evaluates the send
                    // button.
                    updateTipNumTV();
            }
        });

        ruleTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        ruleTV.getPaint().setAntiAlias(true);

        postImageAdapter = new PostImageAdapter(this, imageDataSource, new PostImageAdapter.PostImageAdapterItemOnClickListener() {
            @Override
            public void onItemOnClick(View view, final int position) {
                // Positions inside the list are existing images; any later position is the
                // trailing add cell, which opens the picker.
                if(position<=imageDataSource.size()-1){
                    actionSheet = new ActionSheet
                            .DialogBuilder(ZMUGCPostActivity.this)
                            .setCancel("取消")
                            .setCancelTextColor(Color.parseColor("#99000000"))
                            .setSheetTextColor(getResources().getColor(R.color.themeColor))
                            .setSheetTextColor2(Color.RED)
                            .addSheet("调整", (view1)->{
                                actionSheet.dismiss();
                                // Opens the editor on the whole list at this index. The edited
                                // list comes back under 1006 and replaces imageDataSource.
                                intoEditImageActivity(true,imageDataSource,position);
                            })
                            .addSheet("删除", (view1)->{
                                String imgPath = imageDataSource.get(position);
                                actionSheet.dismiss();
                                // Removal is by value, so if the same path appears twice, its
                                // first occurrence is the one removed.
                                imageDataSource.remove(imgPath);
                                updateImages(false);
                            })
                            .addCancelListener((View.OnClickListener) view1 -> actionSheet.dismiss())
                            .create();
                }else{
                    // The picker's finish block appends the chosen paths and scrolls to the end of
                    // the strip.
                    MyImagePickerUtil.StaticParams.get().setFinishBlock(images->{
                        //更新预览
                        imageDataSource.addAll(images);
                        updateImages(true);
                        return Unit.INSTANCE;
                    });

                    // Lets the picker hand its selection to the editor instead; that result
                    // returns under 1005 and is appended.
                    MyShared.sharedInstance().listener = new MyShared.MySharedListener() {
                        @Override
                        public void onIntoEditImageActivity(ArrayList<String> images) {
                            intoEditImageActivity(false,images,0);
                        }
                    };
                    // The picker is limited to the free slots. For example, a review that already
                    // holds 4 images may pick 9 - 4 = 5 more.
                    MyImagePickerUtil.StaticParams.get().showPicker(ZMUGCPostActivity.this,maxPhotosCount-imageDataSource.size());
                }
            }
        },maxPhotosCount);

        LinearLayoutManager layoutManager = new LinearLayoutManager(ZMUGCPostActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imageRecyclerView.setLayoutManager(layoutManager);
        imageRecyclerView.addItemDecoration(new SpacesItemDecoration(AppUtils.getDp(13)));
        imageRecyclerView.setAdapter(postImageAdapter);
        // Long-press drags items in any direction. Swiping is switched off, so the swipe flags and
        // onSwiped have no effect.
        ItemTouchHelper.Callback callBack = new ItemTouchHelper.Callback() {
            @Override
            public boolean isItemViewSwipeEnabled() {
                return false;
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return true;
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // The trailing "add" item cannot be moved
                if(viewHolder.getAdapterPosition()== imageDataSource.size()) return 0;
                // The trailing add cell was given no movement flags above, so only real images can
                // start a drag.
                final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                final int swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                return makeMovementFlags(dragFlags, swipeFlags);
            }

            @Override
            public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
                return true;
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                // Notify the adapter of the move
                if(target.getAdapterPosition()== imageDataSource.size()) return false;

                // A drop onto the add cell is refused above. Here the view move and the list swap
                // are applied together, so the path order that is later sent or saved matches what
                // the user sees.
                postImageAdapter.notifyItemMoved(source.getAdapterPosition(), target.getAdapterPosition());

                Collections.swap(imageDataSource, source.getAdapterPosition(), target.getAdapterPosition());

                return true;

            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callBack);
        itemTouchHelper.attachToRecyclerView(imageRecyclerView);

        // Data is filled only after the adapter is attached, so initData's updateImages has an
        // adapter to notify.
        initData();

        MyUGCUtil.Companion.getInstance().setUpdateProductView(data->{
            Map<String,Object> map = (Map<String, Object>) data;
            // An id of 0, read the same way as in onCreate, means the product was cleared.
            if(Double.valueOf(""+map.get("id")).intValue() == 0){
                currentProduct = null;
            }else{
                currentProduct = map;
            }
            updateProduct();
            return Unit.INSTANCE;
        });
    }

    /**
     * For posts, loads either the intent's images or a saved draft. For reviews, attaches
     * listeners to the rating bars. Both paths end by refreshing the counter, the image strip and
     * the send button.
     */
    void initData(){
        if(type == 0){
            // A missing draft means a fresh post, which starts from the images passed in the
            // launching intent.
            Map<String,Object> draftMap = MyUGCUtil.Companion.getDraft();
            if(draftMap == null)
            {
                imageDataSource.clear();
                imageDataSource.addAll(getIntent().getStringArrayListExtra("images"));

                // A topic preset in MyUGCUtil becomes the selected topic.
                if(MyUGCUtil.Companion.getInstance().getCurrentTopicId() != null){
                    currentTopicModel = new ZMUGCSelectTopicModel();
                    currentTopicModel.setId(MyUGCUtil.Companion.getInstance().getCurrentTopicId());
                    currentTopicModel.setName(MyUGCUtil.Companion.getInstance().getCurrentTopicName());
                }
                updateTopic();
            }
            else
            {
                //填充草稿
                if(draftMap.containsKey("images")){
                    imageDataSource.clear();
                    imageDataSource.addAll((ArrayList<String>)draftMap.get("images"));
                }

                if(draftMap.containsKey("content")){
                    String value = String.valueOf(draftMap.get("content"));
                    inputET.setText(value);
                }

                // The draft's topic is restored first, but a topic preset in MyUGCUtil then
                // overrides it.
                currentTopicModel = MyUGCUtil.Companion.getDraftTopic();

                if(MyUGCUtil.Companion.getInstance().getCurrentTopicId() != null){
                    currentTopicModel = new ZMUGCSelectTopicModel();
                    currentTopicModel.setId(MyUGCUtil.Companion.getInstance().getCurrentTopicId());
                    currentTopicModel.setName(MyUGCUtil.Companion.getInstance().getCurrentTopicName());
                }
                updateTopic();//更新视图

                currentLocationModel = MyUGCUtil.Companion.getDraftLocation();
                updateLocation();

                currentProduct = MyUGCUtil.Companion.getDraftProduct();
                updateProduct();
            }
        }else{
            // The overall bar also shows or hides the sub-bars and refreshes the send button, but
            // only for hotel reviews (type 1). Order reviews update only the score labels.
            ratingBar0.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                    updateRatingTV();
                    if(type != 2){
                        updateRatingBar();
                        updateSendButton();
                    }
                }
            });

            ratingBar1.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                    updateRatingTV();
                }
            });
            ratingBar2.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                    updateRatingTV();
                }
            });
            ratingBar3.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                    updateRatingTV();
                }
            });
            ratingBar4.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                    updateRatingTV();
                }
            });
        }
        updateTipNumTV();
        updateImages(true);
    }

    /**
     * With isEditImage true, it opens the editor on existing images at the given index (result
     * 1006). Otherwise it opens the editor on newly picked images from index 0 (result 1005).
     */
    void intoEditImageActivity(boolean isEditImage,ArrayList<String> images,int position){
        Intent intent = new Intent(ZMUGCPostActivity.this, ZMUGCImageEditActivity.class);
        intent.putExtra("isBack",true);
        if(isEditImage){
            intent.putExtra("index",position);
            intent.putStringArrayListExtra("edit_images",images);
            startActivityForResult(intent,1006);
        }else{
            // preRatio is the width over the height of the first image already present. For
            // example, 1080 by 1440 gives 0.75, which getCurrentRatio turns into the ratio passed
            // to the editor.
            if(imageDataSource.size()>0){
                Bitmap img = MyImagePickerUtil.StaticParams.getImage(imageDataSource.get(0));
                double preRatio = img.getWidth()*1.0/(img.getHeight()*1.0);
                intent.putExtra("preRatio", MyAppUtil.Companion.getCurrentRatio(preRatio));
            }
            intent.putExtra("index",0);
            intent.putStringArrayListExtra("images",images);
            startActivityForResult(intent,1005);
        }
    }


    /**
     * Redraws the whole strip and re-evaluates the send button. When asked, it also scrolls to the
     * end.
     */
    void updateImages(boolean isJumpToLastPosition){
        postImageAdapter.notifyDataSetChanged();

        if(isJumpToLastPosition){
            //移动到最后一个
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Scrolling to index size targets the add cell. Once the list is full, the
                    // index is clamped to maxPhotosCount - 1; for example, 20 images scroll to 19.
                    int scrollPosition = imageDataSource.size();
                    if(imageDataSource.size()>=maxPhotosCount){
                        scrollPosition = maxPhotosCount-1;
                    }
                    imageRecyclerView.scrollToPosition(scrollPosition);
                }
            },100);
        }
        updateSendButton();
    }


    @Override
    public void onBackPressed() {
        // Back goes through the same discard or keep prompt as the close button.
        closeClick();
    }

    void updateTopic(){
        // With no topic, the row shows a placeholder and the hint; with a topic, it shows the
        // topic name in the theme colour and hides the hint.
        if(currentTopicModel == null){
            topicIcon.setImageResource(R.drawable.m_topic_icon);
            topicTitle.setText("话题");
            topicTitle.setTextColor(getResources().getColor(R.color.black90));
            topicDetail.setVisibility(View.VISIBLE);
        }else{
            topicIcon.setImageResource(R.drawable.m_topic_icon_s);
            topicTitle.setText(currentTopicModel.getName());
            topicTitle.setTextColor(getResources().getColor(R.color.themeColor));
            topicDetail.setVisibility(View.INVISIBLE);
        }
    }

    void updateLocation(){
        if(currentLocationModel == null){
            locationIcon.setImageResource(R.drawable.m_location_icon);
            locationTitle.setText("地点");
            locationTitle.setTextColor(getResources().getColor(R.color.black90));
        }else{
            locationIcon.setImageResource(R.drawable.m_location_icon_s);
            locationTitle.setText(currentLocationModel.getName());
            locationTitle.setTextColor(getResources().getColor(R.color.themeColor));
        }
    }

    void updateProduct(){
        if(currentProduct == null){
            productIcon.setImageResource(R.drawable.m_product_icon);
            productTitle.setText("关联商品");
            productTitle.setTextColor(getResources().getColor(R.color.black90));
        }else{
            productIcon.setImageResource(R.drawable.m_product_icon_s);
            // The product map must hold a "name" entry, because its toString is shown as the
            // title.
            productTitle.setText(currentProduct.get("name").toString());
            productTitle.setTextColor(getResources().getColor(R.color.themeColor));
        }
    }

    void updateTipNumTV(){
        // The counter counts characters against 1000 and turns red past that limit.
        // sendButtonClick enforces the same limit.
        int currentCount = inputET.getText().length();

        tipNumTV.setText(String.format("%d/1000",currentCount));
        if(currentCount>1000){
            tipNumTV.setTextColor(Color.RED);
        }else{
            tipNumTV.setTextColor(Color.BLACK);
        }
        updateSendButton();
    }

    void updateSendButton(){
        boolean enable = false;

        // Reviews always enable sending; their missing score or recommend choice is caught in
        // sendButtonClick instead. Posts need at least one image. As a side effect, the review
        // path also stores the overall rating in score1.
        if(type != 0){
            score1 = ratingBar0.getRating();
            enable = true;
        }else{
            if(imageDataSource != null && imageDataSource.size()>0)
                enable = true;
        }

        if(enable){
            sendButton.setAlpha(1);
            sendButton.setEnabled(true);
        }else{
            sendButton.setAlpha((float) 0.5);
            sendButton.setEnabled(false);
        }
    }

    /**
     * Stores the text, the image paths and any topic, location or product as one JSON string under
     * "ugc_draft". commit writes synchronously, so the draft is saved before sendButtonClick calls
     * startSubmitData.
     */
    void saveDraft(){
        HashMap<String,Object> map = new HashMap<>();
        map.put("content",inputET.getText().toString());
        map.put("images",imageDataSource);

        if(currentTopicModel != null){
            map.put("topic",MyAppUtil.Companion.modelToJson(currentTopicModel));
        }
        if(currentLocationModel != null){
            map.put("location",MyAppUtil.Companion.modelToJson(currentLocationModel));
        }
        if(currentProduct != null){
            map.put("product",MyAppUtil.Companion.mapToJson(currentProduct));
        }

        MyAppUtil.Companion.getMySharePreferences().edit().putString("ugc_draft",MyAppUtil.Companion.mapToJson(map)).commit();
    }

    void closeClick(){
        KeyboardHelper.getInstance().hideKeyBoard(inputET, DorvezoApp.getInstance());
        int length= inputET.getText().length();
//        如果文字和图片都为空，则直接关闭
        if(type != 0){
            // With no text and no images, the screen closes at once. Otherwise a review asks for
            // confirmation, and only choice 0 closes it.
            if(length<1 && imageDataSource.size() <= 0){
                finish();
            }else{
                MyAlertView.Companion.show(this, "将退出此次编辑内容?", new String[]{
                        "确定",
                        "不退出"
                }, (choice)->{
                    if(choice==0){
                        finish();
                    }
                    return Unit.INSTANCE;
                });
            }
        }else{
            if(length<1 && imageDataSource.size() <= 0){
               finish();
            }else{
                // A post with content asks whether to keep it. Choice 1 saves the draft, any other
                // choice deletes the stored draft, and the screen closes either way.
                MyAlertView.Companion.show(this, "将此次编辑内容保留？", new String[]{
                        "不保留",
                        "保留"
                }, (choice)->{
                    if(choice==1){
                        saveDraft();
                    }else{
                        MyUGCUtil.Companion.deleteDraft();
                    }
                    finish();
                    return Unit.INSTANCE;
                });
            }
        }

    }

    void sendButtonClick(){
        KeyboardHelper.getInstance().hideKeyBoard(inputET, DorvezoApp.getInstance());
//        友好提示
        int length= inputET.getText().length();
        // The checks run in order: fewer than 5 characters, then whitespace only, then more than
        // 1000. For example, eight spaces pass the first check but fail the second.
        if(length<5){
            MyUtils.showToastCenter(DorvezoApp.getInstance(), "随便说点什么吧~");
            return;
        }else if(inputET.getText().toString().trim().equals("")){
            MyUtils.showToastCenter(DorvezoApp.getInstance(), "随便说点什么吧~");
            return;
        }else if(length>1000){
            MyUtils.showToastCenter(DorvezoApp.getInstance(), "精简的内容更容易获赞哦~");
            return;
        }


        // A review also needs an overall rating above 0 and a recommend choice before it is
        // posted.
        if(type !=0){
            score1 = ratingBar0.getRating();

            if(score1<=0){
                MyUtils.showToastCenter(DorvezoApp.getInstance(), "还没有完成打分哦~");
                return;
            }else if(isRecommond == -1){
                MyUtils.showToastCenter(DorvezoApp.getInstance(), "请选择是否推荐~");
                return;
            }

                postCommentData();
        }else{
            // A post is submitted from the saved draft, so the draft must be written before
            // startSubmitData runs.
            saveDraft();
            MyUGCUtil.Companion.startSubmitData();
            finish();
        }
    }

    /**
     * Highlights the not-recommended option, greys out the other one, and records 0.
     */
    void onNotRecommendTVClick(){
        notRecommendTV.setTextColor(getResources().getColor(R.color.themeColor));
        notRecommendTV.setWithStrokeColor(getResources().getColor(R.color.themeColor));
        recommendIcon1.setImageResource(R.drawable.recommend_icon_no_s);

        recommendIcon2.setImageResource(R.drawable.recommend_icon);
        recommendTV.setTextColor(getResources().getColor(R.color.black40));
        recommendTV.setWithStrokeColor(getResources().getColor(R.color.black40));

        isRecommond = 0;
        updateSendButton();
    }

    /**
     * The mirror of onNotRecommendTVClick: it highlights the recommended option and records 1.
     */
    void onRecommendTVClick(){
        isRecommond = 1;
        recommendIcon1.setImageResource(R.drawable.recommend_icon_no);
        recommendIcon2.setImageResource(R.drawable.recommend_icon_s);

        notRecommendTV.setTextColor(getResources().getColor(R.color.black40));
        notRecommendTV.setWithStrokeColor(getResources().getColor(R.color.black40));
        recommendTV.setTextColor(getResources().getColor(R.color.themeColor));
        recommendTV.setWithStrokeColor(getResources().getColor(R.color.themeColor));

        updateSendButton();
    }

    void updateRatingBar(){
        // The sub-rating bars appear only once the overall rating is above 0.
        if(ratingBar0.getRating()>0){
            subRateBarLayout.setVisibility(View.VISIBLE);
        }else{
            subRateBarLayout.setVisibility(View.GONE);
        }
    }

    void updateRatingTV(){
        float value0 = ratingBar0.getRating();
        float value1 = ratingBar1.getRating();
        float value2 = ratingBar2.getRating();
        float value3 = ratingBar3.getRating();
        float value4 = ratingBar4.getRating();


        // Half stars keep their decimal and whole stars drop it: 3.5 is shown as "3.5分", and 4.0
        // as "4分".
        if((""+value0).contains(".5")){
            ratingBarTV0.setText(value0+"分");
        }else{
            ratingBarTV0.setText((int) value0+"分");
        }
        if((""+value1).contains(".5")){
            ratingBarTV1.setText(value1+"分");
        }else{
            ratingBarTV1.setText((int) value1+"分");
        }
        if((""+value2).contains(".5")){
            ratingBarTV2.setText(value2+"分");
        }else{
            ratingBarTV2.setText((int) value2+"分");
        }
        if((""+value3).contains(".5")){
            ratingBarTV3.setText(value3+"分");
        }else{
            ratingBarTV3.setText((int) value3+"分");
        }
        if((""+value4).contains(".5")){
            ratingBarTV4.setText(value4+"分");
        }else{
            ratingBarTV4.setText((int) value4+"分");
        }
    }

    /**
     * Builds the review payload from the text, the recommend flag, the overall score and the
     * images. It then either posts directly or first offers to sync.
     */
    void postCommentData(){
        //评论相关参数
        HashMap<String, Object> hotelCommentDataMap = new HashMap<>();
        hotelCommentDataMap.put("content", inputET.getText().toString());
        hotelCommentDataMap.put("isSync", false);
        hotelCommentDataMap.put("recommend", isRecommond==1);
        hotelCommentDataMap.put("score", score1);

        // Order reviews (type 2) send bizType 1 with the order id, and a hotel id of 0 with an
        // empty name. Hotel reviews send the hotel fields and the order id.
        if(type==2){
            hotelCommentDataMap.put("bizType",1);
            hotelCommentDataMap.put("orderID",orderID);
            hotelCommentDataMap.put("hotelID",0);
            hotelCommentDataMap.put("hotelName","");
        }else{
            hotelCommentDataMap.put("hotelID",hotelID);
            hotelCommentDataMap.put("hotelName",hotelName);
            hotelCommentDataMap.put("orderID",orderID);
        }


        score1 = ratingBar0.getRating();
        score2 = ratingBar1.getRating();
        score3 = ratingBar2.getRating();
        score4 = ratingBar3.getRating();
        score5 = ratingBar4.getRating();

        // Each sub-bar is sent as its own entry, pairing a fixed scoreType code with the score, in
        // the order ratingBar1 to ratingBar4.
        ArrayList<Map<String,Object>> arr = new ArrayList<>();
        Map<String,Object> map1 = new HashMap<>();
        map1.put("scoreType",22);
        map1.put("score",score2);
        arr.add(map1);

        Map<String,Object> map2 = new HashMap<>();
        map2.put("scoreType",23);
        map2.put("score",score3);
        arr.add(map2);

        Map<String,Object> map3 = new HashMap<>();
        map3.put("scoreType",24);
        map3.put("score",score4);
        arr.add(map3);

        Map<String,Object> map4 = new HashMap<>();
        map4.put("scoreType",25);
        map4.put("score",score5);
        arr.add(map4);
        hotelCommentDataMap.put("addScores",arr);


        hotelCommentDataMap.put("images",imageDataSource);

        String content = inputET.getText().toString();

        // The sync prompt appears only for a recommended review with an overall score of at least
        // 4, at least one image and at least 10 characters. For example, 4.5 stars, one photo and
        // 12 characters show it; 3.5 stars post at once with isSync false.
        if(isRecommond==1 && score1>=4.0 && imageDataSource.size()>=1 && content.length()>=10){
          //弹出窗口，是否同步到圈圈

            Bitmap img = MyImagePickerUtil.StaticParams.getImage(imageDataSource.get(0));
            MyAlertView.Companion.show(this,"同步到圈圈","此次体验您还满意吗？这么丰富的点评，马上同步到圈圈就能赚双倍积分！让更多人看到你创作~",new String[]{
                    "不同步",
                    "同步"
            },img,(choice)->{

                // Choice 0 keeps isSync false and any other choice sets it true. Both choices then
                // post and dismiss the dialog.
                if(choice==0){
                    hotelCommentDataMap.put("isSync", false);
                }else{
                    hotelCommentDataMap.put("isSync", true);
                }

                startPostCommentData(hotelCommentDataMap);
                hideDialog();
                return Unit.INSTANCE;
            });
        }else{
            startPostCommentData(hotelCommentDataMap);
        }
    }

    void startPostCommentData(HashMap<String,Object>hotelCommentDataMap){
        // The activity closes 100 ms after MyUGCUtil reports back through the callback.
        MyUGCUtil.Companion.startPostCommentData(this,hotelCommentDataMap,()->{
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            },100);
            return Unit.INSTANCE;
        });
    }

    void ruleButtonClick(){
        MyNavigationUtil.Companion.intoH5Page("http://www.hotel-app.example/active/activepage?pageid=7135");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touching down on the activity's own area hides the keyboard. The event is still passed
        // to super, and its result is returned.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //按下时隐藏键盘
                KeyboardHelper.getInstance().hideKeyBoard(inputET,DorvezoApp.getInstance());
                break;
        }
        return super.onTouchEvent(event);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with null data are ignored. 1006 replaces the images with the editor's list, and
        // 1005 appends newly edited images and scrolls to the end.
        if(requestCode==1006 && data != null){
            imageDataSource.clear();
            imageDataSource.addAll(data.getStringArrayListExtra("images"));
            updateImages(false);
        }else if(requestCode==1005 && data != null){
            imageDataSource.addAll(data.getStringArrayListExtra("images"));
            updateImages(true);
        }else if(requestCode==1007 && data != null){
            ZMUGCSelectTopicModel topicModel = (ZMUGCSelectTopicModel)data.getSerializableExtra("topic_model");
            // A topic id of -1 from the picker means "none" and clears the selection.
            if(topicModel.getId()==-1){
                currentTopicModel = null;
            }else{
                currentTopicModel = topicModel;
            }
            updateTopic();
        }else if(requestCode==1008 && data != null){
            ZMUGCSelectLocationModel locationModel = (ZMUGCSelectLocationModel)data.getSerializableExtra("location_model");
            // A location uid of "-1" likewise clears the location.
            if(locationModel.getUid().equals("-1")){
                currentLocationModel = null;
            }else{
                currentLocationModel = locationModel;
            }
            updateLocation();
        }
    }
}

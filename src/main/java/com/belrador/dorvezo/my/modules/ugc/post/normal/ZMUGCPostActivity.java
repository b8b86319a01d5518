/*
 * Composes user content from text plus an ordered list of image paths, in modes chosen by the
 * integer "type" extra. Types 0 and 3 use the post flow: a draft is restored or built, and topic,
 * location and product can be attached. Sending saves the draft and hands it to MyUGCUtil. Types 1
 * and 2 use the review flow: rating bars and a recommend choice are collected, then a parameter
 * map is posted through MyUGCUtil.startPostCommentData. Image additions, edits, topic and location
 * picks come back through onActivityResult under request codes 1005 to 1008, and each change
 * re-runs the matching update method so the views and the send button follow the fields.
 */
package com.belrador.dorvezo.my.modules.ugc.post.normal;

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

import com.selnomex.basesdk.base.util.MyAppUtils;
import com.zhihu.matisse.MyShared;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.DorvezoApp;
import com.belrador.dorvezo.my.base.AppConfig;
import com.belrador.dorvezo.my.base.MyBaseActivity;
import com.belrador.dorvezo.my.base.utils.MyLocationUtil;
import com.belrador.dorvezo.my.base.utils.ZMNavigationUtil;
import com.belrador.dorvezo.my.base.views.MyAlertView;
import com.belrador.dorvezo.my.modules.ugc.model.ZMUGCSelectLocationModel;
import com.belrador.dorvezo.my.modules.ugc.model.ZMUGCSelectTopicModel;
import com.belrador.dorvezo.my.modules.ugc.post.base.MyUGCUtil;
import com.belrador.dorvezo.my.modules.ugc.post.base.PostImageAdapter;
import com.belrador.dorvezo.my.modules.ugc.post.base.SpacesItemDecoration;
import com.belrador.dorvezo.my.thirdlibs.ActionSheet;
import com.belrador.dorvezo.my.thirdlibs.WithBackgroundTextView;
import com.belrador.dorvezo.my.utils.MyAppUtil;
import com.belrador.dorvezo.my.utils.MyImagePickerUtil;
import com.belrador.dorvezo.my.utils.MyNavigationUtil;
import com.belrador.dorvezo.utils.DensityUtil;
import com.belrador.dorvezo.utils.KeyboardHelper;
import com.belrador.dorvezo.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;

public class ZMUGCPostActivity extends MyBaseActivity {
    RecyclerView imageRecyclerView;

    View mTopSpace;
    LinearLayout topicLayout;

    ImageView topicIcon;
    ImageView topicRightIcon;

    TextView topicTitle;
    TextView topicDetail;

    LinearLayout locationLayout;
    ImageView locationIcon;
    TextView locationTitle;

    LinearLayout productLayout;
    ImageView productIcon;
    TextView productTitle;

    ActionSheet actionSheet;
    EditText inputET;
    TextView tipNumTV;

    TextView ruleTV;

    TextView nav_ugc_post_titleTV;

    TextView sendButton;

    /**
     * Null means nothing is selected; updateTopic, updateLocation and updateProduct show the grey
     * default state in that case and the theme-coloured selection otherwise.
     */
    ZMUGCSelectTopicModel currentTopicModel;
    ZMUGCSelectLocationModel currentLocationModel;
    /**
     * Holds the product's fields as a map; "id" and "type" are read through Double.valueOf of
     * their string form, so they may arrive as whole numbers or as decimals such as 12.0.
     */
    Map<String, Object> currentProduct;

    String hotelID = "";
    String hotelName = "";
    /**
     * Three states: -1 means no choice has been made and blocks sending in review mode, 0 means
     * the not-recommend button was picked, 1 means the recommend button was picked.
     */
    int isRecommond = -1;

    /**
     * score1 mirrors ratingBar0, the overall score; score2 to score5 are only filled from
     * ratingBar1 to ratingBar4 inside postCommentData.
     */
    float score1 = 0;
    float score2 = 0;
    float score3 = 0;
    float score4 = 0;
    float score5 = 0;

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

    ImageView recommendIcon1;
    ImageView recommendIcon2;
    WithBackgroundTextView recommendTV;
    WithBackgroundTextView notRecommendTV;
    /**
     * Ordered image paths shared with PostImageAdapter; the click and drag code treats the adapter
     * position equal to size() as an extra add cell after the last image.
     */
    ArrayList<String> imageDataSource = new ArrayList<>();

    private PostImageAdapter postImageAdapter;
    /**
     * 0 and 3 select the post flow and 1 and 2 the review flow; other values take the review
     * branches wherever the code only tests for 0 or 3.
     */
    int type = 0;
    /**
     * Caps how many images the picker may add; lowered to 9 in review mode.
     */
    int maxPhotosCount = 20;
    String orderID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each of these extras may be absent; hotelName becomes the title text in review mode.
        hotelID = getIntent().getStringExtra("hotelID");
        hotelName = getIntent().getStringExtra("hotelName");
        type = getIntent().getIntExtra("type", 0);
        orderID = getIntent().getStringExtra("orderID");

        // Review mode uses its own layout, and only type 1 shows the score prize tip and text.
        if (type == 1 || type == 2) {
            maxPhotosCount = 9;

            setContentView(R.layout.ugc_post_activity_comment);
            nav_ugc_post_titleTV.setText(hotelName);

            if (type == 1) {
                myFindViewById(R.id.score_prize_tip).setVisibility(View.VISIBLE);
                myFindViewById(R.id.score_prize_tv).setVisibility(View.VISIBLE);
            }
        } else
            setContentView(R.layout.ugc_post_activity);

        // Converts the status bar height from px to dip and back to px, so the top spacer gets
        // that height after the int rounding of the two conversions.
        int statusBarHeight = DensityUtil.px2dip(ZMUGCPostActivity.this, StatusBarUtils.getStatusBarHeight(this));

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTopSpace.getLayoutParams();
        params.height = DensityUtil.dip2px(ZMUGCPostActivity.this, statusBarHeight);
        mTopSpace.setLayoutParams(params);

        // Topic, location and product pickers are wired only for type 0; type 3 shares the post
        // layout but gets no click handlers here.
        if (type == 0) {
            topicLayout.setOnClickListener(view -> {
                // The right arrow doubles as the enabled flag, so a hidden arrow makes the topic
                // row inert.
                if (topicRightIcon.getVisibility() != View.VISIBLE)
                    return;
                Intent intent = new Intent(this, ZMUGCSelectTopicActivity.class);
                if (currentTopicModel != null)
                    intent.putExtra("topic", currentTopicModel);
                startActivityForResult(intent, 1007);
            });
            locationLayout.setOnClickListener(view -> {
                // The location picker opens only when checkEnable invokes this callback; the Unit
                // return satisfies the Kotlin function type.
                MyLocationUtil.Companion.getInstance().checkEnable(() -> {
                    Intent intent = new Intent(this, ZMUGCSelectLocationActivity.class);
                    if (currentLocationModel != null)
                        intent.putExtra("location", currentLocationModel);
                    startActivityForResult(intent, 1008);
                    return Unit.INSTANCE;
                });
            });
            productLayout.setOnClickListener(view -> {
                if (currentProduct != null) {
                    // For a product with id 12.0 and type 2.0 the path becomes
                    // h5/ugc/relationgoods/12?type=2; the string round trip through Double strips
                    // any decimal part.
                    ZMNavigationUtil.gotoH5WithPath("h5/ugc/relationgoods/"
                            + Double.valueOf("" + currentProduct.get("id")).intValue()
                            + "?type=" + Double.valueOf("" + currentProduct.get("type")).intValue());
                } else {
                    ZMNavigationUtil.gotoH5WithPath("h5/ugc/relationgoods");
                }
            });
        }
    }

    void init() {
        // Only afterTextChanged matters: it refreshes the character counter, which in turn
        // refreshes the send button.
        inputET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateTipNumTV();
            }
        });

        ruleTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        ruleTV.getPaint().setAntiAlias(true);

        // One tap handler serves both the add cell and existing images, told apart by the
        // position.
        postImageAdapter = new PostImageAdapter(this, imageDataSource, new PostImageAdapter.PostImageAdapterItemOnClickListener() {
            @Override
            public void onItemOnClick(View v, final int position) {
                // A position past the last image is the add cell, so the picker opens instead of
                // the action sheet.
                if (position > imageDataSource.size() - 1) {
                    // Picked photos are appended and the list scrolls toward its end, so earlier
                    // images keep their order.
                    MyImagePickerUtil.StaticParams.get().setFinishBlock(photos -> {
                        imageDataSource.addAll(photos);
                        updateImages(true);
                        return Unit.INSTANCE;
                    });

                    // When the picker hands off to editing, the images go through
                    // intoEditImageActivity as new ones, so the result comes back under 1005 and
                    // is appended.
                    MyShared.sharedInstance().listener = new MyShared.MySharedListener() {
                        @Override
                        public void onIntoEditImageActivity(ArrayList<String> list) {
                            intoEditImageActivity(false, list, 0);
                        }
                    };

                    // Only the remaining slots may be picked, for example 20 - 3 = 17 with three
                    // images already in a post.
                    MyImagePickerUtil.StaticParams.get().showPicker(ZMUGCPostActivity.this, maxPhotosCount - imageDataSource.size());
                    return;
                }
                // Tapping an existing image offers to adjust it in the editor or to delete it.
                actionSheet = new ActionSheet.DialogBuilder(ZMUGCPostActivity.this).setCancel("取消").
                    setCancelTextColor(Color.parseColor("#99000000")).setSheetTextColor(getResources().getColor(R.color.themeColor)).
                    setSheetTextColor2(Color.RED).
                    addSheet("调整", dialog -> {
                        actionSheet.dismiss();
                        // Passes the whole list and the tapped index, and the editor's result
                        // replaces the list under request code 1006.
                        intoEditImageActivity(true, imageDataSource, position);
                    }).
                    addSheet("删除", dialog -> {
                        // The path is read by position first and then removed by value, which
                        // drops the first equal entry in the list.
                        String imageStr = imageDataSource.get(position);
                        actionSheet.dismiss();
                        imageDataSource.remove(imageStr);
                        updateImages(false);
                    }).
                    addCancelListener(dialog -> actionSheet.dismiss()).create();
            }
        }, maxPhotosCount);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imageRecyclerView.setLayoutManager(mLayoutManager);
        imageRecyclerView.addItemDecoration(new SpacesItemDecoration(MyAppUtils.dip2px(13)));
        imageRecyclerView.setAdapter(postImageAdapter);
        // Long-press dragging reorders images in the list and in the adapter together.
        ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {
            //首先回调的方法 返回int表示是否监听该方向
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // The add cell returns no movement flags, so it can never be picked up.
                if (viewHolder.getAdapterPosition() == imageDataSource.size()) {
                    return 0;
                }
                int dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                // These swipe flags have no effect because isItemViewSwipeEnabled returns false.
                int swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
//构造一个动作的标记
                int key = makeMovementFlags(dragFlags, swipeFlags);
                return key;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {


            }

            @Override
            public boolean isLongPressDragEnabled() {
                return true;
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                return false;
            }

            @Override
            public boolean onMove(final RecyclerView recyclerView, final RecyclerView.ViewHolder source, final RecyclerView.ViewHolder target) {
                // Refusing the add cell as a target keeps it after every image.
                if (target.getAdapterPosition() == imageDataSource.size()) {
                    return false;
                } else {
                    // Both positions are read before the swap, and ItemTouchHelper calls this for
                    // each step a dragged item passes, so one neighbour is swapped at a time.
                    postImageAdapter.notifyItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
                    Collections.swap(imageDataSource, source.getAdapterPosition(), target.getAdapterPosition());
                    return true;
                }
            }

            //设置是否可以移动到此位置
            @Override
            public boolean canDropOver(final RecyclerView recyclerView, final RecyclerView.ViewHolder
                    current, final RecyclerView.ViewHolder target) {
                return true;
            }
        };
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(imageRecyclerView);
        // initData runs after the adapter is attached because it ends with updateImages, which
        // notifies that adapter.
        initData();

        // A product pushed from MyUGCUtil with id 0 clears the selection; any other id replaces
        // currentProduct.
        MyUGCUtil.Companion.getInstance().setUpdateProductView(obj -> {
            Map<String, Object> map = (Map<String, Object>) obj;
            if (Double.valueOf("" + map.get("id")).intValue() == 0) {
                currentProduct = null;
            } else {
                currentProduct = map;
            }
            updateProduct();
            return Unit.INSTANCE;
        });
    }

    void initData() {
        // Post modes either start fresh when MyUGCUtil returns no draft, or restore the saved
        // images, text, topic, location and product.
        if (type == 0 || type == 3) {
            Map<String, Object> values = MyUGCUtil.Companion.getDraft();
            if (values == null) {
                imageDataSource.clear();

                if (type == 0) {
                    // The "images" extra must be present for type 0 without a draft, because
                    // addAll throws a NullPointerException on a null list.
                    imageDataSource.addAll(getIntent().getStringArrayListExtra("images"));
                } else if (type == 3) {
                    ArrayList<String> position_ = new ArrayList<String>();
                    // Type 3 starts with this one fixed entry, which counts as an image and so
                    // enables sending straight away.
                    position_.add("cut_video_cover");

                    imageDataSource.addAll(position_);
                }

                // A topic id held by MyUGCUtil is used in place of none when starting fresh.
                if (MyUGCUtil.Companion.getInstance().getCurrentTopicId() != null) {
                    currentTopicModel = new ZMUGCSelectTopicModel();
                    currentTopicModel.setId(MyUGCUtil.Companion.getInstance().getCurrentTopicId());
                    currentTopicModel.setName(MyUGCUtil.Companion.getInstance().getCurrentTopicName());
                }

                updateTopic();
            } else {
                // Each part is restored only when its key is in the draft, so a missing "images"
                // key leaves the list as it was.
                if (values.containsKey("images")) {
                    imageDataSource.clear();
                    imageDataSource.addAll((ArrayList<String>) values.get("images"));
                }
                if (values.containsKey("content")) {
                    String content = String.valueOf(values.get("content"));
                    // Setting the text fires the text watcher, which updates the counter and the
                    // send button.
                    inputET.setText(content);
                }
                currentTopicModel = MyUGCUtil.Companion.getDraftTopic();
                // A current topic id in MyUGCUtil overrides the topic stored with the draft.
                if (MyUGCUtil.Companion.getInstance().getCurrentTopicId() != null) {
                    currentTopicModel = new ZMUGCSelectTopicModel();
                    currentTopicModel.setId(MyUGCUtil.Companion.getInstance().getCurrentTopicId());
                    currentTopicModel.setName(MyUGCUtil.Companion.getInstance().getCurrentTopicName());
                }
                updateTopic();
                currentLocationModel = MyUGCUtil.Companion.getDraftLocation();
                updateLocation();
                currentProduct = MyUGCUtil.Companion.getDraftProduct();
                updateProduct();
            }
        } else {
            // In review mode every bar refreshes its score label; only ratingBar0 also affects the
            // sub-rating layout and the send button.
            ratingBar0.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                    updateRatingTV();
                    // Within this branch type != 2 means any type other than 0, 2 and 3, so type 2
                    // never shows the sub-ratings.
                    if (type != 2) {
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

        // Runs in every mode so the counter, image list and send button start in step with the
        // loaded data.
        updateTipNumTV();
        updateImages(true);
    }

    void intoEditImageActivity(boolean isEdit, ArrayList<String> strings, int index) {
        Intent intent = new Intent(this, ZMUGCImageEditActivity.class);
        intent.putExtra("isBack", true);
        // Editing existing images returns under 1006, whose result replaces the list; new images
        // return under 1005 and are appended.
        if (isEdit) {
            intent.putExtra("index", index);
            intent.putStringArrayListExtra("edit_images", strings);

            startActivityForResult(intent, 1006);
        } else {
            // The first image's width to height ratio is passed on, for example 1080 by 1440 gives
            // 0.75 before getCurrentRatio maps it.
            if (imageDataSource.size() > 0) {
                Bitmap bitmap0 = MyImagePickerUtil.StaticParams.getImage(imageDataSource.get(0));
                double currentRatio = bitmap0.getWidth() * 1.0 / (bitmap0.getHeight() * 1.0);
                intent.putExtra("preRatio", MyAppUtil.Companion.getCurrentRatio(currentRatio));
            }
            intent.putExtra("index", 0);
            intent.putStringArrayListExtra("images", strings);

            startActivityForResult(intent, 1005);
        }
    }

    /**
     * Refreshes the whole adapter and the send button; scrollToEnd is used when images are added
     * and not after an edit or a delete.
     */
    void updateImages(boolean scrollToEnd) {
        postImageAdapter.notifyDataSetChanged();
        if (scrollToEnd) {
            // The 100 ms delay lets the RecyclerView lay out the new items before scrolling.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    int size = imageDataSource.size();

                    // Clamps the target below the cap: with maxPhotosCount 9 and nine images it
                    // scrolls to 8, with three images to 3, the add cell.
                    if (size >= maxPhotosCount) {
                        size = maxPhotosCount - 1;
                    }
                    imageRecyclerView.scrollToPosition(size);
                }
            }, 100);
        }

        updateSendButton();
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same confirm-or-finish logic as the close button.
        closeClick();
    }

    void updateTopic() {
        if (currentTopicModel == null) {
            topicIcon.setImageResource(R.drawable.m_topic_icon);
            topicTitle.setText("话题");
            topicTitle.setTextColor(getResources().getColor(R.color.black90));
            topicDetail.setVisibility(View.VISIBLE);
        } else {
            topicIcon.setImageResource(R.drawable.m_topic_icon_s);
            topicTitle.setText(currentTopicModel.getName());
            topicTitle.setTextColor(getResources().getColor(R.color.themeColor));
            topicDetail.setVisibility(View.INVISIBLE);
        }
    }

    void updateLocation() {
        if (currentLocationModel == null) {
            locationIcon.setImageResource(R.drawable.m_location_icon);
            locationTitle.setText("地点");
            locationTitle.setTextColor(getResources().getColor(R.color.black90));
        } else {
            locationIcon.setImageResource(R.drawable.m_location_icon_s);
            locationTitle.setText(currentLocationModel.getName());
            locationTitle.setTextColor(getResources().getColor(R.color.themeColor));
        }
    }

    void updateProduct() {
        if (currentProduct == null) {
            productIcon.setImageResource(R.drawable.m_product_icon);
            productTitle.setText("关联商品");
            productTitle.setTextColor(getResources().getColor(R.color.black90));
        } else {
            productIcon.setImageResource(R.drawable.m_product_icon_s);
            // A selected product must carry a non-null "name", since toString is called on it
            // directly.
            productTitle.setText(currentProduct.get("name").toString());
            productTitle.setTextColor(getResources().getColor(R.color.themeColor));
        }
    }

    /**
     * Shows count/1000 and turns red above the limit, for example 1001 gives "1001/1000" in red;
     * sendButtonClick blocks the same over-limit case.
     */
    void updateTipNumTV() {
        int textnum = inputET.getText().length();
        tipNumTV.setText(String.format("%d/1000", textnum));
        if (textnum > 1000) {
            tipNumTV.setTextColor(Color.RED);
        } else {
            tipNumTV.setTextColor(Color.BLACK);
        }
        updateSendButton();
    }

    void updateSendButton() {
        boolean canSend = false;
        // Post modes need at least one image to send; review modes are always enabled here, and
        // their checks happen in sendButtonClick.
        if (type == 0 || type == 3) {
            if (imageDataSource != null && imageDataSource.size() > 0)
                canSend = true;
        } else {
            // Reading ratingBar0 here keeps score1 current whenever the button state is refreshed.
            score1 = ratingBar0.getRating();
            canSend = true;
        }

        if (canSend) {
            sendButton.setAlpha(1);
            sendButton.setEnabled(true);
        } else {
            sendButton.setAlpha(0.5f);
            sendButton.setEnabled(false);
        }
    }

    /**
     * Serialises text, images and the selected topic, location and product into one JSON string;
     * parts that are null are left out.
     */
    void saveDraft() {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("content", inputET.getText().toString());
        data.put("images", imageDataSource);

        if (currentTopicModel != null) {
            data.put("topic", MyAppUtil.Companion.modelToJson(currentTopicModel));
        }

        if (currentLocationModel != null) {
            data.put("location", MyAppUtil.Companion.modelToJson(currentLocationModel));
        }

        if (currentProduct != null) {
            data.put("product", MyAppUtil.Companion.mapToJson(currentProduct));
        }

        // commit writes synchronously, so the draft is stored before the callers go on to finish.
        MyAppUtil.Companion.getMySharePreferences().edit().putString("ugc_draft", MyAppUtil.Companion.mapToJson(data)).commit();
    }

    /**
     * Hides the keyboard, then finishes at once when there is no text and no images, or asks the
     * user first.
     */
    void closeClick() {
        KeyboardHelper.getInstance().hideKeyBoard(inputET, DorvezoApp.getInstance());
        int textNum = inputET.getText().length();
        if (type != 0) {
            // Every type except 0 only asks whether to leave; no draft is saved or deleted on this
            // path.
            if (textNum < 1 && imageDataSource.size() <= 0) {
                finish();
            } else {
                // Button index 0 is the confirm choice and finishes; index 1 keeps the screen
                // open.
                MyAlertView.Companion.show(this, "将退出此次编辑内容?", new String[]{"确定", "不退出"}, (index) -> {
                    if (index == 0) {
                        finish();
                    }
                    return Unit.INSTANCE;
                });
            }
        } else {
            // An empty type 0 screen finishes without touching any stored draft.
            if (textNum < 1 && imageDataSource.size() <= 0) {
                finish();
            } else {
                MyAlertView.Companion.show(this, "将此次编辑内容保留？", new String[]{"不保留", "保留"}, (index) -> {
                    // Index 1 keeps the content as a draft and index 0 deletes the stored draft;
                    // either way the screen closes.
                    if (index == 1) {
                        saveDraft();
                    } else {
                        MyUGCUtil.Companion.deleteDraft();
                    }

                    finish();
                    return Unit.INSTANCE;
                });
            }
        }
    }

    /**
     * Validates the text first, then branches on type.
     */
    void sendButtonClick() {
        KeyboardHelper.getInstance().hideKeyBoard(inputET, DorvezoApp.getInstance());
        int textNum = inputET.getText().length();
        // The length counts every character, spaces included, so five spaces pass this check and
        // are caught by the trim test below.
        if (textNum < 5) {
            MyAppUtils.showToast("随便说点什么吧~");
            return;
        } else {
            if (inputET.getText().toString().trim().equals("")) {
                MyAppUtils.showToast("随便说点什么吧~");
                return;
            }
        }

        // Over-long text is refused here as well, matching the red counter.
        if (textNum > 1000) {
            MyAppUtils.showToast("精简的内容更容易获赞哦~");
            return;
        }

        // Review types 1 and 2 must have an overall score above 0 and a recommend choice before
        // posting.
        if (type == 1 || type == 2) {
            score1 = ratingBar0.getRating();
            if (score1 <= 0) {
                MyAppUtils.showToast("还没有完成打分哦~");
                return;
            }

            if (isRecommond == -1) {
                MyAppUtils.showToast("请选择是否推荐~");
                return;
            }

            postCommentData();
        } else {
            // Post types 0 and 3 store the content as a draft, then hand off submission to MyUGCUtil
            // and close.
            saveDraft();
            // saveDraft runs first, so the stored draft matches the screen at the moment of
            // sending.
            MyUGCUtil.Companion.startSubmitData();
            finish();
        }
    }

    void onScorePrizeClick() {
        MyNavigationUtil.Companion.intoH5Page(AppConfig.ScorePrizeURL);
    }

    /**
     * Highlights the not-recommend button, greys out the recommend button and records 0.
     */
    void onNotRecommendTVClick() {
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
     * Mirror of onNotRecommendTVClick, recording 1 and highlighting the recommend side.
     */
    void onRecommendTVClick() {
        isRecommond = 1;
        recommendIcon1.setImageResource(R.drawable.recommend_icon_no);

        recommendIcon2.setImageResource(R.drawable.recommend_icon_s);
        notRecommendTV.setTextColor(getResources().getColor(R.color.black40));
        notRecommendTV.setWithStrokeColor(getResources().getColor(R.color.black40));

        recommendTV.setTextColor(getResources().getColor(R.color.themeColor));
        recommendTV.setWithStrokeColor(getResources().getColor(R.color.themeColor));

        updateSendButton();
    }

    /**
     * The sub-rating bars appear only once an overall score above zero is set.
     */
    void updateRatingBar() {
        if (ratingBar0.getRating() > 0) {
            subRateBarLayout.setVisibility(View.VISIBLE);
        } else {
            subRateBarLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Each label keeps a half point and drops a whole point's decimal, for example 3.5 shows
     * "3.5分" and 4.0 shows "4分".
     */
    void updateRatingTV() {
        float r0 = ratingBar0.getRating();
        float r1 = ratingBar1.getRating();
        float r2 = ratingBar2.getRating();
        float r3 = ratingBar3.getRating();
        float r4 = ratingBar4.getRating();

        if (("" + r0).contains(".5")) {
            ratingBarTV0.setText(r0 + "分");
        } else {
            ratingBarTV0.setText(((int) r0) + "分");
        }

        if (("" + r1).contains(".5")) {
            ratingBarTV1.setText(r1 + "分");
        } else {
            ratingBarTV1.setText(((int) r1) + "分");
        }

        if (("" + r2).contains(".5")) {
            ratingBarTV2.setText(r2 + "分");
        } else {
            ratingBarTV2.setText(((int) r2) + "分");
        }

        if (("" + r3).contains(".5")) {
            ratingBarTV3.setText(r3 + "分");
        } else {
            ratingBarTV3.setText(((int) r3) + "分");
        }

        if (("" + r4).contains(".5")) {
            ratingBarTV4.setText(r4 + "分");
        } else {
            ratingBarTV4.setText(((int) r4) + "分");
        }
    }

    /**
     * Builds the review request; "isSync" starts false and may be switched by the sync dialog
     * below.
     */
    void postCommentData() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("content", inputET.getText().toString());
        params.put("isSync", false);
        params.put("recommend", isRecommond == 1);
        // score1 was read from ratingBar0 in sendButtonClick just before this call.
        params.put("score", score1);

        // Type 2 sends bizType 1 with the order ID and blanks the hotel fields; other review types
        // send the hotel ID and name from the intent.
        if (type == 2) {
            params.put("bizType", 1);
            params.put("orderID", orderID);
            params.put("hotelID", 0);
            params.put("hotelName", "");
        } else {
            params.put("hotelID", hotelID);
            params.put("hotelName", hotelName);
            params.put("orderID", orderID);
        }

        // All bars are read again here, since only score1 is refreshed elsewhere.
        score1 = ratingBar0.getRating();
        score2 = ratingBar1.getRating();
        score3 = ratingBar2.getRating();
        score4 = ratingBar3.getRating();
        score5 = ratingBar4.getRating();

        // Each sub-bar goes out with a fixed scoreType, ratingBar1 to ratingBar4 mapping to 22 to
        // 25 in order.
        ArrayList<Map<String, Object>> addScores = new ArrayList<>();
        HashMap<String, Object> item = new HashMap<>();
        item.put("scoreType", 22);
        item.put("score", score2);
        addScores.add(item);

        item = new HashMap<>();
        item.put("scoreType", 23);
        item.put("score", score3);
        addScores.add(item);

        item = new HashMap<>();
        item.put("scoreType", 24);
        item.put("score", score4);
        addScores.add(item);

        item = new HashMap<>();
        item.put("scoreType", 25);
        item.put("score", score5);
        addScores.add(item);

        params.put("addScores", addScores);

        params.put("images", imageDataSource);

        String str = inputET.getText().toString();

        // The sync offer appears only for a recommended review with an overall score of at least
        // 4, one or more images and 10 or more characters; for example 4.5 stars, one image and 12
        // characters show it.
        if (isRecommond == 1 && score1 >= 4 && imageDataSource.size() >= 1 && str.length() >= 10) {
            Bitmap bitmap0 = MyImagePickerUtil.StaticParams.getImage(imageDataSource.get(0));
            MyAlertView.Companion.show(this, "同步到圈圈", "此次体验您还满意吗？这么丰富的点评，马上同步到圈圈能赚双倍积分！让更多人看到你创作~", new String[]{"不同步", "同步"}, bitmap0, (index) -> {
                if (index == 0) {
                    // Index 0 is the no-sync choice; any other index turns syncing on before
                    // posting.
                    params.put("isSync", false);
                } else {
                    params.put("isSync", true);
                }

                startPostCommentData(params);
                hideDialog();
                return Unit.INSTANCE;
            });
            // Returning here leaves posting to the dialog callback, so the request is sent once.
            return;
        }

        startPostCommentData(params);
    }

    void startPostCommentData(HashMap<String, Object> params) {
        // On completion the screen finishes after a 100 ms delay.
        MyUGCUtil.Companion.startPostCommentData(this, params, () -> {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 100);
            return Unit.INSTANCE;
        });
    }

    void ruleButtonClick() {
        MyNavigationUtil.Companion.intoH5Page(AppConfig.RuleURL);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches no view consumed reach this method, so tapping empty space hides the keyboard.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            KeyboardHelper.getInstance().hideKeyBoard(inputET, DorvezoApp.getInstance());
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are handled only when data is not null, whatever the result code.
        if (requestCode == 1006 && data != null) {
            //编辑
            imageDataSource.clear();
            imageDataSource.addAll(data.getStringArrayListExtra("images"));
            updateImages(false);
        } else if (requestCode == 1005 && data != null) {
            //增加
            imageDataSource.addAll(data.getStringArrayListExtra("images"));
            updateImages(true);
        } else if (requestCode == 1007 && data != null) {
            ZMUGCSelectTopicModel topicModel = (ZMUGCSelectTopicModel) data.getSerializableExtra("topic_model");
            // An id of -1 from the topic picker clears the topic; the location picker uses a uid
            // of "-1" the same way.
            if (topicModel.getId() == -1) {
                currentTopicModel = null;
            } else {
                currentTopicModel = topicModel;
            }
            updateTopic();
        } else if (requestCode == 1008 && data != null) {
            ZMUGCSelectLocationModel locationModel = (ZMUGCSelectLocationModel) data.getSerializableExtra("location_model");
            if (locationModel.getUid().equals("-1")) {
                currentLocationModel = null;
            } else {
                currentLocationModel = locationModel;
            }
            updateLocation();
        }
    }
}

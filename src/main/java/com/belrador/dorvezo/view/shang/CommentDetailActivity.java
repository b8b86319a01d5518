/*
 * Shows the full detail page of one comment and lets the viewer reply to it, mark it useful,
 * follow its author and open linked pages. The flow runs init, then getData, which fetches the
 * comment asynchronously; its onNext stores the result in model and calls bindData, which fills
 * every section through the helper binders. Most handlers read the shared model and commentID, and
 * the reply handlers also use replyParentReviewID and replyReceiveUser, which are set by a
 * ShowReplyEvent. A successful reply or a returned write-review screen runs init again, so the
 * whole page is fetched and bound from scratch. Long section images load only once scrolling
 * brings them near the viewport.
 */
package com.belrador.dorvezo.view.shang;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selnomex.basesdk.base.util.MyAppUtils;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.adapter.CommentOutlookGridViewAdapter_;
import com.belrador.dorvezo.adapter.CommentReviewAdapter_;
import com.belrador.dorvezo.api.CommentAPI;
import com.belrador.dorvezo.api.ProgressSubscriber;
import com.belrador.dorvezo.entity.BusCenter;
import com.belrador.dorvezo.entity.CommentInfoModelV50;
import com.belrador.dorvezo.entity.SuccessMessageBooleanResponse;
import com.belrador.dorvezo.entity.SuccessMessageResponse;
import com.belrador.dorvezo.entity.UpdateFollowResult;
import com.belrador.dorvezo.entity.UserCardInfo;
import com.belrador.dorvezo.entity.DorvezoRequestParams;
import com.belrador.dorvezo.my.base.common.MyUserManager;
import com.belrador.dorvezo.my.base.views.MyShareView;
import com.belrador.dorvezo.utils.D;
import com.belrador.dorvezo.utils.DensityUtil;
import com.belrador.dorvezo.utils.FrescoImageUtils;
import com.belrador.dorvezo.utils.ImagePickerUtil;
import com.belrador.dorvezo.utils.MyUtils;
import com.belrador.dorvezo.utils.SecurityUtil;
import com.belrador.dorvezo.utils.StatusBarUtils;
import com.belrador.dorvezo.utils.UserTextSpan;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.utils.analytics.AnalyticsUtil;
import com.belrador.dorvezo.view.customview.MySimpleRatingBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 点评详情
 */
public class CommentDetailActivity extends BaseFragmentSwitchActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with the unregister in onDestroy, and
        // onEvent(ShowReplyEvent) only receives events while the activity is registered.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(publishbroad);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.showNoPushAlertView(this);
    }

    TextView textViewHotelBottom, textViewMinPrice, textViewUsefulCount,
            textViewHotelName, textViewTitle, textViewSubType, textViewScore, textViewHotelScore,
            textViewReviewCount, textViewRecommend, viewEdit, textViewWriteDate,
            textViewAdvantage, textViewDisadvantage, textViewCommentContent, textViewVisitCount,
            textViewAdvantageTitle, textViewDisadvantageTitle, textViewCommentTitle,
            textViewAdditionalContent, textViewClickUseful;

    ImageView imageViewRecommend, imageViewUserAvatar;

    LinearLayout layoutImages, bgUserfulMain;

    View layoutBottom, layoutAdditionalContent, layoutCommentReviews, layoutWriteReview, layoutHotelInfo, layoutUserful, viewAddComment,
            layoutReply, viewCancel, viewGrayBackground, viewSubmit;

    EditText editTextReply;

    GridView gridViewImages;

    ListView listViewReviews;

    NestedScrollView scrollView;

    MySimpleRatingBar ratingBar, ratingBarHotel;

    ImageView bgUserfulTop;

    /**
     * 点评ID
     */
    String commentID;

    /**
     * 回复点评时，请求参数
     */
    String replyParentReviewID, replyReceiveUser;

    /**
     * Request code that onActivityResult matches to tell a finished write-review screen apart from
     * other results.
     */
    public static final int REQUEST_WRITE_REVIEW = 5;

    /**
     * Listens only for BROAD_ACTION_FOLLOW, and redraws the follow button when the user followed
     * in the broadcast is this comment's author. The model check skips broadcasts that arrive
     * before the first load has finished.
     */
    BroadcastReceiver publishbroad = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("BROAD_ACTION_FOLLOW".equals(intent.getAction())) {
                UpdateFollowResult result = UpdateFollowResult.fromJson(intent.getStringExtra("json"));
                String following = intent.getStringExtra("following");
                if (model != null && result != null && model.getAuthorUserID().equals(following)) {
                    Utils.setRelationTextViewClick(viewEdit, result.getFollowState(), model.getAuthorUserID(), 2);
                }
            }
        }
    };

    void init() {
        // Keeps the content hidden until bindData shows it again, so a reload started from a reply
        // or a write-review result also hides the page while it fetches.
        scrollView.setVisibility(View.GONE);
        // With no comment ID there is nothing to fetch, so the screen closes. The return stops
        // getData and the receiver registration from running.
        if (Utils.isEmpty(commentID)) {
            MyUtils.showToast(getApplication(), "点评id为空");
            finish();
            return;
        }
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        statusBarHeight = DensityUtil.px2dip(this, statusBarHeight) - 24;

        View view = findViewById(R.id.layoutComment);

        // The cast requires the parent of layoutComment to be a LinearLayout; any other parent
        // type throws a ClassCastException here.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.topMargin = DensityUtil.dip2px(this, statusBarHeight);
        view.setLayoutParams(params);

        // getData only starts the request, and the views are filled later in its onNext through
        // bindData.
        getData();
        initBroad();
    }

    private void initBroad() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("BROAD_ACTION_FOLLOW");
        LocalBroadcastManager.getInstance(this).registerReceiver(publishbroad, myIntentFilter);
    }

    private void bindData() {
        // The response can arrive after the activity has started finishing, for example after the
        // user backed out, and binding views at that point is skipped.
        if (isFinishing()) {
            return;
        }
        scrollView.setVisibility(View.VISIBLE);
        textViewTitle.setText(model.getNickName());
        textViewHotelName.setText(model.getHotelName());

        String subType = genSubTypeString();
        if (Utils.isEmpty(subType)) {
            textViewSubType.setVisibility(View.GONE);
        } else {
            textViewSubType.setText(subType);
        }

        ratingBar.setRating(model.getCommentScore());
        textViewScore.setText(String.valueOf(model.getCommentScore()));
        // The numeric score is set but then hidden, so only the rating bar shows it.
        textViewScore.setVisibility(View.GONE);
        if (Utils.isEmpty(model.getAdvantage())) {
            textViewAdvantage.setVisibility(View.GONE);
            textViewAdvantageTitle.setVisibility(View.GONE);
        } else {
            textViewAdvantage.setText(model.getAdvantage());
        }
        if (Utils.isEmpty(model.getDisAdvantage())) {
            textViewDisadvantage.setVisibility(View.GONE);
            textViewDisadvantageTitle.setVisibility(View.GONE);
        } else {
            textViewDisadvantage.setText(model.getDisAdvantage());
        }
        if (Utils.isEmpty(model.getCommentTitle())) {
            textViewCommentTitle.setVisibility(View.GONE);
        } else {
            textViewCommentTitle.setText(model.getCommentTitle());
        }
        if (Utils.isEmpty(model.getCommentContent())) {
            textViewCommentContent.setVisibility(View.GONE);
        } else {
            // Emptiness is tested on getCommentContent, while the text shown comes from
            // getCommentContentWithDoubleLine.
            textViewCommentContent.setText(model.getCommentContentWithDoubleLine());
        }
        textViewRecommend.setVisibility(model.isRecommend() ? View.VISIBLE : View.GONE);
        imageViewRecommend.setVisibility(model.isRecommend() ? View.VISIBLE : View.GONE);
        textViewWriteDate.setText(model.getWriteTimeDate());

        setUsefulUI();

        // A hotel ID that is empty or "0" means the comment has no hotel, and the hotel card is
        // hidden.
        if (Utils.isEmpty(model.getHotelID()) || "0".equals(model.getHotelID())) {
            layoutHotelInfo.setVisibility(View.GONE);
        } else {
            layoutHotelInfo.setVisibility(View.VISIBLE);
            textViewHotelBottom.setText(model.getHotelName());
            textViewMinPrice.setText("￥" + model.getMinPrice());
            ratingBarHotel.setRating(model.getHotelScore());
            textViewHotelScore.setText(String.valueOf(model.getHotelScore()));
        }

        bindImages();

        ImagePickerUtil.loadUserAvatar(model.getAvatar(), imageViewUserAvatar);
        setWriteReviewView();
        if (Utils.isEmpty(model.getAdditionalContent())) {
            layoutAdditionalContent.setVisibility(View.GONE);
        } else {
            layoutAdditionalContent.setVisibility(View.VISIBLE);
            // 补充点评内容
            textViewAdditionalContent.setText(model.getAdditionalContent());
        }

        // The add-content button appears only when the model allows extra content and the
        // signed-in user wrote the comment. gotoAddComment checks the same two conditions again
        // when the button is tapped.
        if (model.isCanAddContent() && MyUserManager.Companion.getUserID().equals(model.getAuthorUserID())) {
            // 可以补充
            viewAddComment.setVisibility(View.VISIBLE);
        } else {
            viewAddComment.setVisibility(View.GONE);
        }

        bindReviewsUI(model.getReviewCount(), model.getReviewItems());

        setRelationView();
        setClickUserfulView();
        textViewVisitCount.setText("阅读 " + model.getVisitCount());
    }

    /**
     * Section images and the plain grid are exclusive: when any add-sections exist the grid is
     * hidden, and the grid is also hidden when there are no pictures at all.
     */
    private void bindImages() {
        // 没有长图时，普通图片用网格显示
        if (!Utils.isEmpty(model.getAddSections()) || model.getCommentPics() == null || model.getCommentPics().length <= 0) {
            gridViewImages.setVisibility(View.GONE);
        } else {
            gridViewImages.setVisibility(View.VISIBLE);
            CommentOutlookGridViewAdapter_ adapter = CommentOutlookGridViewAdapter_.getInstance_(this);
            adapter.setDataList(model.getCommentPics());
            gridViewImages.setAdapter(adapter);
            // Sizes the grid from its children, because a scrolling grid nested in the scroll view
            // would not take its full height by itself.
            Utils.setListViewHeightBasedOnChildren(gridViewImages, 0, 3);
            gridViewImages.setOnItemClickListener(onImageViewItemClickListener);
        }

        // 长图加载
        if (model != null && !Utils.isEmpty(model.getAddSections())) {
            layoutImages.setVisibility(View.VISIBLE);
            layoutImages.removeAllViews();
            imageLoadInfos.clear();
            imageViews.clear();
            // Every section image fills the screen width minus 24 dp of horizontal margin.
            final int width = Utils.screenWidth - DensityUtil.dip2px(this, 24);
            for (final CommentInfoModelV50.ImageAddInfo info : model.getAddSections()) {
                final View view = getLayoutInflater().inflate(R.layout.layout_comment_image_info, null, false);
                final SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.imageViewMain);
                TextView textViewBrief = (TextView) view.findViewById(R.id.textViewBrief);

                // Posted so that it runs once the image has layout params inside layoutImages.
                // Height follows the section's ratio: a width of 1000 px with Ratio 0.75 gives 750
                // px.
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                        params.width = width;
                        params.height = (int) (width * info.Ratio);
                        imageView.setLayoutParams(params);
                    }
                });

                if (!TextUtils.isEmpty(info.Brief)) {
                    textViewBrief.setVisibility(View.VISIBLE);
                    textViewBrief.setText(info.Brief);
                } else {
                    textViewBrief.setVisibility(View.GONE);
                }
                layoutImages.addView(view);
                // Measured after a layout pass so getTop values are real. The info and its view
                // are appended in the same runnable, which keeps index i of imageLoadInfos and
                // imageViews pointing at the same section.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        int top = getRelativeTop(view);
                        int bottom = top + (int) (width * info.Ratio);
                        imageLoadInfos.add(ImageLoadInfo.fromImageAddInfo(info, top, bottom));
                        imageViews.add(imageView);
                    }
                });

            }
            // Loading happens only inside the scroll callback, so no section image is requested
            // until the first scroll event fires.
            setScrollListener();
        } else {
            layoutImages.setVisibility(View.GONE);
        }

    }

    private void setScrollListener() {
        // Setting the listener replaces any earlier one, so calling this again on reload leaves a
        // single listener.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (imageLoadInfos != null && imageViews != null) {
                    for (int i = 0; i < imageLoadInfos.size(); i++) {
                        ImageLoadInfo info = imageLoadInfos.get(i);
                        // scrollY plus screen height is the bottom edge of the viewport. An image
                        // starts loading once that edge is strictly below its top, and hasLoad
                        // keeps each image to one load.
                        if (info.shouldLoad(scrollY + Utils.screenHeight)) {
                            // Marking the entry before starting the load means later scroll events
                            // for the same image fail shouldLoad.
                            imageLoadInfos.get(i).hasLoad = true;
                            FrescoImageUtils.loadCommentBigImage(imageViews.get(i), info.imageUrl);
                        }
                    }
                }
            }
        });
    }

    /**
     * Parallel lists filled by the posted runnables in bindImages; each index refers to the same
     * section in both lists.
     */
    List<ImageLoadInfo> imageLoadInfos = new ArrayList<>();
    List<SimpleDraweeView> imageViews = new ArrayList<>();

    // 计算控件相对于根视图的顶部位置
    private int getRelativeTop(View myView) {
        if (myView.getParent() == myView.getRootView())
            return myView.getTop();
        else
            return myView.getTop() + getRelativeTop((View) myView.getParent());
    }

    /**
     * Holds one section image's vertical span within the root view, its URL and whether loading
     * has already started.
     */
    private static class ImageLoadInfo {
        int top, bottom;
        String imageUrl;
        boolean hasLoad = false;

        public boolean shouldLoad(int scrollY) {
            // The bound is strict, so a viewport edge exactly on an image's top doesn't trigger a
            // load.
            return !hasLoad && scrollY > top;
        }

        /**
         * Copies the URL from the section info and starts with hasLoad false, so each new entry is
         * still waiting to load.
         */
        public static ImageLoadInfo fromImageAddInfo(CommentInfoModelV50.ImageAddInfo info, int top, int bottom) {
            ImageLoadInfo imageLoadInfo = new ImageLoadInfo();
            imageLoadInfo.hasLoad = false;
            imageLoadInfo.imageUrl = info.PicUrl;
            imageLoadInfo.top = top;
            imageLoadInfo.bottom = bottom;
            return imageLoadInfo;
        }

    }

    /**
     * When writing a review is not allowed, the useful-count text drops its left-of anchor on the
     * hidden button and aligns to the parent's right edge instead.
     */
    private void setWriteReviewView() {
        layoutWriteReview.setVisibility(model.isCanWriteReview() ? View.VISIBLE : View.GONE);
        if (model.isCanWriteReview()) {
            layoutWriteReview.setVisibility(View.VISIBLE);
        } else {
            layoutWriteReview.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textViewUsefulCount.getLayoutParams();

            // RelativeLayout.LayoutParams.removeRule exists only from API 17, so older devices
            // only receive the added right alignment.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                params.removeRule(RelativeLayout.LEFT_OF);
            }
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
    }

    /**
     * Draws the follow button from the follow state stored in the model; the broadcast receiver
     * redraws it later from a fresher result.
     */
    private void setRelationView() {
        if (model == null) {
            return;
        }
        Utils.setRelationTextViewClick(viewEdit, model.getFollowState(), model.getAuthorUserID());
    }

    private void setClickUserfulView() {
        if (model == null) {
            return;
        }
        // The whole block of users who found the comment useful, including its top background, is
        // hidden when nobody is listed.
        if (Utils.isEmpty(model.getClickUsefulList())) {
            bgUserfulTop.setVisibility(View.GONE);
            bgUserfulMain.setVisibility(View.GONE);
        } else {
            bgUserfulTop.setVisibility(View.VISIBLE);
            bgUserfulMain.setVisibility(View.VISIBLE);
            genClickUserfulUserListText(textViewClickUseful, model.getClickUsefulList());
        }
    }

    /**
     * Joins the nicknames with ", " and puts a clickable UserTextSpan over each name. start moves
     * by the name length plus 2 for the separator; names "Ann" and "Bo" give "Ann, Bo" with spans
     * over 0–3 and 5–7.
     */
    private void genClickUserfulUserListText(final TextView textView, List<UserCardInfo> userCardInfoList) {
        if (Utils.isEmpty(userCardInfoList)) {
            return;
        }
        StringBuffer sb = new StringBuffer();
        int len = userCardInfoList.size();
        for (int i = 0; i < len; i++) {
            UserCardInfo info = userCardInfoList.get(i);
            if (i != len - 1) {
                sb.append(info.getNickName() + ", ");
            } else {
                sb.append(info.getNickName());
            }
        }
        SpannableStringBuilder span = new SpannableStringBuilder(sb.toString());

        int start = 0;
        for (int i = 0, size = userCardInfoList.size(); i < size; i++) {
            UserCardInfo info = userCardInfoList.get(i);
            if (info.getNickName() != null) {
                span.setSpan(new UserTextSpan(this, info), start, start + info.getNickName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                start += info.getNickName().length() + 2;
            }
        }
        // Without LinkMovementMethod the TextView would not pass taps to the spans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(span);
    }

    /**
     * A count of zero hides the reviews block without reading reviewItems. Otherwise each
     * top-level review is followed by its replies in one flat list: two reviews with one and zero
     * replies give three rows.
     */
    private void bindReviewsUI(int count, CommentInfoModelV50.CommentReviewItem[] reviewItems) {
        if (count == 0) {
            layoutCommentReviews.setVisibility(View.GONE);
            return;
        } else {
            layoutCommentReviews.setVisibility(View.VISIBLE);
        }
        textViewReviewCount.setText("评论（" + count + "）");
        List<CommentInfoModelV50.CommentReviewItem> infoList = new ArrayList<>();
        for (CommentInfoModelV50.CommentReviewItem item : reviewItems) {
            // Each row is stamped with the sub-review flag and this comment's ID before it goes to
            // the adapter.
            item.isSubReview = false;
            item.commentID = commentID;
            infoList.add(item);
            for (CommentInfoModelV50.CommentReviewItem subItem : item.subItems) {
                subItem.isSubReview = true; // 标记为子评论
                subItem.commentID = commentID;
                infoList.add(subItem);
            }
        }
        reviewAdapter = CommentReviewAdapter_.getInstance_(this);
        reviewAdapter.setDataList(infoList);
        listViewReviews.setAdapter(reviewAdapter);
        // The list height is set after a 100 ms delay, once the adapter's rows can be measured,
        // because the ListView sits inside a scroll view.
        listViewReviews.postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.setListViewHeightBasedOnChildren(listViewReviews);
            }
        }, 100);
    }

    /**
     * Set by bindReviewsUI; it stays null while no reviews are shown, and the item click handler
     * checks for that.
     */
    CommentReviewAdapter_ reviewAdapter = null;

    /**
     * The position check ignores clicks beyond the adapter's rows. Rows written by the comment's
     * author do not open a profile.
     */
    void onListViewReviewsItemClick(int position) {
        if (reviewAdapter != null && position < reviewAdapter.getCount()) {
            CommentInfoModelV50.CommentReviewItem item = reviewAdapter.getItem(position);
            if (item != null && item.UserID != null && model != null && !item.UserID.equals(model.getAuthorUserID())) {
                // 点击非点评作者的评论时，进入该用户界面
                Utils.go.gotoUserInfoActivity(this, item.UserID);
            }
        }
    }

    /**
     * If the conditions fail at tap time, the button is hidden instead of opening the add-content
     * screen.
     */
    void gotoAddComment() {
        if (model != null && model.isCanAddContent() && MyUserManager.Companion.getUserID().equals(model.getAuthorUserID())) {
            Utils.go.gotoWriteAddContentCommentActivity(this, model.getHotelName(), model.getHotelID(), "", commentID);
        } else {
            viewAddComment.setVisibility(View.GONE);
        }
    }

    void onCancelReply() {
        layoutReply.setVisibility(View.GONE);
        Utils.hideSoftInput(editTextReply);
    }

    /**
     * Sends a reply to the review chosen by the last ShowReplyEvent. A blank or whitespace-only
     * text stops with a toast before any request is built.
     */
    void submitReply() {
        String content = editTextReply.getText().toString().trim();
        if (Utils.isEmpty(content)) {
            MyAppUtils.showToast("请输入回复的内容");
            return;
        }
        DorvezoRequestParams requestParams = new DorvezoRequestParams();
        requestParams.put("CommentID", commentID);
        requestParams.put("ParentReviewID", replyParentReviewID);
        requestParams.put("SendUser", MyUserManager.Companion.getUserID());
        requestParams.put("ReceiveUser", replyReceiveUser);
        requestParams.put("ReviewContent", content);
        // Signs the parameters under the method name "AddCommentReview" after every parameter has
        // been put, so the signature covers all of them.
        SecurityUtil.addSign(requestParams, "AddCommentReview");
        ProgressSubscriber<SuccessMessageBooleanResponse> subscriber = new ProgressSubscriber<SuccessMessageBooleanResponse>() {
            @Override
            public void onNext(SuccessMessageBooleanResponse response) {
                if (response == null) {
                    MyUtils.showToast(getApplication(), "提交评论失败");
                    return;
                }
                if (response.isSuccess()) {
                    MyUtils.showToast(getApplication(), response.getMessage());
                    // On success the reply box is reset and init fetches and redraws the whole
                    // comment, which brings in the new reply.
                    initReplyView();
                    init();
                } else {
                    MyUtils.showToast(getApplication(), "提交评论失败：\n" + response.getMessage());
                }
            }

            @Override
            public void onException(Throwable e) {
                MyUtils.showToast(getApplication(), "提交评论失败");
            }

            @Override
            protected String getProgressTip() {
                return "正在提交...";
            }
        };
        // Kept in subscriptionList together with the activity's other requests.
        subscriptionList.add(subscriber);
        CommentAPI.getInstance().addCommentReview(requestParams.toMap(), subscriber);
    }

    private void initReplyView() {
        layoutReply.setVisibility(View.GONE);
        editTextReply.setText("");
    }

    /**
     * Only events for this comment that carry a parent review ID are handled. Switching to a
     * different parent review clears the draft text, so a draft written for one review is not sent
     * to another; the receiving user is updated every time.
     */
    public void onEvent(BusCenter.ShowReplyEvent event) {
        if (!Utils.isEmpty(event.getCommentID()) && event.getCommentID().equals(commentID) && !Utils.isEmpty(event.getParentReviewID())) {
            if (!event.getParentReviewID().equals(replyParentReviewID)) {
                replyParentReviewID = event.getParentReviewID();

                initReplyView();
            }
            replyReceiveUser = event.getReceiveUser();
            layoutReply.setVisibility(View.VISIBLE);
            Utils.showSoftInput(editTextReply);
            AnalyticsUtil.onEvent("EVReplyReview_CommentDetail"); // 回复某人的点评
        }
    }

    /**
     * Does nothing while the model or its author ID is missing, which covers taps before the first
     * load finishes.
     */
    void onUserClick() {
        if (model == null || model.getAuthorUserID() == null) return;
        Utils.go.gotoUserInfoActivity(this, model.getAuthorUserID());
        AnalyticsUtil.onEvent("EVUserInfo_CommentDetail"); // 点击头像
    }

    /**
     * Grey text means the current user has already marked the comment useful; blue means they have
     * not.
     */
    private void setUsefulUI() {
        textViewUsefulCount.setText(String.valueOf("有用 " + model.getUsefulCount()));
        if (model.isHasClickUseful()) {
            textViewUsefulCount.setTextColor(getResources().getColor(R.color.grey_text));
        } else {
            textViewUsefulCount.setTextColor(getResources().getColor(R.color.shang_blue));
        }
    }

    /**
     * Joins room type and trip type with " | " only when both are present: "Deluxe" and "Business"
     * give "Deluxe | Business", and an empty room type gives only the trip type.
     */
    private String genSubTypeString() {
        StringBuffer sb = new StringBuffer(model.getRoomType());
        if (!Utils.isEmpty(model.getTripType())) {
            if (sb.length() > 0) {
                sb.append(" | ");
            }
            sb.append(model.getTripType());
        }
        return sb.toString();
    }

    /**
     * Dispatches taps by view ID; IDs not listed fall through to default and are ignored.
     */
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.layoutBottom:
                Utils.go.gotoHotelDetailActivity(this, model.getHotelID(), 0);
                AnalyticsUtil.AnalyticsEventBuilder.newInstance("EVHotel_CommentDetail")
                        .putParam("hotelName", model.getHotelName())
                        .putParam("hotelID", model.getHotelID())
                        .submit(); // 点击酒店
                break;
            case R.id.layoutShare: {
                // 分享点评
                if (model != null && model.getShareModel() != null) {
                    new MyShareView(CommentDetailActivity.this).show(model.getShareModel(), null);
                    AnalyticsUtil.AnalyticsEventBuilder.newInstance("EVShare_CommentDetail")
                            .putParam("hotelName", model.getHotelName())
                            .putParam("hotelID", model.getHotelID())
                            .submit(); // 点击分享
                }
                break;
            }
            case R.id.layoutWriteReview:
                gotoWriteReviewPage();
                break;
            case R.id.textViewUsefulCount:
                makeUseful();
                break;
            default:
                break;
        }
    }

    /**
     * A parentReviewID of "0" makes the new review a top-level reply addressed to the comment's
     * author. Without a login nothing opens, and only the not-logged-in analytics event is sent.
     */
    private void gotoWriteReviewPage() {
        if (Utils.checkLogin(this, true)) {
            Intent intent = new Intent(this, WriteCommentReviewActivity_.class);
            intent.putExtra("commentID", commentID);
            intent.putExtra("parentReviewID", "0");
            intent.putExtra("receiveUser", model.getAuthorUserID());
            intent.putExtra("hotelInfo", model.getHotelName());
            startActivityForResult(intent, REQUEST_WRITE_REVIEW);
            AnalyticsUtil.onEvent("EVReview_CommentDetail"); // 写点评回复
        } else {
            AnalyticsUtil.onEvent("EVReview_notLogin_CommentDetail"); // 写点评回复，但未登录
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK coming back from the write-review screen reloads the page.
        if (resultCode == RESULT_OK && requestCode == REQUEST_WRITE_REVIEW) {
            init();
        }
    }


    /**
     * Toggles the useful mark on the local model first: the count goes up or down by one and the
     * current user is added to or removed from the list. The UI is redrawn before the request is
     * sent.
     */
    private void makeUseful() {
        if (!Utils.checkLogin(this, true)) {
            AnalyticsUtil.onEvent("EVTapHelpful_notLogin_CommentDetail"); // 点击有用，但未登录
            return;
        }
        if (model.isHasClickUseful()) {
            model.setUsefulCount(model.getUsefulCount() - 1);
            model.setHasClickUseful(false);
            if (model.getClickUsefulList() != null) {
                // Removal finds the entry by UserCardInfo equality with a freshly built
                // current-user card.
                model.getClickUsefulList().remove(UserCardInfo.currentUser(this));
            }
        } else {
            model.setUsefulCount(model.getUsefulCount() + 1);
            model.setHasClickUseful(true);
            // A missing list is created so that the first useful mark has somewhere to be stored.
            if (model.getClickUsefulList() == null) {
                model.setClickUsefulList(new ArrayList<UserCardInfo>());
            }
            model.getClickUsefulList().add(UserCardInfo.currentUser(this));
        }
        setUsefulUI();
        setClickUserfulView();

        DorvezoRequestParams params = new DorvezoRequestParams();
        params.put("commentID", commentID);
        params.put("UserID", MyUserManager.Companion.getUserID());
        params.put("ChannelID", "0");
        SecurityUtil.addSign(params, "GetOneComment50");

        // Runs without a progress bar, and a failed request is ignored, so the local toggle stays
        // as drawn.
        ProgressSubscriber<SuccessMessageResponse> subscriber = new ProgressSubscriber<SuccessMessageResponse>() {
            @Override
            public void onNext(SuccessMessageResponse response) {
                D.toastWhileDebug("点击成功:" + response.getMessage());
            }

            @Override
            public void onException(Throwable e) {

            }

            @Override
            protected boolean showProgressbar() {
                return false;
            }
        };
        subscriptionList.add(subscriber);
        CommentAPI.getInstance().makeCommentUseful(params.toMap(), subscriber);

        AnalyticsUtil.onEvent("EVHelpful_CommentDetail"); // 点击有用
    }


    /**
     * The tapped grid position is used as the index into the big-picture list that the photo pager
     * opens, so both lists must be in the same order.
     */
    AdapterView.OnItemClickListener onImageViewItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (model.getBigCommentPics() != null) {
                ArrayList<String> imageInfos = new ArrayList<>();
                for (String picUrl : model.getBigCommentPics()) {
                    imageInfos.add(picUrl);
                }
                Utils.go.gotoPhotoViewPagerActivity(CommentDetailActivity.this, imageInfos, position);
            }
        }
    };

    /**
     * Fetches the comment for the current user, signed as "GetOneComment50". A failure only shows
     * a toast, and the content stays hidden because bindData never runs.
     */
    private void getData() {
        DorvezoRequestParams params = new DorvezoRequestParams();
        params.put("commentID", commentID);
        params.put("userID", MyUserManager.Companion.getUserID());
        SecurityUtil.addSign(params, "GetOneComment50");

        ProgressSubscriber<CommentInfoModelV50> subscriber = new ProgressSubscriber<CommentInfoModelV50>() {
            @Override
            public void onException(Throwable e) {
                MyUtils.showToast(CommentDetailActivity.this, "查询失败");
            }

            @Override
            public void onNext(CommentInfoModelV50 commentInfo) {
                model = commentInfo;
                bindData();
            }
        };
        subscriptionList.add(subscriber);
        CommentAPI.getInstance().getCommentDetail(params.toMap(), subscriber);
    }


    /**
     * Null until the first response arrives, and replaced by each reload. Handlers that run before
     * that point check it for null.
     */
    private CommentInfoModelV50 model;
}

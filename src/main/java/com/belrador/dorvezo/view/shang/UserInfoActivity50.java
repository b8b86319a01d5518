/*
 * Shows a user's profile page, either the signed-in user's own or another user's, chosen by the
 * homeUserID extra. If there is no homeUserID and nobody is signed in, checkLogin sends the user
 * to login first, and onActivityResult either runs init or closes the page. init builds a list
 * with a header view, the comment rows and a loading footer. It then loads comments page by page
 * through getData, and bindData merges each response into the adapter and the header. EventBus
 * follow and profile-change events update the shared model in place, and scrolling fades in the
 * title bar and recolours its controls.
 */
package com.belrador.dorvezo.view.shang;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.adapter.UserInfoCommentAdapter;
import com.belrador.dorvezo.adapter.UserInfoCommentAdapter_;
import com.belrador.dorvezo.api.CommentAPI;
import com.belrador.dorvezo.api.ProgressSubscriber;
import com.belrador.dorvezo.db.CommentDraftDao;
import com.belrador.dorvezo.entity.BusCenter;
import com.belrador.dorvezo.entity.CommentToSubmit;
import com.belrador.dorvezo.entity.PersonlPageModel;
import com.belrador.dorvezo.entity.UpdateFollowResult;
import com.belrador.dorvezo.entity.DorvezoRequestParams;
import com.belrador.dorvezo.utils.AccountHelper;
import com.belrador.dorvezo.utils.DensityUtil;
import com.belrador.dorvezo.utils.FrescoImageUtils;
import com.belrador.dorvezo.utils.StatusBarUtils;
import com.belrador.dorvezo.utils.UIHelper;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.utils.ViewUtil;
import com.belrador.dorvezo.utils.analytics.AnalyticsUtil;
import com.belrador.dorvezo.view.BaseActivity;
import com.belrador.dorvezo.view.useraccount.LoginActivity40;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterExtras;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import dorvezo.belrador.com.lib.view.ColorImageView;

/**
 * 用户页(自己/他人)
 */
@EActivity(R.layout.activity_user_info_50)
public class UserInfoActivity50 extends BaseActivity {

    /**
     * Dark grey for the title text, back icon and follow button once the title background is
     * mostly opaque.
     */
    int color555 = Color.parseColor("#555555");
    @ViewById
    TextView viewEdit, viewEdit2;
    @ViewById
    RelativeLayout layoutTitle;
    @ViewById
    View viewTitleBackground;
    @ViewById(R.id.mImageViewBack)
    ColorImageView imageViewBack;
    @ViewById
    ListView listViewRoot;
    UserInfoHeaderView headerView;
    UserInfoCommentAdapter adapter;
    @ViewById
    ViewGroup back;

    PersonlPageModel model;

    /**
     * The user whose page is shown; when it is empty after login handling it is replaced by the
     * current user's ID.
     */
    @Extra
    String homeUserID;
    private View footerView;
    private boolean isWhiteTitleView = false;
    /**
     * One past the last visible adapter position, counting the header and the footer; set in
     * onScroll and read in onScrollStateChanged.
     */
    private int lastPosition;
    /**
     * Paging offset sent to the server; bindData advances it by pagesize per response, not by the
     * number of rows received.
     */
    private int start = 0;
    private int pagesize = 4;
    /**
     * Total comment count from the last response; -1 makes adapter.getCount() < maxCount false, so
     * scrolling cannot trigger a load before the first response.
     */
    private int maxCount = -1;
    private boolean hasMore = true;
    private boolean isLoading = false;
    /**
     * Set while the login screen is open; init checks it and skips list setup, EventBus
     * registration and loading until login succeeds.
     */
    boolean needDoAfterLogin = false;

    @AfterExtras
    void checkLogin() {
        // Another user's page can be viewed without login, but a page with no user named requires
        // a signed-in user.
        if (!AccountHelper.HasLogin(this) && TextUtils.isEmpty(homeUserID)) {
            needDoAfterLogin = true;
            Intent intent = new Intent(this, LoginActivity40.class);
            startActivityForResult(intent, 23);
        } else if (TextUtils.isEmpty(homeUserID)) {
            homeUserID = AccountHelper.getCurrentUserID(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful login from request 23 continues, by re-running init by hand. Any other
        // request code, or a return without login, closes the page.
        if (23 == requestCode && AccountHelper.HasLogin(this)) {
            needDoAfterLogin = false;
            homeUserID = AccountHelper.getCurrentUserID(this);
            init();
        } else {
            onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.showNoPushAlertView(this);
    }

    @AfterViews
    void init() {
        // Converts the status bar height to dp and subtracts 24dp before setting it as the title's
        // top margin. For example, a 32dp status bar gives an 8dp margin and a 24dp bar gives 0.
        int statusHeight = DensityUtil.px2dip(this, StatusBarUtils.getStatusBarHeight(this));
        statusHeight -= 24;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layoutTitle.getLayoutParams();
        layoutParams.topMargin = DensityUtil.dip2px(this, statusHeight);
        layoutTitle.setLayoutParams(layoutParams);

        if (!needDoAfterLogin) {
            EventBus.getDefault().register(this);
            // The edit button is only for the user's own page. viewEdit2 starts hidden there, and
            // bindRelationView shows it after each load.
            if (isMySelf()) {
                viewEdit.setVisibility(View.VISIBLE);
                viewEdit2.setVisibility(View.GONE);
            } else {
                viewEdit.setVisibility(View.GONE);
            }
            // The title bar overlaps the list, so it is raised above the list to stay clickable
            // and visible.
            layoutTitle.bringToFront();
            headerView = UserInfoActivity50_.UserInfoHeaderView_.build(this);
            footerView = getFooterView();
            listViewRoot.addHeaderView(headerView);
            listViewRoot.addFooterView(footerView);
            adapter = UserInfoCommentAdapter_.getInstance_(this);
            adapter.setDataList(new ArrayList());
            listViewRoot.setAdapter(adapter);
            imageViewBack.setImageColor(Color.WHITE);
            listViewRoot.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // The footer counts as one position past the last comment, so this test is
                    // true once the footer is in view. With 1 header, 4 rows and the footer fully
                    // shown, lastPosition is 6, and 6 - 1 >= 4.
                    if (adapter != null && lastPosition - listViewRoot.getHeaderViewsCount() >= adapter.getCount()//因为listview加了headerView，这里lastPosition无需判断是否为0，headerView为0
                            && adapter.getCount() < maxCount && hasMore) {
                        getData();
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    lastPosition = firstVisibleItem + visibleItemCount;

                    // Reduces to -top/20 - 8 in pixels. Alpha stays at or below 0 until the header
                    // has scrolled 160px, reaches 0.5 at 170px and is capped at 1 from 180px.
                    float alpha = Math.min(1F, (-headerView.getTop() / 200F) * 10F - 8);
                    viewTitleBackground.setAlpha(alpha);
                    // The flag makes the colours switch only when alpha crosses 0.5, not on every
                    // scroll callback. Below 0.5 the controls sit on the header image and are
                    // white; at or above it they turn grey.
                    if (alpha < 0.5 && isWhiteTitleView) {
                        isWhiteTitleView = false;
                        viewEdit.setTextColor(Color.WHITE);
                        imageViewBack.setImageColor(Color.WHITE);
                        setRelationViewColor(true);
                    } else if (alpha >= 0.5 && !isWhiteTitleView) {
                        isWhiteTitleView = true;
                        viewEdit.setTextColor(color555);
                        imageViewBack.setImageColor(color555);
                        setRelationViewColor(false);
                    }
                }
            });
            getData();
        }
    }

    private void getData() {
        // Drops a call made while a request is in flight, so the scroll listener and the events
        // cannot start a second page request at once.
        if (!isLoading) {
            isLoading = true;
            DorvezoRequestParams params = new DorvezoRequestParams();
            params.put("curUserID", AccountHelper.getCurrentUserID(getApplication()));
            params.put("homeUserID", homeUserID);
            params.put("start", String.valueOf(start));
            params.put("count", String.valueOf(pagesize));
            ProgressSubscriber<PersonlPageModel> subscriber = new ProgressSubscriber<PersonlPageModel>() {

                @Override
                public void onNext(PersonlPageModel personlPageModel) {
                    // Clears the flag before binding so that a scroll during or after binding can
                    // request the next page.
                    isLoading = false;
                    model = personlPageModel;
                    bindData();
                    bindRelationView();
                    // The follow button's colour must match the title's current state, because
                    // bindRelationView resets it.
                    setRelationViewColor(!isWhiteTitleView);
                }

                @Override
                public void onException(Throwable e) {
                    // On failure only the flag is reset; start stays where it was, so the next
                    // scroll retries the same page.
                    isLoading = false;
                }

                @Override
                protected boolean showProgressbar() {
                    // The progress indicator appears only for the first page; later pages rely on
                    // the list's loading footer.
                    return start == 0;
                }
            };
            subscriptionList.add(subscriber);
            CommentAPI.getInstance().getPersonalPageModel(params.toMap(), subscriber);
        }
    }

    public void onEvent(BusCenter.FollowEvent event) {
        if (event != null) {
            UpdateFollowResult followResult = event.getModel();
            String following = event.getFollowing();
            // Updates the follow state only when the event concerns the user on this page, and
            // then rebinds the button without a reload.
            if (model != null && followResult != null && model.getHomeUserData().getHomeUserID().equals(following)) {
                model.getHomeUserData().setFollowState(followResult.getFollowState());
                bindRelationView();
            }
            // On one's own page the following and follower counts come from the event, and the
            // header is rebound to show them.
            if (isMySelf() && model != null && followResult != null) {
                model.getHomeUserData().setFollowingsCount(event.getModel().getFollowingsCount());
                model.getHomeUserData().setFollowersCount(event.getModel().getFollowersCount());
                headerView.bind(model, isMySelf());
            }
        }
    }

    /**
     * Reuses the current start offset, so after pages have loaded the request continues from the
     * next page instead of the first.
     */
    public void onEvent(BusCenter.UserInfoChangeEvent e) {
        if (isMySelf()) {
            getData();
        }
    }

    private void bindRelationView() {
        viewEdit2.setVisibility(View.VISIBLE);
        // The -1 passed here is forwarded unchanged to Utils.setRelationTextViewClick.
        Utils.setRelationTextViewClick(viewEdit2,
                model.getHomeUserData().getFollowState(),
                model.getHomeUserData().getHomeUserID(), -1);
    }

    private void setRelationViewColor(boolean isWhite) {
        // White is used over the header image and the grey resource over the opaque title. The
        // outline is drawn in the same colour as the text.
        int color = isWhite ? Color.WHITE : getResColor(R.color.shang_gray_text_47);
        viewEdit2.setBackgroundDrawable(Utils.shape.getShapeDrawable(UserInfoActivity50.this, 0, DensityUtil.dip2px(this, 1), color, 300));
        viewEdit2.setTextColor(color);
    }

    private void bindData() {
        if (model != null) {
            headerView.bind(model, isMySelf());
            // Refreshed from every response, so the total used by the scroll check and the footer
            // removal follows the server.
            maxCount = model.getCommentData().getTotalCount();
            // The first page replaces the list, including the placeholder empty list from init,
            // and later pages are appended.
            if (start == 0) {
                adapter.setDataList(model.getCommentData().getCommentList());
            } else {
                adapter.appendDataList(model.getCommentData().getCommentList());
            }
            start += pagesize;
            // Example with 10 comments and pagesize 4: start goes 4, 8, 12. After the third
            // response 12 >= 10, so the footer is removed and hasMore stops further loads.
            if (start >= maxCount && footerView != null) {
                listViewRoot.removeFooterView(footerView);
                hasMore = false;
            }
            adapter.notifyDataSetChanged();
        }
    }

    private boolean isMySelf() {
        // A null homeUserID, which can occur while login is pending, counts as another user's
        // page.
        return homeUserID != null && homeUserID.equals(AccountHelper.getCurrentUserID(this));
    }

    private View getFooterView() {
        // Created once and reused, so the footer that init adds is the same view bindData later
        // removes.
        if (footerView == null) {
            footerView = UIHelper.getCommonLoadingFooter(this);
        }
        return footerView;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Click(R.id.viewEdit)
    void gotoEditPersonal() {
        Intent intent = new Intent(UserInfoActivity50.this, SimpleFragmentActivity_.class);
        intent.putExtra("type", "FragmentEditPersonalInfo");
        startActivity(intent);
    }

    @Click(R.id.back)
    void back() {
        onBackPressed();
    }

    /**
     * The header is bound again on every page response and follow event. Each bind overwrites all
     * texts and visibility from the model it receives.
     */
    @EViewGroup(R.layout.layout_user_info_header)
    public static class UserInfoHeaderView extends LinearLayout {

        PersonlPageModel vo;

        @ViewById
        SimpleDraweeView imageViewUserAvatar;
        @ViewById
        ImageView imageViewVipIcon;
        @ViewById
        TextView textViewUserDescription, textViewFansCount, textViewUserName, textViewFriendsCount,
                textViewCommentsTitle, textViewCommentsAdd, textViewPersonal, textViewEmpty, textViewCommentTip,
                viewButton1, viewButton2;
        @ViewById
        View layoutEmpty, layoutCommentTip;
        @ViewById
        RelativeLayout layoutFans, layoutFriends;
        /**
         * Top saved comment draft, read again on each bind of one's own page. When present, it
         * takes priority over the server's suggested hotel in the tip and the buttons.
         */
        CommentToSubmit draft;

        public UserInfoHeaderView(Context context) {
            super(context);
        }

        public UserInfoHeaderView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void bind(PersonlPageModel vo, boolean isMySelf) {
            this.vo = vo;
            if (this.vo != null) {
                textViewUserName.setText(vo.getHomeUserData().getNickName());
                FrescoImageUtils.loadAvatarImage(imageViewUserAvatar, vo.getHomeUserData().getAvatarUrl());
                ViewUtil.setVipLogoByCustomerType(imageViewVipIcon, vo.getHomeUserData().getCustomerType());
                // Label and count are split by a newline so they show on two lines in one
                // TextView.
                textViewFansCount.setText("粉丝\n"+ String.valueOf(vo.getHomeUserData().getFollowersCount()));
                textViewFriendsCount.setText("关注\n"+ String.valueOf(vo.getHomeUserData().getFollowingsCount()));
                textViewUserDescription.setText(vo.getHomeUserData().isInspector() ? "品鉴师": "");
                // When the signature is empty, the text is cleared and the hint is set. The wording
                // depends on whose page it is.
                if (TextUtils.isEmpty(vo.getHomeUserData().getPersonalSignature())) {
                    textViewPersonal.setText("");
                    textViewPersonal.setHint(isMySelf ? "你还没有写签名呢~": "Ta还没有写签名呢~");
                } else {
                    textViewPersonal.setText(vo.getHomeUserData().getPersonalSignature());
                }
                if (isMySelf) {
                    textViewCommentsAdd.setVisibility(View.VISIBLE);
                    textViewCommentsTitle.setText("我的点评");
                    draft = CommentDraftDao.getTopDraft(getContext());
                    if (draft != null) {
                        layoutCommentTip.setVisibility(View.VISIBLE);
                        textViewCommentTip.setText("您点评的" + draft.getHotelName() + "尚未完成，继续点评吧~");
                        viewButton1.setText("删除点评");
                        viewButton2.setText("继续点评");
                    } else if (TextUtils.isEmpty(this.vo.getNoCommentHotelDescribe())) {
                        layoutCommentTip.setVisibility(View.GONE);
                        viewButton1.setText("暂不点评");
                        viewButton2.setText("现在点评");
                    } else {
                        layoutCommentTip.setVisibility(View.VISIBLE);
                        textViewCommentTip.setText(this.vo.getNoCommentHotelDescribe());
                        viewButton1.setText("暂不点评");
                        viewButton2.setText("现在点评");
                    }
                } else {
                    textViewCommentsTitle.setText("Ta的点评");
                    textViewCommentsAdd.setVisibility(View.GONE);
                    layoutCommentTip.setVisibility(View.GONE);
                }
                // The empty state checks the comment list and total count of the model being bound.
                if (Utils.isEmpty(vo.getCommentData().getCommentList()) && vo.getCommentData().getTotalCount() == 0) {
                    layoutEmpty.setVisibility(View.VISIBLE);
                    if (isMySelf) {
                        textViewEmpty.setText("暂无点评");
                    } else {
                        textViewEmpty.setText("Ta还没有点评过任何酒店~");
                    }
                } else {
                    layoutEmpty.setVisibility(View.GONE);
                }
            }
        }

        @Click(R.id.textViewCommentsAdd)
        void gotoAddComments() {
            Intent intent = new Intent(getContext(), ShangCommitSearchResultActivity.class);
            getContext().startActivity(intent);
        }

        @Click(R.id.viewButton1)
        void hideCommentTip() {
            // Dismissing the tip with a draft present also deletes that draft, matched by hotel ID
            // or name. Without a draft it only hides the tip.
            if (draft != null) {
                CommentDraftDao.deleteDraftByHotelIdOrName(getContext(), draft.getHotelID(), draft.getHotelName());
            }
            ViewUtil.animateHide(layoutCommentTip);
        }

        @Click(R.id.viewButton2)
        void gotoComment() {
            // Resumes the draft with its hotel and order when one exists, and otherwise starts a
            // comment for the hotel suggested in the model.
            if (draft != null) {
                Utils.go.gotoWriteCommentActivity(getContext(), draft.getHotelName(),
                        draft.getHotelID(), draft.getOrderID());
            } else {
                Utils.go.gotoWriteCommentActivity(getContext(), vo.getNoCommentHotelName(),
                        vo.getNoCommentHotelID(), vo.getOrderId());
            }
        }

        @Click(R.id.layoutFans)
        void gotoFans() {
            // Opens the followers list for this page's user and records an analytics event.
            Utils.go.gotoMyFansPage(getContext(), vo.getHomeUserData().getHomeUserID(), vo.getHomeUserData().getNickName());
            AnalyticsUtil.onEvent("EVFans_UserInfoPage");
        }

        @Click(R.id.layoutFriends)
        void gotoFriends() {
            // Opens the list of users this page's user follows and records an analytics event.
            Utils.go.gotoMyFollowPage(getContext(), vo.getHomeUserData().getHomeUserID(), vo.getHomeUserData().getNickName());
            AnalyticsUtil.onEvent("EVFollowing_UserInfoPage");
        }

    }

}

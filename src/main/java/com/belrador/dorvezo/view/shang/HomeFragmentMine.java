/*
 * Fills the old profile tab's user header each time the tab resumes and routes its taps to the
 * follow, fans, cover, personal-info and inspector pages. init() reads the current user from
 * MyUserManager and writes the name, avatar, follow and fan counts and brief into the bound views.
 * DragTopLayoutEvent is a small immutable message that tells a DragTopLayout whether to intercept
 * drags.
 */
package com.belrador.dorvezo.view.shang;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.belrador.dorvezo.entity.AppConfigEntity;
import com.belrador.dorvezo.my.base.common.MyUserManager;
import com.belrador.dorvezo.my.modules.ugc.model.MyUserModel;
import com.belrador.dorvezo.utils.FrescoImageUtils;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.view.customview.DragTopLayout;
import com.belrador.dorvezo.view.customview.PagerSlidingTabStrip;
import com.belrador.dorvezo.view.customview.TitleView;

/**
 * 我的（旧版）：用户头部（头像、昵称、关注和粉丝）与下方的分页。The views are bound by
 * HomeFragmentMine_; the header is filled from the logged-in user each time the page resumes.
 */
public class HomeFragmentMine extends BaseHomeFragment {

    View layoutRoot;
    TitleView titleView;
    SimpleDraweeView imageViewUserAvatar;
    View iconFlagVip;
    TextView textViewVipDes;
    ViewGroup layoutTop;
    ViewGroup layoutContent;
    PagerSlidingTabStrip viewPagerTabs;
    ViewPager viewPager;
    DragTopLayout dragTopLayout;
    View layoutInspectorApply;
    View layoutTags;
    View topline;
    SwipeRefreshLayout refreshableView;
    TextView textViewTitle;
    ImageView imageViewIconInspector;
    TextView viewEdit;
    View layoutEdit;
    TextView textViewFollowCount;
    TextView textViewFansCount;
    TextView textViewPersonal;
    ImageView imageViewCover;

    @Override
    public void onResume() {
        super.onResume();
        // Running init() on every resume refreshes the header after the user returns from editing
        // or from the follow and fans pages.
        init();
    }

    @Override
    public void init() {
        MyUserModel user = MyUserManager.Companion.getUser();
        // Returns when no one is logged in or the views are not bound yet; the header then keeps
        // whatever it showed before.
        if (user == null || textViewTitle == null) return;
        textViewTitle.setText(user.getNickName());
        FrescoImageUtils.loadAvatarImage(imageViewUserAvatar, user.getAvatarUrl());
        // The counts arrive as ready-made description strings from the user model and are shown
        // behind their labels.
        textViewFollowCount.setText("关注 " + user.getFollowingsCountDesc());
        textViewFansCount.setText("粉丝 " + user.getFollowersCountDesc());
        textViewPersonal.setText(user.getMemberBrief());
    }

    void gotoUpdatePersonalActivity() {
        Intent intent = new Intent(getActivity(), SimpleFragmentActivity_.class);
        // SimpleFragmentActivity_ gets the name of the fragment to show in the "type" extra.
        intent.putExtra("type", "FragmentEditPersonalInfo");
        startActivity(intent);
    }

    /**
     * The avatar is changed on the personal info page.
     */
    void gotoModityAvatar() {
        gotoUpdatePersonalActivity();
    }

    void gotoFollowPage() {
        MyUserModel user = MyUserManager.Companion.getUser();
        // The ID comes from MyUserManager on its own, and the nickname falls back to an empty
        // string when there is no user object.
        Utils.go.gotoMyFollowPage(getActivity(), MyUserManager.Companion.getUserID(), user == null ? "" : user.getNickName());
    }

    void gotoFansPage() {
        MyUserModel user = MyUserManager.Companion.getUser();
        Utils.go.gotoMyFansPage(getActivity(), MyUserManager.Companion.getUserID(), user == null ? "" : user.getNickName());
    }

    void gotoChooseCoverPage() {
        // Started without a request code, so no result comes back here.
        startActivity(new Intent(getActivity(), ChooseCoverActivity_.class));
    }

    /**
     * The page that explains the inspector programme and takes applications.
     */
    void gotoInspectorApplyPage(View view) {
        AppConfigEntity config = Utils.common.getAppConfigEntity();
        // Returns without any message when the app config or its inspector URL is missing or
        // empty.
        if (config == null || Utils.isEmpty(config.getInspectorExplainWithUserID())) return;
        Utils.go.gotoURL(getActivity(), null, Utils.detailUrl(getActivity(), config.getInspectorExplainWithUserID()));
    }

    /**
     * A tap on the title opens the header again.
     */
    void onClick(View view) {
        if (dragTopLayout != null) {
            dragTopLayout.openTopView(true);
        }
    }

    /**
     * Posted by a scrolling list so the DragTopLayout above it lets the drag through only while
     * the list is at its top. flag tells the screens apart (1: UserInfoActivity).
     */
    public static class DragTopLayoutEvent {
        private final boolean shouldIntercept;
        private final int flag;

        /**
         * Private so that instances come from getInstance, which builds a new event on each call.
         */
        private DragTopLayoutEvent(boolean shouldIntercept, int flag) {
            this.shouldIntercept = shouldIntercept;
            this.flag = flag;
        }

        public static DragTopLayoutEvent getInstance(boolean shouldIntercept, int flag) {
            return new DragTopLayoutEvent(shouldIntercept, flag);
        }

        public boolean isShouldIntercept() {
            return shouldIntercept;
        }

        public int getFlag() {
            return flag;
        }
    }
}

/*
 * Hosts a two-page home screen, with the follow page at index 0 and the recommend page at index 1,
 * inside a pager that cannot be swiped, so only scrollTo2 changes the page. init runs once the
 * views are bound: it sizes the top spacer to the status bar, builds the badges and pages,
 * subscribes to app-wide notifications and stores itself in MyUGCUtil. The notification callbacks
 * update the avatar, the badge dot, the post button and the new-message banner on the follow page.
 * The logout callback sets isTabRresh so that the next onTabRefresh reloads the visible page. User
 * actions are reported through MyCommonRequestUtil.log as a Page/Action/ActionValue map.
 */
package com.belrador.dorvezo.my.modules.ugc.home;

import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.DorvezoApp;
import com.belrador.dorvezo.common.MyApplication;
import com.belrador.dorvezo.my.base.common.MyUserManager;
import com.belrador.dorvezo.my.base.extentions.MyAppUtil_ConfigKt;
import com.belrador.dorvezo.my.base.extentions.MyImageLoader;
import com.belrador.dorvezo.my.base.views.MyViewPager;
import com.belrador.dorvezo.my.common.MyCommonRequestUtil;
import com.belrador.dorvezo.my.modules.ugc.post.base.MyUGCUtil;
import com.belrador.dorvezo.my.thirdlibs.badgeview.BadgeFactory;
import com.belrador.dorvezo.my.thirdlibs.badgeview.BadgeView;
import com.belrador.dorvezo.my.utils.MyAppUtil;
import com.belrador.dorvezo.my.utils.MyNavigationUtil;
import com.belrador.dorvezo.my.utils.MyNotificationUtil;
import com.belrador.dorvezo.utils.DensityUtil;
import com.belrador.dorvezo.utils.StatusBarUtils;
import com.belrador.dorvezo.view.shang.BaseHomeFragment;
import com.belrador.dorvezo.view.shang.NewUGCRecommendFrament_;

import java.util.HashMap;

import kotlin.Unit;

import pl.droidsonroids.gif.GifImageView;

public class ZMUGCHomeFragment extends BaseHomeFragment {
    View mTopSpace;
    View navFollowRed;
    ImageView userPhotoImageView;
    ImageView buttonLine1;
    ImageView buttonLine2;
    TextView navFollow;
    TextView navRecommend;
    MyViewPager viewPager;
    ImageView postButton;
    GifImageView loadingGif;

    ZMUGCHomeFollowFragment_ homeFollowFragment;
    NewUGCRecommendFrament_ homeRecommendFragment;

    BadgeView badgeView1;
    BadgeView badgeView2;

    /**
     * Holds the page instances handed to the pager, keyed by position; getItem fills it on demand,
     * so an entry exists only after the adapter has asked for that position.
     */
    SparseArray<BaseHomeFragment> fragments = new SparseArray<>();
    FragmentPagerAdapter adapter;
    /**
     * Set by the logout callback and cleared by onTabRefresh, so each logout leads to one reload
     * of the visible page.
     */
    boolean isTabRresh;

    @Override
    public void init() {
        // Converts the status bar height to dp and back to pixels, then gives that height to
        // mTopSpace so the content starts below the status bar; mTopSpace must sit in a
        // LinearLayout or this cast fails.
        int statusBarHeightDip = DensityUtil.px2dip(getContext(), StatusBarUtils.getStatusBarHeight(getContext()));
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTopSpace.getLayoutParams();
        layoutParams.height = DensityUtil.dip2px(getContext(), statusBarHeightDip);
        mTopSpace.setLayoutParams(layoutParams);

        // badgeView1 is the new-follow dot; it is created unbound and is attached to navFollowRed
        // only by the follow-new-message callback.
        badgeView1 = BadgeFactory.createDot(DorvezoApp.getInstance())
                .setBadgeCount(15)
                .setBadgeGravity(Gravity.CENTER);
        badgeView2 = BadgeFactory.createDot(DorvezoApp.getInstance())
                .setBadgeCount(20);

        // initPages runs before the callbacks are registered, because the callbacks use
        // homeFollowFragment and scrollTo2 needs the adapter in place.
        initPages();
        registerNotification();
        MyUGCUtil.Companion.getInstance().setUgcHomeFragment(this);
        MyApplication.handleSysMessage();

        // The visit is logged as the recommend tab because initPages always opens on page 1.
        HashMap<String, Object> data = new HashMap<>();
        data.put("Page", "圈圈主页");
        data.put("Action", "访问");
        data.put("ActionValue", "推荐");
        MyCommonRequestUtil.Companion.log(data);
    }

    @Override
    public void onTabRefresh() {
        super.onTabRefresh();
        if (isTabRresh) {
            isTabRresh = false;
            refreshView();
        }
    }

    /**
     * Every callback is registered with this fragment as owner, so the single unregister(this) in
     * onDestroy removes them all; each returns Unit.INSTANCE because the listener is a Kotlin
     * function type.
     */
    void registerNotification() {
        MyNotificationUtil.Companion.getInstance().register("my_notification_login_success", this, value -> {
            updateUserPhoto();
            MyApplication.handleSysMessage();
            return Unit.INSTANCE;
        });

        // The follow tab needs a login, so on logout the pager goes back to recommend, the avatar
        // falls back to the default, the dot is removed and the next tab refresh is armed.
        MyNotificationUtil.Companion.getInstance().register("my_notification_login_out", this, value -> {
            scrollTo2(1);
            userPhotoImageView.setImageResource(R.drawable.ugc_user_photo_default);
            badgeView1.unbind();
            isTabRresh = true;
            return Unit.INSTANCE;
        });

        MyNotificationUtil.Companion.getInstance().register("my_notification_user_changed", this, value -> {
            updateUserPhoto();
            return Unit.INSTANCE;
        });

        MyNotificationUtil.Companion.getInstance().register("my_notification_ugc_follow_list_refresh", this, value -> {
            badgeView1.unbind();
            return Unit.INSTANCE;
        });

        // Only the value "1" shows the post button; any other value makes it INVISIBLE, which
        // keeps its layout space.
        MyNotificationUtil.Companion.getInstance().register("notification_post_ugc_type", this, value -> {
            if (value.toString().equals("1")) {
                postButton.setVisibility(View.VISIBLE);
            } else {
                postButton.setVisibility(View.INVISIBLE);
            }
            return Unit.INSTANCE;
        });

        MyNotificationUtil.Companion.getInstance().register("my_notification_system_new_message", this, value -> Unit.INSTANCE);

        MyNotificationUtil.Companion.getInstance().register("my_notification_ugc_follow_new_message", this, value -> {
            // The payload must parse as an integer, or this throws NumberFormatException. For a
            // count of 3 the dot binds to navFollowRed and the banner shows text containing 3. For
            // 0 or less the banner hides and the dot is removed. The banner view belongs to the
            // follow page and is null-checked each time.
            int count = Integer.parseInt(value.toString());

            if (count > 0) {
                badgeView1.bind(navFollowRed);
                if (homeFollowFragment.ugcNewFollowMessageTV != null) {
                    homeFollowFragment.ugcNewFollowMessageTV.setText("有" + count + "条新的圈圈");
                    homeFollowFragment.ugcNewFollowMessageTV.setVisibility(View.VISIBLE);
                }
            } else {
                if (homeFollowFragment.ugcNewFollowMessageTV != null) {
                    homeFollowFragment.ugcNewFollowMessageTV.setVisibility(View.INVISIBLE);
                }
                badgeView1.unbind();
            }
            return Unit.INSTANCE;
        });
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy so no callback reaches a destroyed fragment.
        MyNotificationUtil.Companion.getInstance().unregister(this);
        super.onDestroy();
    }

    private void initPages() {
        homeFollowFragment = new ZMUGCHomeFollowFragment_();
        homeRecommendFragment = new NewUGCRecommendFrament_();
        // getItem caches and returns the two instances created above, so the pager shows exactly
        // these fragments; getCount keeps positions to 0 and 1.
        adapter = new FragmentPagerAdapter(getFragmentManager()) {
            @Override
            public BaseHomeFragment getItem(int position) {
                if (position == 0) {
                    fragments.put(position, homeFollowFragment);
                } else if (position == 1) {
                    fragments.put(position, homeRecommendFragment);
                }

                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return "title";
            }
        };

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        viewPager.setAdapter(adapter);
        // Swipe paging is off, so the tab labels are the only way to switch pages.
        viewPager.setNoScroll(true);

        // Opens on the recommend page, which needs no login, and loads the avatar of the current
        // user.
        scrollTo2(1);
        updateUserPhoto();
    }

    public void showLoadingGif(boolean isLoading) {
        loadingGif.setVisibility(isLoading ? View.VISIBLE : View.INVISIBLE);
    }

    private void updateUserPhoto() {
        String userPhoto = MyUserManager.Companion.getUserPhoto();
        MyImageLoader.Companion.loadCircleImage(userPhoto, userPhotoImageView, R.drawable.ugc_user_photo_default);
    }

    /**
     * Moves the pager and restyles the tabs. The selected label gets 17sp and the selected color,
     * the other gets 15sp and the unselected color, and only the selected tab's underline is
     * visible. Selecting 0 also calls homeFollowFragment.initData. Any position other than 0 is
     * styled and logged as recommend.
     */
    public void scrollTo2(int position) {
        viewPager.setCurrentItem(position);

        if (position == 0) {
            navFollow.setTextSize(17f);
            navFollow.setTextColor(ContextCompat.getColor(getActivity(), R.color.ugc_nav_selected));
            navFollow.getPaint().setFakeBoldText(true);

            navRecommend.setTextSize(15f);
            navRecommend.getPaint().setFakeBoldText(true);
            navRecommend.setTextColor(ContextCompat.getColor(getActivity(), R.color.ugc_nav_unselected));

            buttonLine1.setVisibility(View.VISIBLE);
            buttonLine2.setVisibility(View.GONE);
            homeFollowFragment.initData();
        } else {
            navFollow.setTextSize(15f);
            navRecommend.setTextSize(17f);

            navRecommend.setTextColor(ContextCompat.getColor(getActivity(), R.color.ugc_nav_selected));
            navFollow.getPaint().setFakeBoldText(true);
            navFollow.setTextColor(ContextCompat.getColor(getActivity(), R.color.ugc_nav_unselected));
            navRecommend.getPaint().setFakeBoldText(true);

            buttonLine1.setVisibility(View.GONE);
            buttonLine2.setVisibility(View.VISIBLE);
        }

        // Every switch is logged with the tab as ActionValue, including the one from initPages and
        // the one on logout.
        HashMap<String, Object> data = new HashMap<>();
        data.put("Page", "圈圈主页");
        data.put("Action", "切换选项卡");
        data.put("ActionValue", position == 0 ? "关注" : "推荐");
        MyCommonRequestUtil.Companion.log(data);
    }

    void photoClick() {
        // Navigation and logging run only if MyAppUtil.isLogin invokes this callback.
        MyAppUtil.Companion.isLogin(() -> {
            MyNavigationUtil.Companion.intoUserPage(MyUserManager.Companion.getUserID());
            HashMap<String, Object> data = new HashMap<>();
            data.put("Page", "圈圈主页");
            data.put("Action", "左上角头像");
            data.put("ActionValue", viewPager.getCurrentItem() == 0 ? "关注" : "推荐");
            MyCommonRequestUtil.Companion.log(data);
            return Unit.INSTANCE;
        });
    }

    void goSearch() {
        MyAppUtil_ConfigKt.getAppConfig(MyAppUtil.Companion);
        MyNavigationUtil.Companion.intoH5Page("https://www.travel.example/h5/search?_sourcekey=moment-home");
    }

    void navFollowClick() {
        // The follow page is reachable only through isLogin, matching the logout callback that
        // moves the pager back to recommend.
        MyAppUtil.Companion.isLogin(() -> {
            scrollTo2(0);
            return Unit.INSTANCE;
        });
    }

    void navRecommendClick() {
        scrollTo2(1);
    }

    void intoPostVC() {
        // Clears any topic chosen earlier so that the post screen opens without a preset topic.
        MyUGCUtil.Companion.getInstance().setCurrentTopicId(null);
        MyUGCUtil.Companion.getInstance().setCurrentTopicName(null);
        MyUGCUtil.Companion.gotoUGCPostVC();

        HashMap<String, Object> data = new HashMap<>();
        data.put("Page", "圈圈主页");
        data.put("Action", "点击发布圈圈");
        data.put("ActionValue", viewPager.getCurrentItem() == 0 ? "关注" : "推荐");
        MyCommonRequestUtil.Companion.log(data);
    }

    /**
     * Reloads only the visible page: the follow page through its banner-click handler, the
     * recommend page through reloadData.
     */
    public void refreshView() {
        if (viewPager.getCurrentItem() == 0) {
            homeFollowFragment.ugcNewFollowMessageTVClick();
        } else {
            homeRecommendFragment.reloadData();
        }
    }
}

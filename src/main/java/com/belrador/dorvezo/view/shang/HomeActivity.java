/*
 * Hosts the app's five main tabs and coordinates how they are shown. Tab clicks from tabView go to
 * show methods that hide every known fragment and then add or show one in R.id.fragment_container.
 * A separate ViewPager path builds pages lazily into fragmentList and uses mId, the current index,
 * to send pause, resume and selection callbacks. onCreate first consumes a stored push payload,
 * then registers for EventBus events and a local logout broadcast, both released in onDestroy, and
 * schedules a delayed check for a downloaded APK. Back presses return to tab 0, or exit on a
 * second press within two seconds.
 */
package com.belrador.dorvezo.view.shang;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.selnomex.basesdk.base.util.MyAppUtils;
import com.selnomex.basesdk.base.util.MyJsonUtil;
import com.selnomex.basesdk.base.util.MySharedPreferenceUtils;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.common.MyApplication;
import com.belrador.dorvezo.core.FileUtils;
import com.belrador.dorvezo.entity.BusCenter;
import com.belrador.dorvezo.entity.HomeDataSet;
import com.belrador.dorvezo.entity.UMengPushBackModel;
import com.belrador.dorvezo.entity.UMengPushModel;
import com.belrador.dorvezo.my.modules.message.MyMessageVC;
import com.belrador.dorvezo.my.modules.mine.ZMMineFragment;
import com.belrador.dorvezo.my.modules.ugc.home.ZMUGCHomeFragment_;
import com.belrador.dorvezo.my.modules.webview.ZMWebViewFragment;
import com.belrador.dorvezo.utils.DensityUtil;
import com.belrador.dorvezo.utils.ExitApplication;
import com.belrador.dorvezo.utils.LocalHtml5Util;
import com.belrador.dorvezo.utils.MyDialog;
import com.belrador.dorvezo.utils.MyDialogListener;
import com.belrador.dorvezo.utils.MyUtils;
import com.belrador.dorvezo.utils.UtilShare;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.view.BaseActivity;
import com.belrador.dorvezo.view.customview.ShangHomeTabView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 首页，包含五个tab页面
 *
 */
public class HomeActivity extends BaseActivity {
    public ShangHomeTabView tabView;
    /**
     * Fragments placed in the container by the show methods; each stays null until its tab is
     * first opened, and hideAllFragement skips null ones.
     */
    ZMUGCHomeFragment_ friendsFragment;
    HomeFragment_ homeFragment;
    MyWebViewFragment myWebViewFragment;

    MyMessageVC messageVC;
    ZMMineFragment userMineFragment;

    ViewPager viewPager;

    // 上次按返回键的时间，用于两次返回退出
    long lastPressedTime = 0;
    /**
     * Pages created by the adapter, keyed by tab index 0 to 4; this map is separate from the
     * fragment fields above, so a fragment opened by a show method is not stored here.
     */
    SparseArray<BaseHomeFragment> fragmentList = new SparseArray<>();
    //==============================
    //tab切换的索引
    //每次onresume,通知当前索引的页面：  onHomePageResume()
    protected int mId = 0;

    /**
     * Creates each page on first request by reflection and caches it in fragmentList, so later
     * calls for the same index return the same instance. If instantiation throws, the exception is
     * swallowed and getItem returns null.
     */
    FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

        @Override
        public Fragment getItem(int i) {
            try {
                if (fragmentList.get(i) == null)
                {
                    switch (i) {
                        case 0:
                            fragmentList.put(i, HomeFragment_.class.newInstance());
                            break;
                        case 1:
                            fragmentList.put(i, ZMUGCHomeFragment_.class.newInstance());
                            break;
                        case 2:
                            fragmentList.put(i, MyMessageVC.class.newInstance());
                            break;
                        case 3:
                            fragmentList.put(i, ZMMineFragment.class.newInstance());
                            break;
                        case 4:
                            fragmentList.put(i, ZMWebViewFragment.class.newInstance());//哇塞伙伴
                            break;
                    }
                }
            } catch (Exception e) {
            }
            return fragmentList.get(i) ;
        }

        @Override
        public int getCount() {
            // Fixed at five pages, matching the cases above; no other index gets a page, so
            // getItem would return null for it.
            return 5;
        }
    };

    /**
     * Hides every tab fragment created so far in its own transaction, committed at once. Callers
     * begin their transaction first but commit it after this one, and commits are applied in
     * order, so the hide takes effect before the add or show.
     */
    private void hideAllFragement() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction();

        if (homeFragment != null) {
            fragmentTransaction.hide(homeFragment);
        }

        if (friendsFragment != null) {
            fragmentTransaction.hide(friendsFragment);
        }

        if (messageVC != null) {
            fragmentTransaction.hide(messageVC);
        }

        if (userMineFragment != null) {
            fragmentTransaction.hide(userMineFragment);
        }

        if (myWebViewFragment != null) {
            fragmentTransaction.hide(myWebViewFragment);
        }

        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * On first use adds a new HomeFragment_ to the container before showing it; later calls just
     * show the existing instance.
     */
    public void showHomeFragement() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        hideAllFragement();
        if (homeFragment == null) {
            homeFragment = new HomeFragment_();
            fragmentTransaction.add(R.id.fragment_container, homeFragment);
        }
        fragmentTransaction.show(homeFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void showFriendsFragement() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        hideAllFragement();
        if (friendsFragment == null) {
            friendsFragment = new ZMUGCHomeFragment_();
            fragmentTransaction.add(R.id.fragment_container, friendsFragment);
        }
        // Runs on every switch to this tab, including right after creation before the transaction
        // is committed.
        friendsFragment.onTabRefresh();
        fragmentTransaction.show(friendsFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void showMessageFragement() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        hideAllFragement();
        if (messageVC == null) {
            messageVC = new MyMessageVC();
            fragmentTransaction.add(R.id.fragment_container, messageVC);
        } else {
            // Only an existing message fragment is asked to reload; a new one is just added.
            messageVC.requestData();
        }

        fragmentTransaction.show(messageVC);
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void showUserMineFragement() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        hideAllFragement();
        if (userMineFragment == null) {
            userMineFragment = new ZMMineFragment();
            fragmentTransaction.add(R.id.fragment_container, userMineFragment);
        } else {
            // Repeat visits refresh the mine tab; the first visit only adds it.
            userMineFragment.tabRefresh();
        }
        fragmentTransaction.show(userMineFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void showPartnerFragement() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        hideAllFragement();
        if (myWebViewFragment == null) {
            myWebViewFragment = new MyWebViewFragment_();
            fragmentTransaction.add(R.id.fragment_container, myWebViewFragment);
        }
        // Refreshed on every visit, as with the friends tab.
        myWebViewFragment.onTabRefresh();
        fragmentTransaction.show(myWebViewFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    // =================
    // 直接渲染数据 ，缓存
    private HomeDataSet dataSet;

    /**
     * Lazily creates the shared home data cache, so callers never get null.
     */
    public HomeDataSet getDataSet() {
        if (dataSet == null)
            dataSet = new HomeDataSet();
        return dataSet;
    }

    @Override
    protected boolean shouldImplementsTranslucentStatus() {
        return true;
    }

    @Override
    protected boolean useTinter() {
        return false;
    }

    /**
     * Looks up the adapter page at the ViewPager's current index; returns null if that page has
     * not been built.
     */
    public BaseFragment<HomeActivity> getCurrentFragment() {
        return fragmentList.get(viewPager.getCurrentItem());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Starts at tab 0; replaced below by the saved index when state is restored.
        mId = 0;
        // A stored isExit flag is consumed once; finish() only schedules the close, so the rest of
        // onCreate still runs.
        if (MySharedPreferenceUtils.getValue("isExit", false)) {
            MySharedPreferenceUtils.remove("isExit");
            finish();
        }
        // Fresh launches reset ExitApplication; recreations from saved state keep it.
        if (savedInstanceState == null) {
            ExitApplication.getInstance().clear();
        }
        // A push payload saved as JSON is handled here, before the superclass setup and the UI.
        String pushobj = MySharedPreferenceUtils.getValue("pushobj", "");
        if (pushobj.isEmpty() == false) {
            List allMsgType = Arrays.asList(new String[]{
                    "url", "comments", "comment", "packages",
                    "hotelList", "strategy", "hotel", "orders", "order", "wallet", "home", "user"});

            UMengPushBackModel model = MyJsonUtil.toModel(pushobj, UMengPushBackModel.class);
            // Needs a parsed model whose custom part has a non-empty msgType, and a type from the
            // list above. Only then is the stored payload removed, so payloads of other types stay
            // saved.
            if (model != null && model.body.custom != null && !Utils.isEmpty(model.body.custom.getMsgType())) {
                UMengPushModel push = model.body.custom;
                if (push != null && allMsgType.contains(push.getType())) {
                    String pushaction = push.getAction();
                    MySharedPreferenceUtils.remove("pushobj");
                    Log.d("messageTag", "onMessage:removeObj ");
                    // Actions containing the Udesk scheme open Udesk; any other action goes to the
                    // generic router with this activity.
                    if (pushaction.contains("whotelapp://gotoUdesk")) {
                        MyApplication.gotoUDesk(null);
                    } else {
                        Utils.go.gotoAction(this, push.getAction());
                        Log.d("messageTag", "go");
                    }
                }
            }
        }

        // The superclass gets null, so it sees no saved state and restores no old fragments; the
        // show methods then start from empty fields and add fresh ones.
        super.onCreate(null);
        // Screen metrics are read once; a non-zero width means they are already set.
        if (Utils.screenWidth == 0)
            DensityUtil.InitMetricWith(getWindowManager());

        Utils.InitSerialNum(this);
        initBroad();
        EventBus.getDefault().register(this);

        // ======
        if (savedInstanceState != null) {
            // Defaults to -1 if the key is absent; onResume and onPause then find no page at that
            // key.
            mId = savedInstanceState.getInt("index", -1);
        }

        checkAPKFile();


        //注销后返回首页
        Boolean isFromLoggof = this.getIntent().getBooleanExtra("isFromLogoff", false);
        if (isFromLoggof) {
            this.getIntent().putExtra("isFromLogoff", false);
            MyUtils.showToast(this, "注销账号成功");
        }

        // Always opens on the home tab, whatever mId was restored to.
        showHomeFragement();

    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        // Saves the current tab index, which onCreate reads back under the same key.
        bundle.putInt("index", mId);
        super.onSaveInstanceState(bundle);
    }


    @Override
    public void onEventMainThread(Object event) {
        if (event != null) {
            if (event instanceof BusCenter.NeedLoginEvent) {
                noticeReLogin();

            } else if (event instanceof BusCenter.OnApkDownlaodFinishEvent) {
                // Marks the dialog as shown so the delayed check in checkAPKFile does not show a
                // second one.
                isShowingInstallDialog = true;
                Utils.go.showInstallDialog(this, LocalHtml5Util.PATH_DOWNLOAD_APK);
            } else if (event instanceof BusCenter.NoticeGotoMagic) {//第一次魔法
                UtilShare.saveDataByUser(this, "isFirstTimeShowMagiCall", false);
            } else if (event instanceof BusCenter.TabbarNeedSetMineIndexEvent) {
                // Highlights index 3, the mine tab in both the adapter order and the click order.
                if (tabView != null)
                    tabView.setIconAndTextColor(3);
            }
        }
    }

    /**
     * Set to true once an install dialog is shown and never reset here, so the dialog appears at
     * most once per activity instance.
     */
    private boolean isShowingInstallDialog = false;

    // 3s后检查是否需要安装
    private void checkAPKFile() {
        // One-shot 3-second timer delivered on the main thread, so isFinishing and the dialog can
        // be used directly. The dialog appears only if the activity is still alive, no dialog has
        // been shown, the file exists and FileUtils reports it as new. Any Throwable is printed
        // and ignored.
        Observable.timer(3, TimeUnit.SECONDS).observeOn(
                AndroidSchedulers.mainThread()).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                try {
                    if (isFinishing()) return;
                    if (isShowingInstallDialog) return;
                    File apkFile = new File(LocalHtml5Util.PATH_DOWNLOAD_APK);
                    if (!apkFile.exists())
                        return;
                    if (FileUtils.isAPKFileNew(HomeActivity.this, LocalHtml5Util.PATH_DOWNLOAD_APK)) {

                        isShowingInstallDialog = true;
                        Utils.go.showInstallDialog(HomeActivity.this, LocalHtml5Util.PATH_DOWNLOAD_APK);

                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows a relogin prompt; the confirm handler only calls the base listener.
     */
    private void noticeReLogin() {
        MyDialog.createDialog(this)
                .setTitle("提示")
                .setMessage("您的登录已经过期,或者密码已经修改\n请重新登录!")
                .setSureListener(new MyDialogListener() {
                    @Override
                    public void OnSureListener() {
                        super.OnSureListener();
                    }
                }).show();
    }


    //广播接收器
    BroadcastReceiver publishbroad = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only local broadcasts reach this receiver, since it is registered through
            // LocalBroadcastManager.
            String action = intent.getAction(); //所有应用内的Broadcast声明为本地的

            //用户登出时执行登出动作
            if (("BROAD_ACTION_LOGOUT").equals(action)) {
                HomeActivity.this.finish();
            }
        }
    };


    /**
     * Registered in onCreate and unregistered in onDestroy; the action string must match the one
     * senders use.
     */
    private void initBroad() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("BROAD_ACTION_LOGOUT");
        LocalBroadcastManager.getInstance(this).registerReceiver(publishbroad, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (fragmentList != null) {
            // SparseArray size is a count of entries, not the highest key. With pages 0 and 1
            // built (size 2) and mId 3, the check fails and nothing is called. With mId -1 the
            // lookup returns null and is skipped.
            if (fragmentList.size() > mId) {
                if (fragmentList.get(mId) != null)
                    fragmentList.get(mId).onHomePageResume();
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (fragmentList != null) {
            if (fragmentList.size() > mId) {
                if (fragmentList.get(mId) != null)
                    fragmentList.get(mId).onHomePagePause();
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("messageTag", "onDestroy");
        // Releases both registrations from onCreate, so the bus and the broadcast manager stop
        // referencing this activity.
        EventBus.getDefault().unregister(this);
        // 取消注册广播
        LocalBroadcastManager.getInstance(this).unregisterReceiver(publishbroad);
    }

    // ======================

    void initListener() {

        // With five pages, a limit of 4 keeps every other page alive, so built pages are not
        // destroyed when swiped away.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(adapter);

        tabView.setOnTabItemClickListener(new ShangHomeTabView.OnTabItemClickListener() {
            @Override
            public void onTabItemClick(int index) {
                HomeActivity.this.onTabItemClick(index);
            }

            @Override
            public void onTabItemAgainClick(int index) {
                HomeActivity.this.onTabItemAgainClick(index);
            }
        });

        // Moves the pause/resume pair from the old page to the new one. If no page exists at the
        // old mId, mId is left unchanged.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabView.setIconAndTextColor(position);

                if (null != fragmentList && fragmentList.get(mId) != null) {
                    fragmentList.get(mId).onHomePagePause();
                    mId = position;
                    fragmentList.get(mId).onHomePageResume();
                }
            }


        });
        // Posted so it runs after the current message, once the adapter has had a chance to build
        // pages; the current page is told directly that it is selected.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                //不用setPrimaryitem 直接调onselected
                if (fragmentList.get(mId) != null) {
                    fragmentList.get(mId).onSelected();
                }
            }
        });
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Returns the live page map as a raw SparseArray; changes made by callers affect this
     * activity.
     */
    public SparseArray getFragmentList() {
        return (SparseArray) fragmentList;
    }

    /**
     * Maps tab indexes 0 to 4 to the show methods; other values do nothing.
     */
    private void onTabItemClick(int index) {
        if (index == 0) {
            showHomeFragement();
        } else if (index == 1) {
            showFriendsFragement();
        } else if (index == 2) {
            showMessageFragement();
        } else if (index == 3) {
            showUserMineFragement();
        } else if (index == 4) {
            showPartnerFragement();
        }
    }

    private void onTabItemAgainClick(int index) {
        // 再次点击
        if (index == 0) {
            // Scrolls the home WebView back to the top only when the app-wide tab view has backTop
            // set and tab 0 is current, then resets the home tab's look.
            if (MyApplication.sharedInstance().tabView.backTop &&
                    MyApplication.sharedInstance().currentTabSelectedIndex == 0
                    ) {
                // webview滚回顶部
                homeFragment.webView.flingScroll(0, 0);
                homeFragment.webView.scrollTo(0, 0);
                MyApplication.sharedInstance().tabView.setNormalHome();
            }
        } else if (index == 1) {
            // A repeat tap on tab 1 refreshes the friends view; other tabs ignore repeat taps.
            friendsFragment.refreshView();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first returns to tab 0 from any other tab.
        if (MyApplication.sharedInstance().currentTabSelectedIndex != 0) {
            tabView.setSelected(0);
        } else {
            long currentTimeMillis = System.currentTimeMillis();
            // For example, a first press at 10000 ms shows the toast and stores 10000. A press at
            // 11500 (1500 < 2000) exits, while one at 12500 shows the toast again. lastPressedTime
            // starts at 0, so the first press never exits.
            if ((currentTimeMillis - lastPressedTime < 2000)) {
                ExitApplication.getInstance().exit();
            } else {
                MyAppUtils.showToast("再按一次退出");
                lastPressedTime = currentTimeMillis;
            }
        }
    }
}

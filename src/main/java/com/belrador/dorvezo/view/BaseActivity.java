/*
 * Common base for the app's activities. onCreate applies the debug server hosts and registers the
 * activity with the navigation manager and exit list, and onDestroy undoes the exit-list entry and
 * releases Rx subscriptions and the loading dialog. Both setContentView overloads wrap the
 * subclass layout inside one shared base layout. Subclasses can call a retry fragment, a lazily
 * built loading dialog and a snackbar helper. onPause and onResume work as a pair to detect a
 * return from the background and to run an optional resume task, and holding both volume keys
 * toggles a static debug flag.
 */
package com.belrador.dorvezo.view;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.androidadvance.topsnackbar.TSnackbar;
import com.google.android.material.snackbar.Snackbar;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.common.MyApplication;
import com.belrador.dorvezo.entity.BusCenter;
import com.belrador.dorvezo.my.base.utils.ClipboardUtil;
import com.belrador.dorvezo.my.base.utils.MyNavigationManager;
import com.belrador.dorvezo.my.base.utils.ZMDebugUtil;
import com.belrador.dorvezo.my.modules.ugc.post.base.ZMUGCUtil;
import com.belrador.dorvezo.utils.D;
import com.belrador.dorvezo.utils.DensityUtil;
import com.belrador.dorvezo.utils.ExitApplication;
import com.belrador.dorvezo.utils.LoadingDialog;
import com.belrador.dorvezo.utils.MyUtils;
import com.belrador.dorvezo.utils.StatusBarUtils;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.utils.analytics.AnalyticsUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

import rx.internal.util.SubscriptionList;

import dorvezo.belrador.com.lib.utils.Tinter;

/**
 * 此Activity主要是方便添加适应沉浸式状态栏，并在需要状态栏的情况下自动加上状态栏（在4.4系统以上）
 */
public abstract class BaseActivity extends FragmentActivity implements IWXAPIEventHandler {
    /**
     * This tag is used both when the retry fragment is added and when isRetryViewVisible looks it
     * up, so the two always refer to the same fragment.
     */
    public static final String FRAGMENT_TAG_RETRY = "FRAGMENT_TAG_RETRY";
    public static final int MODE_RETRY_CANCEL = 0x05;
    /**
     * This field is static, so one toggle in onKeyUp changes the debug-info state for every
     * activity at once.
     */
    public static boolean mShowDebugInfo = false;
    /**
     * Only the int-layout setContentView overload sets this, to the id of the wrapper container
     * that holds the subclass layout.
     */
    public int rootViewResId = 0;
    /**
     * The int-layout setContentView sets this to true on API 19 and above; the View overload
     * leaves it unchanged.
     */
    public boolean usedTranslucentStatus = false;
    /**
     * Subclasses add subscriptions here so they share this activity's lifetime; onDestroy
     * unsubscribes and clears them all.
     */
    public SubscriptionList subscriptionList = new SubscriptionList();
    /**
     * Once set through setShouldExitApp, every BaseActivity that resumes finishes itself at once,
     * until the flag is reset to false.
     */
    private static boolean shouldExitApp = false;
    /**
     * showDialog creates this lazily; hideDialog and onDestroy set it back to null, so the next
     * showDialog builds a new one.
     */
    private LoadingDialog dialog;
    /**
     * This holds the most recent retry fragment, and showRetryView reuses it only while it is
     * still added.
     */
    private RetryFragment fragment;
    private Runnable onResumeTask;
    /**
     * The onEvent handler here is empty; onDestroy unregisters this object from the default
     * EventBus.
     */
    private Object mEventHandler = new Object() {
        public void onEvent(BusCenter.ShowSnackMessageEvent event) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        D.dTimer("onCreate ------------ " + this.getClass().toString());
        super.onCreate(savedInstanceState);
        // In debug builds, the server host triple chosen in ZMDebugUtil replaces the application's
        // main, UGC and web hosts, so subclasses that call super first already see the chosen
        // hosts.
        if (MyApplication.sharedInstance().isDebug(this)) {
            String[] host = ZMDebugUtil.getServerHost();
            MyApplication.sharedInstance().serverHost = host[0];
            MyApplication.sharedInstance().serverHost_UGC = host[1];
            MyApplication.sharedInstance().serverHost_Web = host[2];
            MyApplication.sharedInstance().serverHostIndex = ZMDebugUtil.getServerIndex();
        }
        System.out.println("" + getLocalClassName());
        // The screen metrics are static and zero until they are measured, so only the first
        // activity created does the measuring.
        if (Utils.screenWidth == 0) {
            DensityUtil.InitMetricWith(getWindowManager());
        }
        // The theme is applied before any setContentView call, which subclasses make after
        // super.onCreate.
        setTheme(R.style.AppTheme_NoActionBar);
        MyNavigationManager.INSTANCE.push(this);
        ExitApplication.getInstance().addActivity(this);
        StatusBarUtils.setStatusBarFontDark(this, true);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The subclass layout is inflated into appMyRootLayout inside the shared base layout
        // instead of being set directly, so base views such as the tint status bar are present in
        // every subclass.
        super.setContentView(R.layout.m_layout_base);
        ViewGroup rootLayout = (ViewGroup) findViewById(R.id.appMyRootLayout);
        rootViewResId = R.id.appMyRootLayout;
        getLayoutInflater().inflate(layoutResID, rootLayout);
        usedTranslucentStatus = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        // In this overload the tint status bar is always hidden, whatever useTinter returns; only
        // the View overload consults it.
        findViewById(R.id.appMyTintStatusBar).setVisibility(View.GONE);
        Tinter.enableIfSupport(this, true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        System.out.println("11111111" + getLocalClassName());
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(R.layout.m_layout_base);
        ViewGroup rootLayout = (ViewGroup) findViewById(R.id.appMyRootLayout);
        rootLayout.addView(view);
        // useTinter decides visibility here; a subclass returns false to hide the bar.
        findViewById(R.id.appMyTintStatusBar).setVisibility(useTinter() ? View.VISIBLE : View.GONE);
        Tinter.enableIfSupport(this, true);
    }

    protected void animExit() {
        // finish runs first so the exit transition applies to this closing activity.
        finish();
        MyUtils.animExit(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both volume keys are consumed so they do not change the volume on these screens; the
        // pressed state is kept for the two-key combination checked in onKeyUp.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            D.d("onKeySown voice key DOWN");
            isDownKeyPressing = true;
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            D.d("onKeyDown voice key UP");
            isUpKeyPressing = true;
            return true;
        }
        D.d("onKeyDown : " + keyCode);
        return super.onKeyDown(keyCode, event);
    }

    boolean isDownKeyPressing = false;
    boolean isUpKeyPressing = false;

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The check runs before either flag is cleared, so the first key released while both are
        // held toggles the flag once. Example: press down, press up, release up, and both flags
        // are true, so it toggles; then release down, and the up flag is already false, so nothing
        // toggles.
        if (isDownKeyPressing && isUpKeyPressing) {
            mShowDebugInfo = !mShowDebugInfo;
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            D.d("onKeyUp voice key DOWN");
            isDownKeyPressing = false;
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            D.d("onKeyUp voice key UP");
            isUpKeyPressing = false;
            return true;
        }
        D.d("onKeyUp : " + keyCode);
        return super.onKeyUp(keyCode, event);
    }

    public void hideRetryView() {
        // If the fragment has a view, it is only hidden so showRetryView can show it again; a
        // fragment that is added but has no view is removed instead. Without a retry fragment
        // nothing happens.
        if (fragment != null && fragment.getView() != null) {
            fragment.getView().setVisibility(View.GONE);
        } else if (fragment != null && fragment.isAdded()) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .remove(fragment)
                    .commit();
        }
    }

    public void showRetryView(int resId) {
        showRetryView(resId, MODE_RETRY_CANCEL);
    }

    public void showRetryView(int resId, int retryMode) {
        // While a retry fragment is still added, its view is simply made visible again; otherwise
        // a new fragment is built whose buttons call onRetryClicked and onCancelClicked.
        if (fragment != null && fragment.isAdded()) {
            fragment.getView().setVisibility(View.VISIBLE);
            return;
        }
        fragment = RetryFragment.newInstance(new Runnable() {

            @Override
            public void run() {
                onRetryClicked();
            }
        }, new Runnable() {

            @Override
            public void run() {
                onCancelClicked();
            }
        });
        // The fragment is added only when the container resId exists and is visible. If it is not
        // added it stays in the field unadded, and a later call builds another. An
        // IllegalStateException from committing the transaction is caught and printed, and the
        // retry view then stays hidden.
        try {
            View view = findViewById(resId);
            if (view != null && view.getVisibility() == View.VISIBLE) {
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(resId, fragment, FRAGMENT_TAG_RETRY)
                        .commit();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        D.dTimer("onDestroy ----------- " + this.getClass().toString());
        ExitApplication.getInstance().removeActivity(this);
        super.onDestroy();
        // Unsubscribing here keeps pending Rx callbacks from reaching a destroyed activity, and
        // dismissing the dialog releases its window along with the activity.
        EventBus.getDefault().unregister(mEventHandler);
        if (subscriptionList != null) {
            subscriptionList.unsubscribe();
            subscriptionList.clear();
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void finish() {
        // The soft keyboard is hidden before finishing so it does not stay open over the next
        // screen.
        Utils.hideSoftInput(this);
        super.finish();
    }

    public boolean isRetryViewVisible() {
        // The lookup goes by tag through the fragment manager rather than the field, and
        // hideRetryView's GONE view makes isVisible false.
        Fragment fr = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_RETRY);
        return fr != null && fr.isVisible();
    }

    /**
     * By default both retry and cancel only hide the retry view, and they do nothing if no retry
     * fragment was ever created; subclasses override this to reload.
     */
    protected void onRetryClicked() {
        if (fragment == null) {
            return;
        }
        hideRetryView();
    }

    protected void onCancelClicked() {
        if (fragment == null) {
            return;
        }
        hideRetryView();
    }

    @Override
    public void onBackPressed() {
        // While the retry view is showing, back acts as cancel and keeps the user on this screen.
        if (isRetryViewVisible()) {
            onCancelClicked();
        } else {
            super.onBackPressed();
            MyUtils.animExit(this);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    //判断App是否退到后台
    private boolean isApplicationBroughtToBackground() {
        // Only the top task is read. If its top activity belongs to another package, the app
        // counts as sent to the background; an empty task list counts as foreground.
        ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(this.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page-level analytics run only for subclasses that enable needAnalytics, while the
        // MobclickAgent resume is reported for every activity.
        if (needAnalytics()) {
            AnalyticsUtil.onPageStart(this.getClass().getSimpleName());
        }
        MobclickAgent.onResume(this);
        // The exit check comes before the resume task, so an activity that is finishing never runs
        // it.
        if (shouldExitApp) {
            finish();
            return;
        }
        if (onResumeTask != null) {
            onResumeTask.run();
        }
        //判断app是否从后台回来
        if (wasBackground) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.e("aa", "从后台回到前台");
                    ClipboardUtil.Companion.getClipText(getBaseContext());
                }
            }, 1000);
        }
        wasBackground = false;
    }

    /**
     * onPause sets this and onResume clears it.
     */
    public boolean wasBackground = false;

    public Runnable getOnResumeTask() {
        return onResumeTask;
    }

    /**
     * This replaces any earlier task, and null turns the resume task off.
     */
    public void setOnResumeTask(Runnable onResumeTask) {
        this.onResumeTask = onResumeTask;
    }

    public static void setShouldExitApp(boolean shouldExitApp) {
        BaseActivity.shouldExitApp = shouldExitApp;
    }

    public void showSnackMessage(String message, String action, String actionText) {
        // One message produces two indefinite bars: a bottom Snackbar on the content view, and a
        // top TSnackbar on mSnackBarHome when the layout has one, otherwise on the content view.
        // Both action buttons make the same gotoAction call with action.
        View parent;
        parent = (CoordinatorLayout) findViewById(R.id.mSnackBarHome);
        if (parent == null) {
            parent = findViewById(android.R.id.content);
        }
        Snackbar.make(findViewById(android.R.id.content),
                message
                , Snackbar.LENGTH_INDEFINITE).setAction(actionText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.go.gotoAction(BaseActivity.this, action);
            }
        }).show();

        TSnackbar tSnackbar = TSnackbar.make(parent, message, TSnackbar.LENGTH_INDEFINITE);
        tSnackbar.setActionTextColor(Color.YELLOW);
        tSnackbar.setAction(actionText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.go.gotoAction(BaseActivity.this, action);
            }
        }).show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (needAnalytics()) {
            AnalyticsUtil.onPageEnd(this.getClass().getSimpleName());
        }
        // This is checked in onPause because another package's activity may already be on top by
        // then.
        if (isApplicationBroughtToBackground()) {
            wasBackground = true;
        }
        MobclickAgent.onPause(this);
    }

    protected int getResColor(int resId) {
        // Context.getColor exists only from API 23; older versions use the deprecated
        // Resources.getColor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return getColor(resId);
        }
        //noinspection deprecation
        return getResources().getColor(resId);
    }

    /**
     * 显示dialog
     */
    public void showDialog() {
        // No text is passed, so a reused dialog keeps whatever message it showed last.
        showDialog(null, 0);
    }

    /**
     * 显示dialog
     */
    public void showDialog(String text) {
        showDialog(text, 0);
    }

    /***
     * 显示dialog
     */
    public void showDialog(String text, int styleId) {
        // The dialog is built once per show/hide cycle: centred, cancelable, and sized to the
        // screen width and height stored in Utils.
        if (dialog == null) {
            dialog = new LoadingDialog(this, R.style.myprogressdialog);
            dialog.setContentView(R.layout.loading_dialog_new);
            dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
            dialog.setCancelable(true);
            // 设置宽高
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.width = Utils.screenWidth;
            layoutParams.height = Utils.screenHeight;

            dialog.getWindow().setAttributes(layoutParams);
        }
        // Null or empty text leaves the previous message in place.
        if (!TextUtils.isEmpty(text)) {
            dialog.setMessage(text);
        }
        // Repeated calls do not show the dialog twice, but the black background below is set on
        // every call.
        if (!dialog.isShowing()) {
            dialog.show();
        }
        dialog.setBlackBackground(true);
    }

    /**
     * 关闭dialog
     */
    public void hideDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    //--------------  Event bus Event Acton  --------------

    public void onEventMainThread(Object message) {
        // Only user-info and login-state events mark the page for refresh, and nothing is redrawn
        // here; subclasses read shouldRefreshView and call disableRefreshView once they have
        // refreshed.
        if (message instanceof BusCenter.UserInfoChangeEvent
                || message instanceof BusCenter.LoginStateChangeEvent) {
            enableRefreshView();
        }
    }

    private boolean shouldRefreshView = false;

    public boolean shouldRefreshView() {
        return shouldRefreshView;
    }

    public void enableRefreshView() {
        shouldRefreshView = true;
    }

    public void disableRefreshView() {
        shouldRefreshView = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //2002代表从视频页面要去发布页面
        if (requestCode == 2002 && data != null) {
            ZMUGCUtil.gotoPostVideo(this, data);
        } else {
            // Any other result goes to UMShareAPI. The super call always runs after either branch.
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Every request type falls to the empty default.
        switch (baseReq.getType()) {
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Every response type falls to the empty default.
        switch (baseResp.getType()) {
            default:
                break;
        }
    }

    protected boolean needAnalytics() {
        return false;
    }

    protected boolean shouldImplementsTranslucentStatus() {
        return false;
    }

    /**
     * Only setContentView(View) reads this.
     */
    protected boolean useTinter() {
        return true;
    }
}

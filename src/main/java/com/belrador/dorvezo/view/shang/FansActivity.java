/*
 * Hosts one FragmentMyFans in the container for the user given by the injected hostUserID and
 * hostUserName. The "mode" int extra defaults to 0. The activity closes itself when a local
 * "BROAD_ACTION_LOGOUT" broadcast arrives. The receiver is registered in onCreate and unregistered
 * in onDestroy. The back key is passed to the current fragment when one exists.
 */
package com.belrador.dorvezo.view.shang;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.core.AsyncImageLoader;
import com.belrador.dorvezo.utils.DensityUtil;
import com.belrador.dorvezo.utils.StatusBarUtils;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_fans)
public class FansActivity extends BaseFragmentSwitchActivity {

    @ViewById
    FrameLayout container;

    FragmentMyFans fragmentHome;
    @Extra
    String hostUserName;
    @Extra
    String hostUserID;
    AsyncImageLoader asyncImageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the receiver lives only as long as the
        // activity.
        initBroad();
    }

    @AfterViews
    void initViews() {
        // Same status bar adjustment as elsewhere: status bar height in dp minus 24 dp becomes the
        // container's top margin, so a 30 dp bar gives 6 dp.
        int statusBarHeight = DensityUtil.px2dip(this, StatusBarUtils.getStatusBarHeight(this));
        statusBarHeight = statusBarHeight - 24;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
        layoutParams.topMargin = DensityUtil.dip2px(this, statusBarHeight);
        container.setLayoutParams(layoutParams);
    }


    BroadcastReceiver publishbroad = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("BROAD_ACTION_LOGOUT".equals(action)) {
                finish();
            }
        }
    };

    private void initBroad() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("BROAD_ACTION_LOGOUT");
        LocalBroadcastManager.getInstance(this).registerReceiver(publishbroad, filter);
    }

    @AfterViews
    void initListener() {
        fragmentHome = FragmentMyFans.newInstance(getIntent().getIntExtra("mode", 0), hostUserID, hostUserName);
        // The fragment is added to the inherited fragments list before addFragment places it in
        // R.id.container.
        fragments.add(fragmentHome);
        addFragment(0, fragmentHome, R.id.container);
    }

    @Override
    public void onBackPressed() {
        // When a fragment is current, only it handles the back press; the activity's default back
        // runs only when getCurrentFragment returns null.
        BaseFragment<BaseFragmentSwitchActivity> currentFragment = getCurrentFragment();
        if (currentFragment != null) {
            currentFragment.onBackPressed();
        } else super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(publishbroad);
    }
}

/*
 * Base fragment that keeps its host activity as a typed parent, listens on the default EventBus
 * while alive, and collects Rx subscriptions that are cancelled when it is destroyed. onCreate
 * caches the parent, creates the image loader and registers with the bus; onDestroy unregisters
 * and unsubscribes, so the two must stay paired. Page analytics are reported from onResume and
 * onPause only when a subclass makes needAnalytics return true.
 */
package com.belrador.dorvezo.view.shang;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belrador.dorvezo.core.AsyncImageLoader;
import com.belrador.dorvezo.utils.D;
import com.belrador.dorvezo.utils.ExitApplication;
import com.belrador.dorvezo.utils.MyUtils;
import com.belrador.dorvezo.utils.analytics.AnalyticsUtil;

import de.greenrobot.event.EventBus;

import rx.internal.util.SubscriptionList;

public class BaseFragment<T extends FragmentActivity> extends Fragment {

    protected AsyncImageLoader imageLoader;
    public T mParent;

    protected RelativeLayout lyt_container;
    protected ViewGroup lyt_navbar;

    public SubscriptionList subscriptionList = new SubscriptionList();

    protected View view_content;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast is unchecked because T is erased, so any FragmentActivity host passes here and
        // a mismatch only fails where mParent is used as the concrete type.
        mParent = (T) getActivity();
        imageLoader = new AsyncImageLoader();
        // Registration is undone in onDestroy; the empty onEvent(Object) below is the catch-all
        // handler the bus finds on every subclass.
        EventBus.getDefault().register(this);
    }

    /**
     * Re-reads the activity when mParent is still unset, which needs the fragment to be attached
     * at that moment.
     */
    public Application getApplication() {
        if (mParent == null)
            mParent = (T) getActivity();
        return mParent.getApplication();
    }

    @Override
    public void onDestroy() {
        D.dTimer("fragment onDestroy : " + this.getClass().getName());
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancels every request a subclass added, for example the paging subscribers, so results
        // no longer reach a destroyed fragment.
        if (subscriptionList != null)
            subscriptionList.unsubscribe();
    }

    @Override
    public Context getContext() {
        // super.getContext() is null while detached, so the application context is returned
        // instead.
        Context context = super.getContext();
        if (context == null)
            context = getApplication();
        return context;
    }

    /**
     * On the home activity a second press within 2000 ms exits: a press at t shows a toast and
     * stores t, a press at t+1500 finishes and exits, and one at t+2500 shows the toast again.
     * Other hosts just finish with the exit animation.
     */
    public void onBackPressed() {
        if (mParent != null)
            if (mParent instanceof HomeActivity) {
                if ((System.currentTimeMillis() - lastPressedTime) < 2000) {
                    mParent.finish();
                    ExitApplication.getInstance().exit();
                } else {
                    MyUtils.showToastShort(getActivity(), "再按一次退出");
                    lastPressedTime = System.currentTimeMillis();
                }
            } else {
                mParent.finish();
                MyUtils.animExit(getActivity());
            }
    }

    /**
     * Starts at 0, so the first press always gives a huge gap and shows the toast.
     */
    long lastPressedTime = 0;

    public void onEvent(Object o) {

    }

    /**
     * API 23 and up reads the color through the activity; older versions use the resources call
     * without a theme.
     */
    protected int getResColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return getActivity().getColor(color);
        } else {
            return getResources().getColor(color);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (needAnalytics()) {
            AnalyticsUtil.onPageStart(getClass().getSimpleName());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (needAnalytics()) {
            AnalyticsUtil.onPageEnd(getClass().getSimpleName());
        }
    }

    /**
     * Defaults to false; subclasses return true to report page start and end under their simple
     * class name.
     */
    protected boolean needAnalytics() {
        return false;
    }
}

/*
 * Shows the configured follow page as web content inside the shared HTML home fragment, with the
 * title bar hidden and the content offset by a margin derived from the status bar height. init
 * runs the base setup before sizing mTopSpace. getUrl passes the follow page URL from config
 * through Utils.detailUrl, and onLoadFinish hides the loading indicator.
 */
package com.belrador.dorvezo.view.shang;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.entity.BusCenter;
import com.belrador.dorvezo.utils.DensityUtil;
import com.belrador.dorvezo.utils.StatusBarUtils;
import com.belrador.dorvezo.utils.Utils;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_home_friends_html)
public class HomeFragmentFriendsHTML5 extends BaseHtmlHomeFragment {

    @Override
    public void init() {
        initHeader();
        super.init();
        title_layout.setVisibility(View.GONE);

        int height = StatusBarUtils.getStatusBarHeight(getContext());
        height = DensityUtil.px2dip(getContext(),height);
        // The status bar height is converted to dp, reduced by 24 and converted back to pixels.
        // For example, a 75 px bar at density 3 is 25 dp, which leaves 1 dp and becomes a 3 px top
        // margin.
        height = height-24;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)mTopSpace.getLayoutParams();
        layoutParams.topMargin = DensityUtil.dip2px(getContext(), height);
        mTopSpace.setLayoutParams(layoutParams);
    }


    @ViewById
    View mTopSpace;

    public void onEvent(BusCenter.LoginStateChangeEvent event) {
    }

    private void initHeader() {
    }

    @ViewById
    RelativeLayout title_layout;

    @Override
    protected void load() {
        super.load();
        initHeader();
    }

    @Override
    protected String getTAG() {
        return "HomeFragmentFriendsHTML5";
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_home_friends_html;
    }

    @Override
    protected String getUrl() {
        return Utils.detailUrl(getContext(), Utils.common.getConfigFollowPageUrl(getContext()));
    }

    @Override
    protected void onLoadError() {
    }

    @Override
    protected void onLoadFinish() {
        hideLoading();
    }

    @Override
    protected void onWebViewScrollChanged(int l, int t, int oldl, int oldt) {
        
    }

}

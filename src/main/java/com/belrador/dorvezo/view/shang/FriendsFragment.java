/*
 * An HTML home tab that hides the shared title bar and moves a top spacer down to allow for the
 * status bar. It supplies the layout and tag the base web fragment needs, and hides the loading
 * indicator once a page finishes. Its load-error and scroll hooks do nothing.
 */
package com.belrador.dorvezo.view.shang;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.utils.DensityUtil;
import com.belrador.dorvezo.utils.StatusBarUtils;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_home_friends_html)
public class FriendsFragment extends BaseHtmlHomeFragment {

    @ViewById(R.id.topSpace)
    View mTopSpace;

    @ViewById
    RelativeLayout title_layout;

    @Override
    public void init(){
        initHeader();
        super.init();
        title_layout.setVisibility(View.GONE);
        // The status bar height is converted to dp, 24 dp is subtracted, and the result is turned
        // back into pixels for the spacer's margin. A 25 dp bar gives a 1 dp margin; a bar under
        // 24 dp gives a negative one.
        int statusBarHeight = DensityUtil.px2dip(this.getContext(), StatusBarUtils.getStatusBarHeight(this.getContext()));
        statusBarHeight-=24;
        // The cast requires the spacer's parent to be a `LinearLayout`; any other parent throws
        // `ClassCastException`.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)mTopSpace.getLayoutParams();
        params.topMargin =DensityUtil.dip2px(this.getContext(),statusBarHeight);
        mTopSpace.setLayoutParams(params);
    }

    @Override
    protected void load(){
        // Runs the base load first, then the header setup.
        super.load();
        initHeader();
    }

    @Override
    protected void onLoadError() {

    }

    @Override
    protected void onWebViewScrollChanged(int l, int t, int oldl, int oldt) {

    }

    /**
     * Hides the loading indicator once the page has finished.
     */
    @Override
    protected void onLoadFinish() {
        hideLoading();
    }

    private void initHeader(){

    }

    @Override
    protected String getUrl() {
        return "";
    }


    @Override
    protected int getLayoutRes() {
        // Must name the same layout as the `@EFragment` annotation.
        return R.layout.fragment_home_friends_html;
    }

    @Override
    protected String getTAG() {
        return "HomeFragmentFriendsHTML5";
    }
}

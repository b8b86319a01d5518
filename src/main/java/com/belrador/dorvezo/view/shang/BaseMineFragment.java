/*
 * Abstract base for fragments hosted by HomeActivity that declare a refresh pair and an intercept
 * flag, with analytics off.
 */
package com.belrador.dorvezo.view.shang;

public abstract class BaseMineFragment extends BaseFragment<HomeActivity> {

    public abstract Object onRefresh();

    public abstract void onFinishRefresh(Object o);

    public abstract boolean isMineFragmentShouldIntercept();

    @Override
    protected boolean needAnalytics() {
        return false;
    }
}

package com.belrador.dorvezo.view.shang;

/**
 * Base of the pages of the home screen's tabs. HomeActivity keeps them in one list and tells the
 * current page when it is selected, resumed, paused or its tab is tapped again. hasSelected turns
 * true the first time the page is shown and stays true, so a page can hold back its loading until
 * the user reaches it.
 */
public abstract class BaseHomeFragment extends BaseFragment<HomeActivity> {

    protected boolean hasSelected = false;

    /**
     * Runs once the page's views are bound.
     */
    public abstract void init();

    /**
     * The page has become the current tab.
     */
    public void onSelected() {
        hasSelected = true;
    }

    /**
     * The home screen resumed with this page current, or the pager moved onto it. The first time
     * counts as its selection.
     */
    protected void onHomePageResume() {
        if (!hasSelected) {
            onSelected();
        }
    }

    /**
     * The home screen paused with this page current, or the pager moved away from it.
     */
    protected void onHomePagePause() {
    }

    /**
     * The page's tab was tapped while the home screen shows its tabs.
     */
    protected void onTabRefresh() {
    }
}

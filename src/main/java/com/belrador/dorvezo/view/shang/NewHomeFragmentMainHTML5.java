/*
 * Shows the home page through a list: onCreateView inflates new_home_main_h5, then init looks up
 * mainListView, gives it a NewHomeAdapter and asks that adapter to load the configured home page
 * URL. init uses getView(), so it can only run after onCreateView has returned the layout.
 */
package com.belrador.dorvezo.view.shang;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.view.customview.BetterScrollHtml5WebView;
import com.belrador.dorvezo.view.customview.NewHomeAdapter;

public class NewHomeFragmentMainHTML5 extends BaseHomeFragment {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    BetterScrollHtml5WebView webView;
    ListView mainListView;

    @Override
    public void init() {
        // The horizontal-scroll callback is overridden with an empty body, so scroll state changes
        // cause no action.
        webView = new BetterScrollHtml5WebView(getContext(), null, null) {
            @Override
            protected void onChildHorizontalScrollingStateChanged(boolean isHorizontalScrolling) {

            }
        };
        mainListView = (ListView) getView().findViewById(R.id.mainListView);

        adapter = new NewHomeAdapter(getContext(), null);
        mainListView.setAdapter(adapter);

        // Loads the URL from getUrl with the value 3 passed to updateView.
        adapter.updateView(getUrl(), 3);
    }

    private NewHomeAdapter adapter;

    protected String getUrl() {
        // Utils.detailUrl is applied to the home page URL read from the configuration with mParent
        // from the base class.
        return Utils.detailUrl(getContext(),
                Utils.common.getConfigHomePageUrl(mParent));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.new_home_main_h5, container, false);
    }


}

/*
 * Shows a web page in an HTML5WebView placed inside an inflated layout, with the view's own title
 * bar hidden and built-in zoom controls off. onCreateView reads the "url" argument and loads it,
 * and onFinishRefresh reloads that same url. The fragment always reports that the parent should
 * intercept touches.
 */
package com.belrador.dorvezo.view.shang;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.utils.DensityUtil;
import com.belrador.dorvezo.utils.StatusBarUtils;
import com.belrador.dorvezo.view.HTML5WebView;

public class FragmentMyWallet extends BaseMineFragment {
    public static FragmentMyWallet newInstance(String url) {
        FragmentMyWallet fragment = new FragmentMyWallet();
        Bundle args = new Bundle();
        // When url is null, "url" is absent, and onCreateView reads url as null.
        if (url != null) {
            args.putSerializable("url", url);
        }
        fragment.setArguments(args);
        return fragment;
    }


    String url;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("url", url);
    }

    HTML5WebView webView;
    ImageView imageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.linerlayout, container, false);
        viewGroup.setBackgroundColor(getResources().getColor(R.color.shang_common_bg_f0));
        url = getArguments().getString("url");
        webView = new HTML5WebView(viewGroup.getContext(), null, null);
        // The offset is a 44dp bar plus the status bar height. The dp value is converted to
        // pixels, the status bar pixels are added, and the sum is converted back to dp.
        webView.statusOffset = DensityUtil.px2dip(getContext(),
                DensityUtil.dip2px(getContext(), 44) + StatusBarUtils.getStatusBarHeight(getContext()));
        // Assumes the web view's layout params are FrameLayout params, then adds a 10dp top
        // margin.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) webView.getLayoutParams();
        layoutParams.topMargin = DensityUtil.dip2px(mParent, 10);
        webView.setLayoutParams(layoutParams);
        webView.setTitleVisiable(false);
        viewGroup.addView(webView.getLayout());
        webView.getSettings().setBuiltInZoomControls(false);
        webView.loadUrl(url);
        // Set only after the first loadUrl call.
        webView.setAlwaysOpenInNewPage(true);
        return viewGroup;
    }

    private void load() {
        if (webView != null)
            webView.loadUrl(url);
    }

    @Override
    public void onFinishRefresh(Object obj) {
        // The flag is turned off for the reload and turned back on afterwards, matching
        // onCreateView, where it is set only after the first load.
        webView.setAlwaysOpenInNewPage(false);
        load();
        webView.setAlwaysOpenInNewPage(true);
    }

    @Override
    public boolean isMineFragmentShouldIntercept() {
        return true;
    }

    @Override
    public Object onRefresh() {
        return null;
    }
}

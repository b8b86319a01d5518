package com.belrador.dorvezo.my.modules.ugc.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.belrador.dorvezo.my.base.define.H5Path;
import com.belrador.dorvezo.my.base.views.webview.MyWebView;

/**
 * A page of the recommend pager: the recommend feed as a web page.
 */
public class WebViewViewPagerFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The two-argument constructor is the one that builds the web view inside.
        MyWebView webView = new MyWebView(getContext(), null);
        webView.requestUrl(H5Path.MOMENTHOME);
        return webView;
    }
}

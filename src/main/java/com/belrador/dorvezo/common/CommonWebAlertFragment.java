/*
 * show removes any existing mask with the same tag, then adds a new fragment over
 * android.R.id.content with the URL in its arguments. onCreateView loads that URL in a
 * transparent, JavaScript-enabled WebView that exposes this fragment as the dorvezo object.
 * JavascriptInterface calls arrive off the UI thread, so runOnActivity posts their work to it, and
 * does nothing once the fragment has no BaseActivity.
 */
package com.belrador.dorvezo.common;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.view.BaseActivity;

/**
 * A web page laid as a mask over the whole activity (openMaskPage); the page closes it with
 * dorvezo.closeMaskPage() or leaves it through dorvezo.openNewPage(url).
 */
public class CommonWebAlertFragment extends Fragment {

    private static final String TAG = "CommonWebAlertFragment";
    private static final String ARG_URL = "url";

    public static void show(BaseActivity activity, String url) {
        hidden(activity);
        CommonWebAlertFragment fragment = new CommonWebAlertFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        // commitAllowingStateLoss lets show and hidden run even after the activity has saved its
        // state, at the cost that the change can be lost if that state is restored.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, TAG)
                .commitAllowingStateLoss();
    }

    public static void hidden(BaseActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(TAG);
        if (fragment != null) {
            activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(requireContext());
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a plain WebViewClient keeps link loads inside this WebView instead of handing
        // them to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(this, "dorvezo");
        String url = getArguments() == null ? null : getArguments().getString(ARG_URL);
        if (url != null) {
            webView.loadUrl(url);
        }
        return webView;
    }

    @JavascriptInterface
    public void closeMaskPage(String str1, String str2, String str3) {
        runOnActivity(activity -> hidden(activity));
    }

    @JavascriptInterface
    public void openNewPage(final String url, String str1, String str2) {
        runOnActivity(activity -> {
            // The replace runs before decoding, so only a literal _newpage=1 becomes _newpage=0,
            // e.g. page?_newpage=1 opens as page?_newpage=0; the mask is removed after navigating.
            Utils.go.gotoURL(activity, null, Uri.decode(url.replaceAll("_newpage=1", "_newpage=0")));
            hidden(activity);
        });
    }

    private interface ActivityAction {
        void run(BaseActivity activity);
    }

    /**
     * getActivity is null after detach and instanceof is false for null, so calls that arrive then
     * are dropped.
     */
    private void runOnActivity(ActivityAction action) {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            activity.runOnUiThread(() -> action.run((BaseActivity) activity));
        }
    }
}

/*
 * Hosts one ZMWebViewFragment in R.id.container, handing it the launching intent's "url" extra
 * through its arguments Bundle; the fragment reads that key back in onCreateView.
 */
package com.belrador.dorvezo.my.modules.webview;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.view.BaseActivity;

/**
 * 单页面
 */
public class ZMWebViewActivity extends BaseActivity {
    ZMWebViewFragment webViewFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zm_webview_activity);

        if (webViewFragment == null) {
            webViewFragment = new ZMWebViewFragment();
            String url = getIntent().getStringExtra("url");
            Bundle bundle=new Bundle();
            bundle.putString("url",url);
            webViewFragment.setArguments(bundle);
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace swaps out any fragment already in the container, and commitNow runs the
        // transaction synchronously, so the fragment is attached before onCreate returns.
        fragmentTransaction.replace(R.id.container, webViewFragment);
        fragmentTransaction.commitNow();
    }

    @Override
    protected void onDestroy() {
        // Calls the fragment's onDestroy directly only when the fragment is not attached to this
        // activity.
        if (webViewFragment!=null && !webViewFragment.isAdded())webViewFragment.onDestroy();
        super.onDestroy();
    }
}

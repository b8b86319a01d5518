package com.belrador.dorvezo.view.customview;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that drops a second click coming within a second of the last one it passed on.
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_INTERVAL = 1000;
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime == 0 || now - lastClickTime >= MIN_CLICK_INTERVAL) {
            lastClickTime = now;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}

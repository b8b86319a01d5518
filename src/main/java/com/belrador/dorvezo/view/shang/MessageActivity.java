package com.belrador.dorvezo.view.shang;

import android.os.Bundle;

import com.belrador.dorvezo.view.BaseActivity;

/**
 * 消息列表（旧版）：the screen that hosts FragmentMessage.
 */
public class MessageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On re-creation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new FragmentMessage_())
                    .commit();
        }
    }

    @Override
    protected boolean shouldImplementsTranslucentStatus() {
        return true;
    }
}

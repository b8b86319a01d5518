/*
 * A shared singleton that hides or requests the soft keyboard through InputMethodManager.
 */
package com.belrador.dorvezo.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘的打开与关闭
 */
public class KeyboardHelper {
    private static final KeyboardHelper instance = new KeyboardHelper();

    public static KeyboardHelper getInstance() {
        return instance;
    }

    public void hideKeyBoard(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the view's window token, so the view has to be attached to a window for this to
        // hide anything.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void openKeyBoard(View view, Context context) {
        // Focus comes first because the input method shows for the focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}

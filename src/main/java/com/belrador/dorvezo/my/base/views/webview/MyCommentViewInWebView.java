/*
 * Comment input bar shown over a web page. show() stores the listener, makes the bar visible,
 * focuses the field and opens the soft keyboard. The send button hands the typed text to that
 * listener, clears the field and hides the bar, and it is enabled only while the field holds text.
 * The bar also hides when the surrounding content layout is tapped, or when a layout listener sees
 * the keyboard close.
 */
package com.belrador.dorvezo.my.base.views.webview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.utils.KeyboardHelper;
import com.belrador.dorvezo.utils.Utils;

public class MyCommentViewInWebView extends RelativeLayout {

    private EditText editText;
    private TextView sendButtonTV;
    private MyCommentViewInWebViewListener listener;
    private Context context;

    public MyCommentViewInWebView(Context context) {
        super(context);
    }

    public MyCommentViewInWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        View view = inflate(context, R.layout.my_commentview_in_webview, this);
        RelativeLayout layout = view.findViewById(R.id.content_layout);
        editText = view.findViewById(R.id.comment_write_ET);
        sendButtonTV = view.findViewById(R.id.sendButton);
        layout.setOnClickListener(v -> hide());
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSendButton();
            }
        });

        // A large height change of this view means the soft keyboard was shown or hidden
        view.findViewById(R.id.inputContentLayout).addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            // Example with a 1920 px screen, so the threshold is 640. The bottom dropping from
            // 1800 to 1000 means the keyboard rose, so the flag clears. A later rise back to 1800
            // while the flag is false hides the bar. Zero bottoms are skipped, so first layouts
            // never count.
            if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > (Utils.screenHeight / 3.0)) {
                isShowKeyboard = false;
            } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > (Utils.screenHeight / 3.0) && !isShowKeyboard) {
                hide();
            }

        });

        sendButtonTV.setOnClickListener(v -> {
            listener.getData(editText.getText().toString());
            // Clearing the text fires afterTextChanged, which disables the send button again.
            editText.setText("");
            hide();
        });
    }

    /**
     * Set true by show() and kept true until the keyboard is seen opening, so a large growth
     * before then does not hide the bar.
     */
    private boolean isShowKeyboard = true;

    public void show(MyCommentViewInWebViewListener listener) {
        this.listener = listener;
        this.setVisibility(VISIBLE);
        editText.requestFocus();
        isShowKeyboard = true;
        updateSendButton();
        // Deferred by 10 ms so the keyboard request runs on a later main-loop pass, after the
        // focus request and visibility change above.
        editText.postDelayed(() -> {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, 0);
        }, 10);
    }

    public void hide() {
        editText.clearFocus();
        KeyboardHelper.getInstance().hideKeyBoard(editText, context);
        this.setVisibility(GONE);
    }

    private void updateSendButton() {
        // Any text, including only whitespace, makes the button enabled and fully opaque,
        // otherwise it is disabled at half alpha.
        if (editText.getText().toString().length() > 0) {
            sendButtonTV.setAlpha(1);
            sendButtonTV.setEnabled(true);
        } else {
            sendButtonTV.setAlpha((float) 0.5);
            sendButtonTV.setEnabled(false);
        }
    }

    public interface MyCommentViewInWebViewListener {
        void getData(String string);
    }
}

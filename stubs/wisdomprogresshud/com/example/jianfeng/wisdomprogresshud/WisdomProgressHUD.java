// Stand-in for WisdomProgressHUD (com.example.jianfeng.wisdomprogresshud): one HUD dialog at a
// time, with a spinner (type 4) or a success (1) / failure (2) mark and a message; a success or
// failure HUD closes by itself after a moment.
package com.example.jianfeng.wisdomprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Draws a rounded translucent box with a spinner for type 4, a check mark for type 1 or a cross
 * for any other type, above the message. start first calls dismiss, which cancels any pending
 * auto-close and closes the current dialog, so only the newest HUD stays up. A type 4 HUD cannot
 * be cancelled by the user.
 */
public class WisdomProgressHUD {
    private static final long RESULT_TIME = 1500;
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static Dialog dialog;

    private static final Runnable autoDismiss = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public static void start(int type, Context context, String text) {
        dismiss();
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (20 * density);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * density);
        box.setBackground(background);
        View icon;
        if (type == 4) {
            icon = new ProgressBar(context);
        } else {
            TextView mark = new TextView(context);
            mark.setText(type == 1 ? "\u2713" : "\u2717");
            mark.setTextSize(32);
            mark.setTextColor(Color.WHITE);
            icon = mark;
        }
        box.addView(icon);
        TextView message = new TextView(context);
        message.setText(text);
        message.setTextColor(Color.WHITE);
        message.setPadding(0, pad / 2, 0, 0);
        box.addView(message);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(box);
        dialog.setCancelable(type != 4);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        dialog.show();
        if (type != 4) {
            handler.postDelayed(autoDismiss, RESULT_TIME);
        }
    }

    public static void dismiss() {
        handler.removeCallbacks(autoDismiss);
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}

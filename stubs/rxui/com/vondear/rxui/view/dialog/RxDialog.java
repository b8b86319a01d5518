// Stand-in for RxTool's RxUI (com.vondear.rxui) dialog base: a white dialog with a title, a
// content text and a row of buttons, all TextViews the caller styles.
package com.vondear.rxui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

abstract class RxDialog extends Dialog {
    protected final TextView titleView;
    protected final TextView contentView;
    protected final LinearLayout buttons;
    private final int pad;

    RxDialog(Context context) {
        super(context);
        pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, 0);
        titleView = newText();
        contentView = newText();
        contentView.setPadding(0, pad, 0, pad);
        buttons = new LinearLayout(context);
        root.addView(titleView);
        root.addView(contentView);
        root.addView(buttons);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(root);
    }

    protected TextView newText() {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        return view;
    }

    protected TextView addButton() {
        TextView button = newText();
        button.setPadding(0, pad, 0, pad);
        buttons.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getContentView() {
        return contentView;
    }
}

// Stand-in for YCDialog's (com.pedaily.yc.ycdialoglib) CustomDialogFragment: a DialogFragment with
// a title, a content text and cancel / ok buttons; the last one shown can be closed statically.
package com.pedaily.yc.ycdialoglib.dialogFragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * The builder setters store options that onCreateView turns into a white column: an optional
 * title, optional content, then cancel and ok texts that share one row equally. show records the
 * instance in a static slot so dismissDialogFragment can close it later, and only the latest one
 * shown is remembered. The listeners go straight onto the texts, so a click does not close the
 * dialog by itself.
 */
public class CustomDialogFragment extends DialogFragment {
    private static CustomDialogFragment current;

    private FragmentManager manager;
    private String title;
    private String content;
    private String cancelContent;
    private String okContent;
    private int cancelColor = Color.GRAY;
    private int okColor = Color.BLUE;
    private boolean cancelOutside = true;
    private View.OnClickListener cancelListener;
    private View.OnClickListener okListener;

    public static CustomDialogFragment create(FragmentManager manager) {
        CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.manager = manager;
        return dialog;
    }

    public static void dismissDialogFragment() {
        if (current != null) {
            current.dismissAllowingStateLoss();
            current = null;
        }
    }

    public CustomDialogFragment setTitle(String title) {
        this.title = title;
        return this;
    }

    public CustomDialogFragment setContent(String content) {
        this.content = content;
        return this;
    }

    public CustomDialogFragment setCancelContent(String cancelContent) {
        this.cancelContent = cancelContent;
        return this;
    }

    public CustomDialogFragment setCancelColor(int cancelColor) {
        this.cancelColor = cancelColor;
        return this;
    }

    public CustomDialogFragment setOkContent(String okContent) {
        this.okContent = okContent;
        return this;
    }

    public CustomDialogFragment setOkColor(int okColor) {
        this.okColor = okColor;
        return this;
    }

    public CustomDialogFragment setCancelOutside(boolean cancelOutside) {
        this.cancelOutside = cancelOutside;
        return this;
    }

    public CustomDialogFragment setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    public CustomDialogFragment setOkListener(View.OnClickListener okListener) {
        this.okListener = okListener;
        return this;
    }

    public CustomDialogFragment show() {
        current = this;
        show(manager, "CustomDialogFragment");
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(cancelOutside);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, 0);
        if (title != null) {
            TextView titleView = text(title, Color.BLACK, 18);
            root.addView(titleView);
        }
        if (content != null) {
            TextView contentView = text(content, Color.DKGRAY, 15);
            contentView.setPadding(0, pad, 0, pad);
            root.addView(contentView);
        }
        LinearLayout buttons = new LinearLayout(getContext());
        TextView cancel = text(cancelContent, cancelColor, 16);
        TextView ok = text(okContent, okColor, 16);
        cancel.setPadding(0, pad, 0, pad);
        ok.setPadding(0, pad, 0, pad);
        cancel.setOnClickListener(cancelListener);
        ok.setOnClickListener(okListener);
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        return root;
    }

    private TextView text(String text, int color, int size) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(size);
        view.setGravity(Gravity.CENTER);
        return view;
    }
}

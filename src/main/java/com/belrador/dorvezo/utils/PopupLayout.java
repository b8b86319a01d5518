/*
 * Wraps a caller's view in a title-less Dialog with a transparent window background. Size and
 * position are applied to the dialog window. setWidth and setHeight apply at once, and show
 * applies again with the chosen position, so the order of calls does not matter for size.
 * setUseRadius takes effect only at the next show, when it replaces the content view's background.
 */
package com.belrador.dorvezo.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Shows a caller's view as a dialog in the middle or at the bottom of the screen. Width and
 * height are given in dp or px; the dialog itself is mPopupDialog.
 */
public class PopupLayout {

    public static final int POSITION_CENTER = 0;
    public static final int POSITION_BOTTOM = 1;

    public interface DismissListener {
        void onDismiss();
    }

    /**
     * Public so callers can reach the Dialog directly.
     */
    public Dialog mPopupDialog;
    private View contentView;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private boolean useRadius = false;
    private int position = POSITION_CENTER;

    private PopupLayout(Context context, View view) {
        contentView = view;
        mPopupDialog = new Dialog(context);
        mPopupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mPopupDialog.setContentView(view);
        // The transparent window background lets the content's own background, including rounded
        // corners, show through.
        mPopupDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public static PopupLayout init(Context context, View view) {
        return new PopupLayout(context, view);
    }

    public void setWidth(int width, boolean isDp) {
        // Stored as well as applied, so show applies the same size again.
        this.width = isDp ? toPx(width) : width;
        applyWindow();
    }

    public void setHeight(int height, boolean isDp) {
        this.height = isDp ? toPx(height) : height;
        applyWindow();
    }

    /**
     * Gives the content white rounded corners: all four in the middle, the top two at the bottom.
     */
    public void setUseRadius(boolean useRadius) {
        this.useRadius = useRadius;
    }

    public void show(int position) {
        this.position = position;
        // When enabled, this replaces any background the content view already had.
        if (useRadius) {
            // 10dp, e.g. 30px at density 3.
            float r = toPx(10);
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.WHITE);
            // Radii come in pairs for the top-left, top-right, bottom-right and bottom-left
            // corners, so bottom mode rounds only the top edge.
            background.setCornerRadii(position == POSITION_BOTTOM ? new float[]{r, r, r, r, 0, 0, 0, 0}
                    : new float[]{r, r, r, r, r, r, r, r});
            contentView.setBackgroundDrawable(background);
        }
        applyWindow();
        mPopupDialog.show();
    }

    public void dismiss() {
        mPopupDialog.dismiss();
    }

    public void setDismissListener(final DismissListener listener) {
        // Replaces any earlier dismiss listener on the dialog; a null listener is tolerated.
        mPopupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
    }

    private void applyWindow() {
        Window window = mPopupDialog.getWindow();
        // Before the first show, position is the default POSITION_CENTER. Any value other than
        // POSITION_BOTTOM centres the dialog.
        window.setGravity(position == POSITION_BOTTOM ? Gravity.BOTTOM : Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width;
        params.height = height;
        window.setAttributes(params);
    }

    private int toPx(float dp) {
        // Rounds to the nearest pixel, like DensityUtil.dip2px.
        return (int) (dp * contentView.getResources().getDisplayMetrics().density + 0.5f);
    }
}

/*
 * A full-screen dialog that hosts one package group in a HotelPackageGroupViewForDialog. create
 * configures the window and stores the data. onCreate, which runs when the dialog is first shown,
 * builds the package view, feeds it that data, renders it and then expands it. Tapping the close
 * icon or the root view dismisses the dialog. A buy listener can be attached only after onCreate
 * has created the package view.
 */
package com.belrador.dorvezo.view.customview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.entity.HotelPriceEntity2;

public class HotelPackageInfoDialog extends Dialog {
    private HotelPriceEntity2 detail;
    private String defaultRoom;
    HotelPriceEntity2.PackageGroup vo;
    private int nightCount;

    public HotelPackageInfoDialog(Context context) {
        super(context);
    }

    public HotelPackageInfoDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Returns a configured but unshown dialog. The data fields are only read in onCreate, which
     * runs on show(), so they are in place before they are used.
     */
    public static HotelPackageInfoDialog create(Activity activity, HotelPriceEntity2 detail, String defaultRoom, HotelPriceEntity2.PackageGroup vo, int nightCount) {
        HotelPackageInfoDialog dialog = new HotelPackageInfoDialog(activity, R.style.ADDialogTheme);
        dialog.setContentView(R.layout.layout_alert_hotel_package_view);
        // This edits the window attributes in place; the copy made below keeps this gravity.
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        dialog.setCancelable(true);
        // The back key cancels the dialog while outside taps do not; the root-view listener in
        // onCreate handles taps instead.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        // Hides the status bar and lets the content lay out under it, through both the decor view
        // flags and the window flag.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // copyFrom keeps the theme's attributes and the centred gravity, and only the size is then
        // forced to fill the screen.
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(layoutParams);

        dialog.detail = detail;
        dialog.defaultRoom = defaultRoom;
        dialog.vo = vo;
        dialog.nightCount = nightCount;
        return dialog;
    }

    View dialogRootView;
    HotelPackageGroupViewForDialog packageView;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogRootView = findViewById(R.id.dialogRootView2);
        ViewGroup layoutMain = (ViewGroup) findViewById(R.id.mainView);
        packageView = new HotelPackageGroupViewForDialog(this.getContext());
        // Clears whatever the inflated layout placed in the container so that the package view is
        // its only child.
        layoutMain.removeAllViews();
        layoutMain.addView(packageView);
        packageView.setVo(detail, vo, defaultRoom, nightCount);
        packageView.init();
        // setExpanded is posted instead of called directly, so it runs after onCreate returns and
        // the dialog window has been shown.
        packageView.postDelayed(new Runnable() {
            @Override public void run() {
                packageView.setExpanded(true);
            }
        }, 1);

        findViewById(R.id.imageViewClose).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dismiss();
            }
        });

        // The window fills the screen, so taps on the root view outside the content dismiss the
        // dialog.
        dialogRootView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Does nothing while packageView is null, which is the case before the dialog has been shown,
     * so call this after show().
     */
    public void setOnBuyClickListener(HotelPackageGroupView.OnBuyClickListener onBuyClickListener) {
        if (this.packageView != null) {
            packageView.setOnBuyClickListener(onBuyClickListener);
        }
    }

    /**
     * Null until onCreate has run.
     */
    public HotelPackageGroupViewForDialog getPackageView() {
        return packageView;
    }
}

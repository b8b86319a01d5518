/*
 * Builds a full-screen themed dialog that shows an order's red packet: a large picture, a result
 * title, a description and a share area. create configures the window and stores the entity. The
 * Dialog's onCreate, which runs when the dialog is first shown, then binds the views and fills
 * them from that entity. Tapping the close icon or the root view dismisses the dialog. Tapping the
 * share area hands the entity's share info to the listener set through setShareClickListener.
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
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.entity.CommentShareInfo;
import com.belrador.dorvezo.entity.OrderRedPacketEntity;
import com.belrador.dorvezo.utils.FrescoImageUtils;

public class OrderDetailRedPacketDialog extends Dialog {

    View dialogRootView;
    OrderRedPacketEntity redPacketEntity;
    private OnShareClickListener onShareClickListener = null;

    public OrderDetailRedPacketDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * The entity has to be stored here, before the dialog is shown, because fillDialog reads it
     * during onCreate.
     */
    public static OrderDetailRedPacketDialog create(Activity activity, OrderRedPacketEntity redPacketEntity) {

        OrderDetailRedPacketDialog alertDialog = new OrderDetailRedPacketDialog(activity, R.style.ADDialogTheme);
        alertDialog.setContentView(R.layout.layout_alert_order_red_packet_view);
        alertDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(false);

        Window window = alertDialog.getWindow();
        // Hides the status bar and lets the content lay out under it, so the dialog covers the
        // whole screen.
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Copies the current attributes, including the centre gravity set above, so only width and
        // height change.
        WindowManager.LayoutParams wl = new WindowManager.LayoutParams();
        wl.copyFrom(alertDialog.getWindow().getAttributes());
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.MATCH_PARENT;
        alertDialog.getWindow().setAttributes(wl);

        alertDialog.redPacketEntity = redPacketEntity;


        return alertDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dialogRootView = findViewById(R.id.dialogRootView_red_packet);

        fillDialog();

        findViewById(R.id.imageViewClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // The root fills the window, so a tap on any part of it that no child handles closes the
        // dialog. The window leaves no outside area for canceledOnTouchOutside to act on.
        dialogRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    private void fillDialog() {
        // Without an entity, the views keep their layout defaults and the share area gets no click
        // listener.
        if (redPacketEntity == null)
            return;
        SimpleDraweeView imageViewMain = (SimpleDraweeView) findViewById(R.id.redPacket_imageViewMain);
        TextView ResultTitle = (TextView) findViewById(R.id.redPacket_ResultTitle);
        TextView Description = (TextView) findViewById(R.id.redPacket_Description);
        TextView ButtonText = (TextView) findViewById(R.id.redPacket_ButtonText);

        FrescoImageUtils.loadImage(imageViewMain, redPacketEntity.BigPicture);
        ResultTitle.setText(redPacketEntity.ResultTitle);
        Description.setText(redPacketEntity.Description);
        ButtonText.setText(redPacketEntity.ButtonText);
        findViewById(R.id.redPacket_shareView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing when the entity has no share info. Otherwise the share info
                // goes to the listener from setShareClickListener.
                if (redPacketEntity.RedShare != null) onShareClickListener.onShareClick(redPacketEntity.RedShare);
            }
        });
    }

    public void setShareClickListener(OnShareClickListener listener) {
        this.onShareClickListener = listener;
    }

    public interface OnShareClickListener {
        void onShareClick(CommentShareInfo shareInfo);
    }

}

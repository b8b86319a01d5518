/*
 * A popup built on BasePopupWindow that shows an image loaded with Glide, a title and a text. One
 * button opens the system app-details settings screen for the package, and the other only closes
 * the popup. The view fields are looked up right after the superclass constructor returns, and the
 * content layout comes from onCreateContentView.
 */
package com.belrador.dorvezo.view.AlertView;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrador.dorvezo.R;

import razerdp.basepopup.BasePopupWindow;

public class NoPushAlertView extends BasePopupWindow {

    private TextView titleTextView;
    private TextView contentTextView;
    private ImageView imgView;
    private Button openBtn;
    private Button closeBtn;

    /**
     * Looks up the views but sets no text, no image and no button listeners.
     */
    public NoPushAlertView(Activity context) {
        super(context);
        findView();
    }

    public NoPushAlertView(final Activity context,String imgUrl,String title,String content) {
        super(context);
        findView();

        Glide.with(context).load(imgUrl).into(imgView);

        titleTextView.setText(title);
        contentTextView.setText(content);

        openBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // The package name is fixed in the URI and not read from the context. The popup is
                // dismissed after the settings screen is started.
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package","com.belrador.dorvezo",null));
                context.startActivity(intent);
                NoPushAlertView.this.dismiss();
            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                NoPushAlertView.this.dismiss();
            }
        });
    }

    private void findView(){
        titleTextView = this.findViewById(R.id.alertview_nopush_titleview);
        contentTextView = this.findViewById(R.id.alertview_nopush_contentview);
        imgView = this.findViewById(R.id.alertview_nopush_imgview);
        openBtn = this.findViewById(R.id.alertview_nopush_openbtn);
        closeBtn = this.findViewById(R.id.alertview_nopush_closebtn);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.alertview_nopush);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        AnimationSet set = new AnimationSet(false);
        // Scales from 0 to full size around the view's centre over 400 ms, together with the
        // library's default alpha animation. AnimationSet(false) lets each child keep its own
        // interpolator.
        Animation scale = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(400);
        set.addAnimation(getDefaultAlphaAnimation());
        set.addAnimation(scale);
        return set;    }

    @Override
    protected Animation onCreateDismissAnimation() {
        // Returning null supplies no dismiss animation.
        return null;
    }
}

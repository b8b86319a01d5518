/*
 * Shows an image ad in a borderless dialog sized from the screen width, after a delay and within a
 * per-box display limit. showAD drops calls that lack an activity, an ad or an image URL, then
 * posts a delayed task on the main looper. When the task runs, it reads the box's display count
 * from AdBoxDao, records one more showing and builds the dialog only if the limit is not reached.
 * The constructor is private, so showAD is the only way in. Both the image and the close mark only
 * dismiss the dialog.
 */
package com.belrador.dorvezo.view.customview;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belrador.dorvezo.db.AdBoxDao;
import com.belrador.dorvezo.entity.CommonAD;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Image ad in a floating dialog. An ad box is shown at most frequency times (0 means no limit),
 * after its lazy-load delay in seconds; the count is kept in AdBoxDao.
 */
public class AlertADDialog extends Dialog {

    private AlertADDialog(Activity activity, CommonAD ad) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        // A width ratio outside (0, 1] falls back to 0.8; on a 1080-pixel screen that gives a
        // width of 864.
        float ratio = ad.getWidthRatio() > 0 && ad.getWidthRatio() <= 1 ? ad.getWidthRatio() : 0.8f;
        int width = (int) (screenWidth * ratio);
        // Read as width over height: width 864 with a ratio of 1.6 gives height 540, and a ratio
        // of zero or less gives a square.
        int height = ad.getWidthHeightRatio() > 0 ? (int) (width / ad.getWidthHeightRatio()) : width;

        FrameLayout layout = new FrameLayout(activity);
        SimpleDraweeView imageView = new SimpleDraweeView(activity);
        imageView.setImageURI(Uri.parse(ad.getShowUrl()));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        layout.addView(imageView, new FrameLayout.LayoutParams(width, height));

        TextView close = new TextView(activity);
        close.setText("×");
        close.setTextColor(Color.WHITE);
        close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        close.setGravity(Gravity.CENTER);
        close.setBackgroundColor(Color.parseColor("#66000000"));
        // 32 dp in pixels; at density 3 the close mark is 96 by 96.
        int size = (int) (32 * activity.getResources().getDisplayMetrics().density);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Added after the image, so the FrameLayout draws it on top, in the top end corner.
        layout.addView(close, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));

        setContentView(layout);
        // The transparent window background leaves only the image and the close mark visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public static void showAD(final Activity activity, final CommonAD ad) {
        if (activity == null || ad == null || TextUtils.isEmpty(ad.getShowUrl())) {
            return;
        }
        // Seconds to milliseconds, with negatives clamped to zero: 1.5 gives 1500 ms, and -2 gives
        // 0.
        long delay = (long) (Math.max(0f, ad.getLazyLoadTime()) * 1000);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The activity may begin finishing during the delay; in that case nothing is
                // counted and no dialog is shown.
                if (activity.isFinishing()) {
                    return;
                }
                AdBoxDao dao = new AdBoxDao(activity);
                // A frequency of zero or less means no limit; with frequency 3 and three showings
                // already recorded, the ad is skipped.
                boolean limitReached = ad.getFrequency() > 0 && dao.getDisplayedTimesByBoxID(ad.getBoxId()) >= ad.getFrequency();
                if (!limitReached) {
                    // The count is written at the moment of showing, so each dialog created adds
                    // exactly one to its box.
                    dao.addCount(ad);
                }
                // The DAO is closed before the dialog is built; the decision is carried by
                // limitReached.
                dao.close();
                if (!limitReached) {
                    new AlertADDialog(activity, ad).show();
                }
            }
        }, delay);
    }
}

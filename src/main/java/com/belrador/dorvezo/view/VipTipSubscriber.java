/*
 * Reacts to the membership-offer result for PackageBookActivity. When the result carries an action
 * URL, onNext hides the total-price line and shows the VIP tip with its HTML description. Tapping
 * the tip then opens that URL. Failures are only logged.
 */
package com.belrador.dorvezo.view;

import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.api.ProgressSubscriber;
import com.belrador.dorvezo.entity.BeVIPEntity;
import com.belrador.dorvezo.utils.Utils;

/**
 * 根据返回结果显示成为会员的提示
 */
class VipTipSubscriber extends ProgressSubscriber<BeVIPEntity> {
    /**
     * Held so the callback can reach the booking screen's views and flags.
     */
    final PackageBookActivity activity;

    VipTipSubscriber(PackageBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onException(Throwable exception) {
        Log.d("ssss", "onException: sss");
    }

    @Override
    public void onNext(final BeVIPEntity result) {
        // A null result, or one with an empty ActionUrl, leaves the booking screen unchanged.
        if(result == null) return;
        if (!TextUtils.isEmpty(result.ActionUrl)) {
            activity.findViewById(R.id.lineBelongTotalPrice).setVisibility(View.GONE);
            activity.layoutVipTip.setVisibility(View.VISIBLE);
            // Description must be non-null whenever ActionUrl is set. If it contains the
            // align=center attribute, the text is centered on the view itself.
            if (result.Description.contains("align=center")) {
                activity.textView_beVip.setGravity(Gravity.CENTER);
            }
            activity.textView_beVip.setText(Html.fromHtml(result.Description));
            activity.layoutVipTip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The final result is captured, so the tap opens the URL from this response.
                    Utils.go.gotoAction(activity, result.ActionUrl);
                    // Records on the activity that the VIP offer was tapped, and clears
                    // mHasDoLoginAction.
                    activity.hasClickBuyVIP = true;
                    activity.mHasDoLoginAction = false;
                }
            });
        }
    }
}

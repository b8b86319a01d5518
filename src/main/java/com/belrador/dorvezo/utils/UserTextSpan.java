/*
 * A clickable text span that opens the user info screen for its user and logs an analytics event
 * when tapped; with a null user, a tap does nothing.
 */
package com.belrador.dorvezo.utils;

import android.app.Activity;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.belrador.dorvezo.entity.UserCardInfo;
import com.belrador.dorvezo.utils.analytics.AnalyticsUtil;

public class UserTextSpan extends ClickableSpan {

    UserCardInfo user;
    Activity act;

    /**
     * The activity is kept so the tap can start the next screen from it.
     */
    public UserTextSpan(Activity act, UserCardInfo user) {
        this.act = act;
        this.user = user;
    }

    @Override
    public void onClick(View widget) {
        if (user != null) {
            Utils.go.gotoUserInfoActivity(act, user.getUserID());
            AnalyticsUtil.onEvent("EVHelpListNameClick_CommentDetail");
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // keep the text's own appearance (no link color or underline)
    }

}

/*
 * Builds preset badges; createDot hides the count and shrinks the badge to 8dp.
 */
package com.belrador.dorvezo.my.thirdlibs.badgeview;

import android.content.Context;

/**
 * Ready-made badges.
 */
public class BadgeFactory {

    /**
     * A small red dot with no number.
     */
    public static BadgeView createDot(Context context) {
        BadgeView badgeView = new BadgeView(context);
        badgeView.setShowCount(false);
        // For example, density 3 gives a 24px dot. Set it before bind, because the size is read
        // there.
        int size = (int) (8 * context.getResources().getDisplayMetrics().density);
        badgeView.setBadgeSize(size);
        return badgeView;
    }
}

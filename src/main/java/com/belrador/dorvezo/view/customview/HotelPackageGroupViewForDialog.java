/*
 * Keeps every behaviour of HotelPackageGroupView but swaps in the dialog layout, taking effect
 * because the parent constructor calls getRes when it inflates.
 */
package com.belrador.dorvezo.view.customview;

import android.content.Context;
import android.util.AttributeSet;

import com.belrador.dorvezo.R;

public class HotelPackageGroupViewForDialog extends HotelPackageGroupView {

    public HotelPackageGroupViewForDialog(Context context) {
        super(context);
    }

    public HotelPackageGroupViewForDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getRes() {
        return R.layout.hotel_package_group_view_for_dialog;
    }
}

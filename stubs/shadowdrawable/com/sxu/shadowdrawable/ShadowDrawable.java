// Stand-in for ShadowDrawable (com.sxu.shadowdrawable): sets a rounded shape of the given colour
// as the view's background, with the shadow approximated by a soft outer ring of the shadow
// colour, offset as asked.
package com.sxu.shadowdrawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;

public class ShadowDrawable {

    public static void setShadowDrawable(View view, int shapeColor, int shapeRadius, int shadowColor,
                                         int shadowRadius, int offsetX, int offsetY) {
        if (view == null) {
            return;
        }
        GradientDrawable shadow = new GradientDrawable();
        shadow.setColor(shadowColor);
        shadow.setCornerRadius(shapeRadius + shadowRadius);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(shapeColor);
        shape.setCornerRadius(shapeRadius);
        LayerDrawable background = new LayerDrawable(new Drawable[]{shadow, shape});
        background.setLayerInset(1, shadowRadius - offsetX, shadowRadius - offsetY,
                shadowRadius + offsetX, shadowRadius + offsetY);
        view.setBackground(background);
    }
}

/*
 * Builds a filled rounded rectangle of one color and corner radius, wrapped in a
 * StateListDrawable.
 */
package dorvezo.belrador.com.lib.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

public class ViewUtil {
    public static Drawable getRoundRectDrawable(int color, int radius) {
        StateListDrawable root = new StateListDrawable();
        // An empty state set matches every view state, so the one shape is shown whether the view
        // is pressed, focused or neither.
        int[] stateSet = new int[]{};
        // Eight values give the x and y radius of each of the four corners.
        float[] radii = new float[]{radius, radius, radius, radius,
                radius, radius, radius, radius};
        RoundRectShape roundRectShape = new RoundRectShape(
                radii, null, null);
        ShapeDrawable drawable = new ShapeDrawable(roundRectShape);
        drawable.getPaint().setColor(color);
        root.addState(stateSet, drawable);
        return root;
    }
}

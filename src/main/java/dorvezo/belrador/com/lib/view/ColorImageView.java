/*
 * ImageView that tints each image it shows with mTintColor. Both setImageDrawable and
 * setImageResource pass through tintDrawable, and setImageColor changes the color and re-tints the
 * current image. The color comes from the tint_color attribute and defaults to 0xFF555555.
 */
package dorvezo.belrador.com.lib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.core.graphics.drawable.DrawableCompat;

import dorvezo.belrador.com.lib.R;

/**
 * 用于实现ImageView图片颜色可变的情况
 */

public class ColorImageView extends ImageView {

    protected int mTintColor=0xFF555555;

    public ColorImageView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ColorImageView(Context context) {
        this(context, null);
    }

    public ColorImageView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColorImageView);
        try {
            int nTintColor = a.getColor(R.styleable.ColorImageView_tint_color, mTintColor);
            // A resolved color of 0 is ignored, so the default stays in place.
            if (nTintColor != 0) {
                mTintColor = nTintColor;
            }
            // Field initializers run only after super() returns, so mTintColor still held 0 while
            // the ImageView constructor set any src drawable; this line re-tints that drawable
            // with the resolved color.
            setImageDrawable(tintDrawable(getDrawable(), mTintColor));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            a.recycle();
        }

    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // The resource is loaded again and passed through the tinting setImageDrawable after super
        // has set it.
        setImageDrawable(getResources().getDrawable(resId));
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(tintDrawable(drawable, mTintColor));
    }

    /**
     * Change the tint of ImageDrawable
     *
     * @param tintColor The color of image
     */
    public void setImageColor(int tintColor) {
        this.mTintColor = tintColor;
        super.setImageDrawable(tintDrawable(getDrawable(), mTintColor));
    }

    public static Drawable tintDrawable(Drawable drawable, int tintColor) {
        if (drawable == null)
            return null;
        // mutate() gives the wrapper its own state, so the tint does not spread to other drawables
        // loaded from the same resource.
        Drawable wrappedDrawable = DrawableCompat.wrap(drawable).mutate();
        DrawableCompat.setTint(wrappedDrawable, tintColor);
        return wrappedDrawable;
    }
}

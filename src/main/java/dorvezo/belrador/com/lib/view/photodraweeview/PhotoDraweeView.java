/*
 * Zooms and pans a drawee by keeping one Matrix that onDraw concatenates onto the canvas before
 * the drawee draws. onTouchEvent feeds every event to the pinch detector first, then to the tap
 * and scroll detector. Every change of the shared scale, transX and transY ends in applyMatrix,
 * which clamps the offsets and redraws.
 */
package dorvezo.belrador.com.lib.view.photodraweeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Drawee view for a full-screen photo: pinch or double-tap to zoom (up to 3x), drag to pan while
 * zoomed, single tap reported to the OnPhotoTapListener.
 */
public class PhotoDraweeView extends SimpleDraweeView {

    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private final Matrix matrix = new Matrix();
    /**
     * scale stays within 1..MAX_SCALE; the offsets are pixels, kept by applyMatrix between view
     * size * (1 - scale) and 0.
     */
    private float scale = 1f, transX = 0f, transY = 0f;
    private OnPhotoTapListener onPhotoTapListener;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;

    public PhotoDraweeView(Context context) {
        this(context, null);
    }

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Positions become fractions of the view size; a zero-size view skips the callback
                // instead of dividing by zero.
                if (onPhotoTapListener != null && getWidth() > 0 && getHeight() > 0) {
                    onPhotoTapListener.onPhotoTap(PhotoDraweeView.this, e.getX() / getWidth(), e.getY() / getHeight());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above 1x returns to 1x; otherwise the photo zooms to 2x about the
                // tapped point.
                if (scale > 1f) {
                    zoomTo(1f, e.getX(), e.getY());
                } else {
                    zoomTo(DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scale <= 1f) {
                    return false;
                }
                // distanceX is previous minus current position, so subtracting it moves the photo
                // with the finger.
                transX -= distanceX;
                transY -= distanceY;
                applyMatrix();
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is relative to the previous event, so it multiplies the current
                // scale; zoomTo clamps the product.
                zoomTo(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        onPhotoTapListener = listener;
    }

    /**
     * Called once the image size is known: the photo is shown whole again at 1x.
     */
    public void update(int imageWidth, int imageHeight) {
        scale = 1f;
        transX = 0f;
        transY = 0f;
        applyMatrix();
    }

    private void zoomTo(float newScale, float focusX, float focusY) {
        newScale = Math.max(1f, Math.min(MAX_SCALE, newScale));
        // Keeps the point under the focus where it is while the scale changes.
        transX = focusX - (focusX - transX) * newScale / scale;
        // Example: going from 1x to 2x about (100, 50) gives transX = 100 - 100*2 = -100 and
        // transY = -50, so content x 100 still draws at 100*2 - 100 = 100.
        transY = focusY - (focusY - transY) * newScale / scale;
        scale = newScale;
        applyMatrix();
    }

    private void applyMatrix() {
        // At 2x on a 400 px wide view transX stays in -400..0, so the photo's edges can't move
        // inside the view; at 1x both bounds are 0.
        transX = Math.max(getWidth() * (1 - scale), Math.min(0f, transX));
        transY = Math.max(getHeight() * (1 - scale), Math.min(0f, transY));
        matrix.setScale(scale, scale);
        matrix.postTranslate(transX, transY);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // While zoomed the drag pans the photo instead of paging the parent.
        if (getParent() != null) {
            // A second finger counts too, so a pinch begun at 1x isn't taken by the parent.
            getParent().requestDisallowInterceptTouchEvent(scale > 1f || event.getPointerCount() > 1);
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        super.onDraw(canvas);
        canvas.restore();
    }
}

// Stand-in for the AMap 3D map SDK (not served): a plain view with no map tiles. It draws a
// flat background and the markers' images where they stand, and passes a tap on a marker to the
// map's marker listener.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.Marker;

public class MapView extends View {
    private final AMap map = new AMap(this);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AMap getMap() {
        return map;
    }

    /**
     * onCreate and the other lifecycle calls below do nothing in this stub, whereas AMap's MapView
     * needs them passed on from the host to create, pause, resume and release its map.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) map.onViewSized();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFE9E5DC);
        Projection projection = map.getProjection();
        for (Marker marker : map.markers) {
            Bitmap bitmap = marker.getIcon() == null ? null : marker.getIcon().getBitmap();
            if (bitmap == null) continue;
            Point p = projection.toScreenLocation(marker.getPosition());
            canvas.drawBitmap(bitmap, p.x - bitmap.getWidth() / 2f, p.y - bitmap.getHeight(), null);
        }
    }

    /**
     * Touches are consumed here but never pan or zoom the camera, unlike AMap, where drag and
     * pinch gestures move the map; only an ACTION_UP over a marker's image has an effect.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && map.markerClickListener != null) {
            Projection projection = map.getProjection();
            for (int i = map.markers.size() - 1; i >= 0; i--) {
                Marker marker = map.markers.get(i);
                Bitmap bitmap = marker.getIcon() == null ? null : marker.getIcon().getBitmap();
                int w = bitmap == null ? 40 : bitmap.getWidth(), h = bitmap == null ? 40 : bitmap.getHeight();
                Point p = projection.toScreenLocation(marker.getPosition());
                if (Math.abs(event.getX() - p.x) <= w / 2f && event.getY() <= p.y && event.getY() >= p.y - h) {
                    map.markerClickListener.onMarkerClick(marker);
                    break;
                }
            }
        }
        return true;
    }
}

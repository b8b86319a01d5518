// Stand-in for the AMap 3D map SDK (not served): turns screen points into map points and back,
// in the Web Mercator projection with 256-pixel tiles (no tilt or rotation).
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.VisibleRegion;

public class Projection {
    private final double centerX, centerY, scale;
    private final int width, height;

    Projection(CameraPosition camera, int width, int height) {
        centerX = x(camera.target.longitude);
        centerY = y(camera.target.latitude);
        scale = 256 * Math.pow(2, camera.zoom);
        this.width = width;
        this.height = height;
    }

    public LatLng fromScreenLocation(Point point) {
        return new LatLng(latitude(centerY + (point.y - height / 2.0) / scale),
                longitude(centerX + (point.x - width / 2.0) / scale));
    }

    public Point toScreenLocation(LatLng latLng) {
        return new Point((int) Math.round((x(latLng.longitude) - centerX) * scale + width / 2.0),
                (int) Math.round((y(latLng.latitude) - centerY) * scale + height / 2.0));
    }

    public VisibleRegion getVisibleRegion() {
        return new VisibleRegion(fromScreenLocation(new Point(0, height)),
                fromScreenLocation(new Point(width, height)),
                fromScreenLocation(new Point(0, 0)), fromScreenLocation(new Point(width, 0)));
    }

    // World coordinates run from 0 to 1, west to east and north to south.
    static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    static double y(double latitude) {
        double phi = Math.toRadians(Math.max(-85.05, Math.min(85.05, latitude)));
        return (1 - Math.log(Math.tan(phi) + 1 / Math.cos(phi)) / Math.PI) / 2;
    }

    static double longitude(double x) {
        return x * 360 - 180;
    }

    static double latitude(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }
}

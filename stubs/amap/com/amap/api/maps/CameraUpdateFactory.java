// Stand-in for the AMap 3D map SDK (not served): makes camera moves.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdateFactory {
    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(position, null, 0, 0);
    }

    // Fits the bounds into the view, keeping padding pixels free on every side.
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(null, bounds, padding, 0);
    }

    public static CameraUpdate zoomIn() {
        return new CameraUpdate(null, null, 0, 1);
    }

    public static CameraUpdate zoomOut() {
        return new CameraUpdate(null, null, 0, -1);
    }
}

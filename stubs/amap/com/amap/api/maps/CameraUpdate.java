// Stand-in for the AMap 3D map SDK (not served): a camera move, worked out against the current
// camera and the size of the map view.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdate {
    private final CameraPosition position;
    private final LatLngBounds bounds;
    private final int padding;
    private final float zoomBy;

    CameraUpdate(CameraPosition position, LatLngBounds bounds, int padding, float zoomBy) {
        this.position = position;
        this.bounds = bounds;
        this.padding = padding;
        this.zoomBy = zoomBy;
    }

    CameraPosition apply(CameraPosition current, int width, int height) {
        if (position != null) return position;
        if (bounds == null) {
            return new CameraPosition(current.target, current.zoom + zoomBy, current.tilt, current.bearing);
        }
        if (bounds.southwest == null) return current;
        double west = Projection.x(bounds.southwest.longitude), east = Projection.x(bounds.northeast.longitude);
        double north = Projection.y(bounds.northeast.latitude), south = Projection.y(bounds.southwest.latitude);
        LatLng center = new LatLng(Projection.latitude((north + south) / 2), Projection.longitude((west + east) / 2));
        float zoom = current.zoom;
        if (width > 2 * padding && height > 2 * padding) {
            double scale = Math.min((width - 2 * padding) / Math.max(east - west, 1e-9),
                    (height - 2 * padding) / Math.max(south - north, 1e-9));
            zoom = (float) (Math.log(scale / 256) / Math.log(2));
        }
        return new CameraPosition(center, zoom, 0, 0);
    }
}

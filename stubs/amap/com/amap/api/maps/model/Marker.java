// Stand-in for the AMap 3D map SDK (not served): a marker on the map, with the object the app
// attaches to it.
package com.amap.api.maps.model;

public class Marker {
    private final MarkerOptions options;
    private Object object;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public BitmapDescriptor getIcon() {
        return options.icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        options.icon = icon;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}

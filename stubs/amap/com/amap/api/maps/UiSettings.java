// Stand-in for the AMap 3D map SDK (not served): the map's control switches (the stand-in map
// draws no controls).
package com.amap.api.maps;

public class UiSettings {
    private boolean zoomControlsEnabled = true;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}

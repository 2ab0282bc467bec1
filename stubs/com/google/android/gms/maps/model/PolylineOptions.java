// Stand-in for the map renderer's line options: a colour and the points in order.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions {

    /**
     * Defaults to 0, which is transparent, unlike the real default of black.
     */
    int color;
    final List<LatLng> points = new ArrayList<>();

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions add(LatLng point) {
        points.add(point);
        return this;
    }
}

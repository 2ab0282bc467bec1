// Stand-in for a line on the map renderer: it keeps its colour and points.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public class Polyline {

    public final int color;
    public List<LatLng> points;

    public Polyline(PolylineOptions options) {
        color = options.color;
        points = new ArrayList<>(options.points);
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }
}

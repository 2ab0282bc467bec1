// Stand-in for the map renderer's marker: it keeps its icon hue, position and title.
package com.google.android.gms.maps.model;

public class MarkerOptions {

    public float hue;
    public LatLng position;
    public String title;

    public MarkerOptions icon(float hue) {
        this.hue = hue;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }
}

// Stand-in for the map renderer's marker icons: the default marker is only its hue.
package com.google.android.gms.maps.model;

public class BitmapDescriptorFactory {

    public static float defaultMarker(float hue) {
        return hue;
    }
}

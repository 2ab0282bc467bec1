// Stand-in for the map renderer: it draws nothing, but keeps the camera, markers and polylines
// it is given in public fields.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public LatLng cameraTarget;
    public float zoom;
    public final List<MarkerOptions> markers = new ArrayList<>();
    public final List<Polyline> polylines = new ArrayList<>();

    public void moveCamera(CameraUpdate update) {
        update.applyTo(this);
    }

    /**
     * Applied at once, the same as moveCamera, whereas the real map animates the camera over time.
     */
    public void animateCamera(CameraUpdate update) {
        update.applyTo(this);
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }
}

// Stand-in for the map renderer's fragment: it draws no map, and hands out one GoogleMap that
// keeps what the app gives it.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(getActivity());
    }

    /**
     * Never null here, unlike the real fragment, whose getMap gives null until its map is ready.
     */
    public GoogleMap getMap() {
        return map;
    }
}

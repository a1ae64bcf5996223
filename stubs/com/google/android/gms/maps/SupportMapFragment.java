// Stand-in for Google Maps' SupportMapFragment (Google Play services is not on this machine): a
// blank view whose GoogleMap keeps markers and camera without drawing tiles.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new FrameLayout(inflater.getContext());
        view.setBackgroundColor(Color.rgb(229, 227, 223));
        return view;
    }

    /** The map reaches the callback on the main thread, after the current work. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    /**
     * This is never null here and is the same map that getMapAsync hands over; the library's
     * getMap could return null before the map was ready.
     */
    public GoogleMap getMap() {
        return map;
    }
}

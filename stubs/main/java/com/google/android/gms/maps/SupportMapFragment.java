// Stand-in for the Google Maps SDK's SupportMapFragment (com.google.android.gms.maps, play-services-maps), a
// support-library Fragment. Play services is an app on the phone that these machines lack, so there are no
// map tiles: the fragment's view is an empty frame, and its GoogleMap records what the app draws on it.
// getMapAsync hands the map to the callback on the main thread, as the library does.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}

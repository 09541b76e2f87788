// Stand-in for the Google Maps SDK's GoogleMap (com.google.android.gms.maps, play-services-maps).
// Play services is an app on the phone that these machines lack, so nothing is rendered: the map records its
// type, its UI settings, every camera move, and the circles and markers on it (a removed one leaves the
// record). getCameraMoves, getCircles and getMarkers read that record. With no tiles to load, the map counts
// as loaded as soon as it exists, so an OnMapLoadedCallback runs when it is set.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    private final UiSettings uiSettings = new UiSettings();
    private final List<CameraUpdate> cameraMoves = new ArrayList<CameraUpdate>();
    private final List<Circle> circles = new ArrayList<Circle>();
    private final List<Marker> markers = new ArrayList<Marker>();
    private int mapType = MAP_TYPE_NORMAL;

    GoogleMap() { }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        if (callback != null) {
            callback.onMapLoaded();
        }
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void animateCamera(CameraUpdate update) {
        cameraMoves.add(update);
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options, circles);
        circles.add(circle);
        return circle;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public List<CameraUpdate> getCameraMoves() {
        return Collections.unmodifiableList(cameraMoves);
    }

    public List<Circle> getCircles() {
        return Collections.unmodifiableList(circles);
    }

    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }
}

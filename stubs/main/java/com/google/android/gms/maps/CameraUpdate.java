// Stand-in for the Google Maps SDK's CameraUpdate (com.google.android.gms.maps, play-services-maps).
// Play services is an app on the phone that these machines lack; an update is the area the camera is to
// show, kept in GoogleMap's record of camera moves.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLngBounds bounds, int padding) {
        this.bounds = bounds;
        this.padding = padding;
    }

    public LatLngBounds getBounds() {
        return bounds;
    }

    public int getPadding() {
        return padding;
    }
}

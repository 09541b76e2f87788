// Stand-in for the Google Maps SDK's Marker (com.google.android.gms.maps.model, play-services-maps).
// Play services is an app on the phone that these machines lack; a marker is an entry in its GoogleMap's
// record, which remove() takes it out of.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final MarkerOptions options;
    private final List<Marker> map;

    public Marker(MarkerOptions options, List<Marker> map) {
        this.options = options;
        this.map = map;
    }

    public void remove() {
        map.remove(this);
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return options.getTitle();
    }
}

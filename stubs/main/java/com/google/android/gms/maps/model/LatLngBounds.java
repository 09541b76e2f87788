// Stand-in for the Google Maps SDK's LatLngBounds (com.google.android.gms.maps.model, play-services-maps).
// Play services is an app on the phone that these machines lack; bounds are the south-west and north-east
// corners.
package com.google.android.gms.maps.model;

public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    @Override
    public String toString() {
        return "LatLngBounds{southwest=" + southwest + ", northeast=" + northeast + "}";
    }
}

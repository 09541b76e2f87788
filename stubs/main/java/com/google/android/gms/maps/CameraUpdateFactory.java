// Stand-in for the Google Maps SDK's CameraUpdateFactory (com.google.android.gms.maps, play-services-maps).
// Play services is an app on the phone that these machines lack.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() { }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(bounds, padding);
    }
}

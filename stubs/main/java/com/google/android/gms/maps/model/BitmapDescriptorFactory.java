// Stand-in for the Google Maps SDK's BitmapDescriptorFactory (com.google.android.gms.maps.model,
// play-services-maps). Play services is an app on the phone that these machines lack.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    public static final float HUE_RED = 0.0f;

    private BitmapDescriptorFactory() { }

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(hue);
    }
}

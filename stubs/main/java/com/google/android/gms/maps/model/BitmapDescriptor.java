// Stand-in for the Google Maps SDK's BitmapDescriptor (com.google.android.gms.maps.model, play-services-maps).
// Play services is an app on the phone that these machines lack; with nothing rendered, a descriptor of the
// default marker only keeps its hue.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }

    public float getHue() {
        return hue;
    }
}

// Stand-in for the Google Maps SDK's OnMapReadyCallback (com.google.android.gms.maps, play-services-maps).
// Play services is an app on the phone that these machines lack.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}

// Stand-in for Google Play services' LocationCallback (com.google.android.gms.location, play-services-location).
// Play services is an app on the phone that these machines lack; FusedLocationProviderClient calls this with
// each fix that Android's LocationManager reports.
package com.google.android.gms.location;

public class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}

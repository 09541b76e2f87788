// Stand-in for Google Play services' LocationServices (com.google.android.gms.location, play-services-location).
// Play services is an app on the phone that these machines lack; the clients here do their work in the app
// (see GeofencingClient and FusedLocationProviderClient).
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {
    private LocationServices() { }

    public static GeofencingClient getGeofencingClient(Context context) {
        return new GeofencingClient(context);
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}

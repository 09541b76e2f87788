// Stand-in for Google Play services' LocationRequest (com.google.android.gms.location, play-services-location).
// Play services is an app on the phone that these machines lack. A request names how many fixes are wanted,
// for how long, and at which accuracy; FusedLocationProviderClient reads it.
package com.google.android.gms.location;

public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    // The library's default priority (PRIORITY_BALANCED_POWER_ACCURACY).
    private static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    int numUpdates = Integer.MAX_VALUE;
    long expirationDuration = Long.MAX_VALUE;
    int priority = PRIORITY_BALANCED_POWER_ACCURACY;

    private LocationRequest() { }

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setNumUpdates(int numUpdates) {
        this.numUpdates = numUpdates;
        return this;
    }

    public LocationRequest setExpirationDuration(long millis) {
        this.expirationDuration = millis;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }
}

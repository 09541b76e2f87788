// Stand-in for Google Play services' FusedLocationProviderClient (com.google.android.gms.location,
// play-services-location). Play services is an app on the phone that these machines lack, so the phone's
// location comes from Android's LocationManager: GPS for PRIORITY_HIGH_ACCURACY while GPS is on, the network
// provider otherwise. Each fix is handed to the callback on the given Looper; the updates stop after the
// request's number of updates or when its expiration duration has passed.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;

public class FusedLocationProviderClient {
    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return Tasks.forException(new IllegalStateException("No LocationManager on this device"));
        }
        String provider = LocationManager.NETWORK_PROVIDER;
        if (request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY
                && manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        }

        final Updates updates = new Updates(manager, request.numUpdates, callback);
        try {
            manager.requestLocationUpdates(provider, 0L, 0f, updates, looper);
        } catch (SecurityException | IllegalArgumentException e) {
            return Tasks.forException(e);
        }
        if (request.expirationDuration != Long.MAX_VALUE) {
            new Handler(looper).postDelayed(updates::stop, request.expirationDuration);
        }
        return Tasks.forResult(null);
    }

    /** Hands each fix on to the callback and stops after the wanted number of fixes. */
    private static final class Updates implements LocationListener {
        private final LocationManager manager;
        private final int numUpdates;
        private final LocationCallback callback;
        private int delivered;
        private boolean stopped;

        Updates(LocationManager manager, int numUpdates, LocationCallback callback) {
            this.manager = manager;
            this.numUpdates = numUpdates;
            this.callback = callback;
        }

        @Override
        public void onLocationChanged(Location location) {
            if (stopped) {
                return;
            }
            delivered++;
            if (delivered >= numUpdates) {
                stop();
            }
            callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
        }

        void stop() {
            if (!stopped) {
                stopped = true;
                manager.removeUpdates(this);
            }
        }
    }
}

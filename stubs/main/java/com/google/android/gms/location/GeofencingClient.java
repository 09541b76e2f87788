// Stand-in for Google Play services' GeofencingClient (com.google.android.gms.location, play-services-location).
// Play services is an app on the phone that these machines lack. This client keeps the app's geofences, with
// the PendingIntent each was added with, for as long as the application object lives (as Play services keeps
// them until the app's data is cleared). Adding a geofence with a request id already kept replaces it, as in
// the library. Both calls finish before they return, so the tasks come back complete.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class GeofencingClient {
    /** Geofences kept per application object, keyed by request id. */
    private static final Map<Context, Map<String, Registered>> STORE = new WeakHashMap<Context, Map<String, Registered>>();

    private final Context appContext;

    GeofencingClient(Context context) {
        this.appContext = context.getApplicationContext();
    }

    public Task<Void> addGeofences(GeofencingRequest request, PendingIntent pendingIntent) {
        synchronized (STORE) {
            Map<String, Registered> geofences = geofences();
            for (Geofence geofence : request.getGeofences()) {
                geofences.put(geofence.getRequestId(),
                        new Registered((CircularGeofence) geofence, request.getInitialTrigger(), pendingIntent));
            }
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeGeofences(List<String> geofenceRequestIds) {
        synchronized (STORE) {
            Map<String, Registered> geofences = geofences();
            for (String requestId : geofenceRequestIds) {
                geofences.remove(requestId);
            }
        }
        return Tasks.forResult(null);
    }

    private Map<String, Registered> geofences() {
        Map<String, Registered> geofences = STORE.get(appContext);
        if (geofences == null) {
            geofences = new LinkedHashMap<String, Registered>();
            STORE.put(appContext, geofences);
        }
        return geofences;
    }

    /** One kept geofence and where its transitions are to be sent. */
    static final class Registered {
        final CircularGeofence geofence;
        final int initialTrigger;
        final PendingIntent pendingIntent;

        Registered(CircularGeofence geofence, int initialTrigger, PendingIntent pendingIntent) {
            this.geofence = geofence;
            this.initialTrigger = initialTrigger;
            this.pendingIntent = pendingIntent;
        }
    }
}

// Stand-in for Google Play services' GeofencingClient (com.google.android.gms.location, play-services-location).
// Play services is an app on the phone that these machines lack. This client keeps the app's geofences, with
// the PendingIntent each was added with, for as long as the application object lives (as Play services keeps
// them until the app's data is cleared). Adding a geofence with a request id already kept replaces it, as in
// the library. Both calls finish before they return, so the tasks come back complete.
// While geofences are kept, every location that Android's LocationManager reports (the passive provider sees
// the fixes of all providers) is checked against them: leaving a circle sends EXIT, coming in sends ENTER and,
// after the loitering delay spent inside, DWELL, each for the types the geofence asks for. The first fix
// after a geofence is added only sets where the phone is, unless the request's initial trigger names that
// transition. A transition is sent as the geofence's PendingIntent, filled with the extras GeofencingEvent
// reads.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class GeofencingClient {
    /** Geofences kept per application object, keyed by request id. */
    private static final Map<Context, Map<String, Registered>> STORE = new WeakHashMap<Context, Map<String, Registered>>();
    /** The location listener of each application object that keeps geofences. */
    private static final Map<Context, Monitor> MONITORS = new WeakHashMap<Context, Monitor>();

    private final Context appContext;

    GeofencingClient(Context context) {
        this.appContext = context.getApplicationContext();
    }

    public Task<Void> addGeofences(GeofencingRequest request, PendingIntent pendingIntent) {
        synchronized (STORE) {
            Map<String, Registered> geofences = geofences();
            for (Geofence geofence : request.getGeofences()) {
                Registered old = geofences.put(geofence.getRequestId(),
                        new Registered((CircularGeofence) geofence, request.getInitialTrigger(), pendingIntent));
                if (old != null) {
                    old.cancelDwell();
                }
            }
            if (!MONITORS.containsKey(appContext)) {
                LocationManager manager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
                Monitor monitor = new Monitor(appContext, manager);
                try {
                    manager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0L, 0f, monitor, Looper.getMainLooper());
                } catch (SecurityException | IllegalArgumentException e) {
                    return Tasks.forException(e);
                }
                MONITORS.put(appContext, monitor);
            }
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeGeofences(List<String> geofenceRequestIds) {
        synchronized (STORE) {
            Map<String, Registered> geofences = geofences();
            for (String requestId : geofenceRequestIds) {
                Registered old = geofences.remove(requestId);
                if (old != null) {
                    old.cancelDwell();
                }
            }
            Monitor monitor = MONITORS.get(appContext);
            if (geofences.isEmpty() && monitor != null) {
                monitor.manager.removeUpdates(monitor);
                MONITORS.remove(appContext);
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

    /** Checks each reported location against the kept geofences of one application object. */
    private static final class Monitor implements LocationListener {
        final Context appContext;
        final LocationManager manager;

        Monitor(Context appContext, LocationManager manager) {
            this.appContext = appContext;
            this.manager = manager;
        }

        @Override
        public void onLocationChanged(Location location) {
            List<Registered> kept;
            synchronized (STORE) {
                Map<String, Registered> geofences = STORE.get(appContext);
                kept = geofences == null ? new ArrayList<Registered>() : new ArrayList<Registered>(geofences.values());
            }
            for (Registered registered : kept) {
                registered.check(appContext, location);
            }
        }
    }

    /** One kept geofence, where its transitions are to be sent, and whether the phone is inside it. */
    static final class Registered {
        final CircularGeofence geofence;
        final int initialTrigger;
        final PendingIntent pendingIntent;
        private final Handler handler = new Handler(Looper.getMainLooper());
        /** Null until the first location after the geofence was added. */
        private Boolean inside;
        private Runnable dwell;

        Registered(CircularGeofence geofence, int initialTrigger, PendingIntent pendingIntent) {
            this.geofence = geofence;
            this.initialTrigger = initialTrigger;
            this.pendingIntent = pendingIntent;
        }

        void check(final Context context, Location location) {
            Location center = new Location("");
            center.setLatitude(geofence.latitude);
            center.setLongitude(geofence.longitude);
            boolean nowInside = location.distanceTo(center) <= geofence.radius;
            // On the first fix only the initial trigger's transitions count; after it, a change.
            int wanted = inside == null ? initialTrigger : geofence.transitionTypes;
            boolean changed = inside == null || inside != nowInside;
            inside = nowInside;
            if (!changed) {
                return;
            }
            if (nowInside) {
                if ((wanted & Geofence.GEOFENCE_TRANSITION_ENTER) != 0) {
                    send(context, Geofence.GEOFENCE_TRANSITION_ENTER);
                }
                if ((wanted & Geofence.GEOFENCE_TRANSITION_DWELL) != 0) {
                    dwell = new Runnable() {
                        @Override
                        public void run() {
                            dwell = null;
                            send(context, Geofence.GEOFENCE_TRANSITION_DWELL);
                        }
                    };
                    handler.postDelayed(dwell, geofence.loiteringDelay);
                }
            } else {
                cancelDwell();
                if ((wanted & Geofence.GEOFENCE_TRANSITION_EXIT) != 0) {
                    send(context, Geofence.GEOFENCE_TRANSITION_EXIT);
                }
            }
        }

        void cancelDwell() {
            if (dwell != null) {
                handler.removeCallbacks(dwell);
                dwell = null;
            }
        }

        private void send(Context context, int transition) {
            ArrayList<String> requestIds = new ArrayList<String>();
            requestIds.add(geofence.requestId);
            Intent fillIn = new Intent();
            fillIn.putExtra(GeofencingEvent.EXTRA_TRANSITION, transition);
            fillIn.putStringArrayListExtra(GeofencingEvent.EXTRA_REQUEST_IDS, requestIds);
            try {
                pendingIntent.send(context, 0, fillIn);
            } catch (PendingIntent.CanceledException e) {
                // The app cancelled its PendingIntent: there is nowhere to send the transition.
            }
        }
    }
}

/*
 * One geofence add request, built up by chaining listener and persistence options before start().
 * start() checks for a region and fine location permission, then asks Play services for an EXIT
 * and DWELL geofence keyed by the location id. Without persistence, success listeners attach
 * straight to the add task. With it, success goes through RegisterSuccessListener and
 * RegistrationCallback to onRegistered, which stores the region as active, requests one location
 * fix and only then calls the success listeners. Failures always go through ForwardFailureListener
 * to the failure listeners.
 */
package net.lanlatra.android.geofence;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.lanlatra.android.DebugLog;
import net.lanlatra.android.MercuryApplication;
import net.lanlatra.android.model.GeofenceDevice;

public class GeofenceRegistration {
    /**
     * May be null, as when createReenableRegistration finds no pending entry; start() and
     * onRegistered() then do nothing.
     */
    final MonitoredRegion region;

    private final Context context;
    private final List<OnSuccessListener<Void>> successListeners;
    /**
     * Package-visible so ForwardFailureListener can forward to it.
     */
    final List<OnFailureListener> failureListeners;
    private boolean persistOnSuccess;

    public GeofenceRegistration(Context context, MonitoredRegion region) {
        this.context = context;
        this.region = region;
        successListeners = new ArrayList<>();
        failureListeners = new ArrayList<>();
    }

    public GeofenceRegistration enablePersistence() {
        persistOnSuccess = true;
        return this;
    }

    public GeofenceRegistration addSuccessListener(OnSuccessListener<Void> listener) {
        successListeners.add(listener);
        return this;
    }

    public GeofenceRegistration addFailureListener(OnFailureListener listener) {
        failureListeners.add(listener);
        return this;
    }

    /**
     * Without persistence, success listeners are attached to the task here, so they must be added
     * before this call; with persistence they are read later in onRegistered.
     */
    public void start() {
        if (region == null) {
            DebugLog.logDebug(GeofenceManager.TAG, "null region, geofencing not started");
            return;
        }

        if (ContextCompat.checkSelfPermission(context,
                "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            DebugLog.logError(GeofenceManager.TAG, "ACCESS_FINE_LOCATION permissions not granted!");
            return;
        }

        MercuryApplication application = (MercuryApplication) context.getApplicationContext();
        // A DWELL fires only after two minutes (120000 ms) inside the circle. The radius is
        // narrowed to float as the builder needs.
        Task<Void> task = LocationServices.getGeofencingClient(context).addGeofences(
                new GeofencingRequest.Builder()
                        // no initial trigger
                        .setInitialTrigger(0)
                        .addGeofence(new Geofence.Builder()
                                .setRequestId(region.getLocationId())
                                .setCircularRegion(region.getLatitude(), region.getLongitude(),
                                        Double.valueOf(region.getRadius()).floatValue())
                                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_EXIT |
                                        Geofence.GEOFENCE_TRANSITION_DWELL)
                                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                                .setLoiteringDelay(120000)
                                .build()).build(), application.getGeofencePendingIntent())
                .addOnFailureListener(new ForwardFailureListener(this));

        if (persistOnSuccess) {
            task.addOnSuccessListener(new RegisterSuccessListener(this, application));
        } else {
            for (OnSuccessListener<Void> listener : successListeners) {
                task.addOnSuccessListener(listener);
            }
        }
    }

    /**
     * Setting the state to UNKNOWN makes the first DWELL or EXIT differ from the stored state, so
     * handleTransition reports it. The region is saved before the success listeners run, so they
     * can read it from the store.
     */
    final void onRegistered() {
        if (region == null) return;

        region.setGeofencing(true);
        region.setState(GeofenceDevice.ProximityState.UNKNOWN.name());

        Map<String, MonitoredRegion> map = GeofenceManager.loadRegions(context);
        map.put(region.getLocationId(), region);
        GeofenceManager.saveRegions(context, map);

        GeofenceManager.startLocationUpdates(context);

        for (OnSuccessListener<Void> listener : successListeners) {
            listener.onSuccess(null);
        }
    }
}

/*
 * Static helpers that keep two JSON stores of regions keyed by location id, read and written
 * through the application's service helper. The active store holds registered geofences, and the
 * pending store holds removed ones that can be re-enabled. Every load parses a fresh map, and
 * every change is load, modify, save. createRegistration and createReenableRegistration build
 * GeofenceRegistration objects that add the geofence to Play services. removeGeofence's success
 * listener drops the id from the active store, and removeRegionWithListeners also copies the
 * region into the pending store. The class also holds geocoding, unit conversion and map-bounds
 * helpers.
 */
package net.lanlatra.android.geofence;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.lanlatra.android.DebugLog;
import net.lanlatra.android.MercuryApplication;
import net.lanlatra.android.model.Location;
import net.lanlatra.android.services.tasks.Callback;

/**
 * Main geofence registration and management utilities.
 */
public class GeofenceManager {
    /**
     * Mean Earth radius in meters, used by boundsAround to turn meters into degrees.
     */
    private static final double EARTH_RADIUS = 6371000.0;
    static final String TAG = GeofenceManager.class.getSimpleName();

    /**
     * Gson returns null for a null or empty stored string, so an empty map stands in. The map is a
     * new object on each call, so changes only last once passed to saveRegions.
     */
    public static Map<String, MonitoredRegion> loadRegions(Context context) {
        MercuryApplication appContext = (MercuryApplication) context.getApplicationContext();
        String allRegions = appContext.getServiceHelper().getMonitoredRegions();

        Type tt = new ActiveRegionsToken().getType();
        Map<String, MonitoredRegion> regions = new Gson().fromJson(allRegions, tt);
        if (regions == null) {
            regions = new HashMap<String, MonitoredRegion>();
        }
        return regions;
    }

    /**
     * Same as loadRegions but for the pending store that createReenableRegistration restores from.
     */
    static Map<String, MonitoredRegion> loadPendingRegions(Context context) {
        MercuryApplication appContext = (MercuryApplication) context.getApplicationContext();
        String allRegions = appContext.getServiceHelper().getDisabledRegions();

        Type tt = new PendingRegionsToken().getType();
        Map<String, MonitoredRegion> regions = new Gson().fromJson(allRegions, tt);
        if (regions == null) {
            regions = new HashMap<String, MonitoredRegion>();
        }
        return regions;
    }

    /**
     * Null when the location has no active geofence.
     */
    public static MonitoredRegion getRegion(Context context, String locationId) {
        return loadRegions(context).get(locationId);
    }

    /**
     * Replaces any stored region with the same location id.
     */
    public static void addRegion(Context context, MonitoredRegion region) {
        Map<String, MonitoredRegion> regions = loadRegions(context);
        regions.put(region.getLocationId(), region);
        saveRegions(context, regions);
    }

    /**
     * Overwrites the whole active store with the JSON of the given map.
     */
    static void saveRegions(Context context, Map<String, MonitoredRegion> regions) {
        MercuryApplication appContext = (MercuryApplication) context.getApplicationContext();
        Gson gson = new Gson();
        String jsonVal = gson.toJson(regions);
        appContext.getServiceHelper().setMonitoredRegions(jsonVal);
    }

    static void savePendingRegions(Context context, Map<String, MonitoredRegion> regions) {
        MercuryApplication appContext = (MercuryApplication) context.getApplicationContext();
        Gson gson = new Gson();
        String jsonVal = gson.toJson(regions);
        appContext.getServiceHelper().setDisabledRegions(jsonVal);
    }

    /**
     * Builds the region in memory only; nothing is stored until start() succeeds and the
     * persistence path reaches onRegistered. The radius is in meters, as Play services' circular
     * region expects.
     */
    public static GeofenceRegistration createRegistration(Context context,
                                                          String locationId,
                                                          double latitude, double longitude, double radius) {
        MonitoredRegion region = new MonitoredRegion();
        region.setLocationId(locationId);
        region.setLatitude(latitude);
        region.setLongitude(longitude);
        region.setRadius(radius);

        return new GeofenceRegistration(context, region).enablePersistence();
    }

    /**
     * Requests a single high-accuracy location update.
     *
     * @param context context used to reach the location services.
     */
    static void startLocationUpdates(Context context) {
        // The request ends after one fix or 30 seconds (30000 ms), whichever comes first, and
        // results go to GeofenceLocationCallback on the main looper. Without fine location
        // permission nothing is requested.
        if (ContextCompat.checkSelfPermission(context,
                "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            DebugLog.logError(TAG, "ACCESS_FINE_LOCATION permissions not granted!");
        } else {
            final FusedLocationProviderClient locationClient =
                    LocationServices.getFusedLocationProviderClient(context);
            locationClient.requestLocationUpdates(LocationRequest.create().setNumUpdates(1)
                            .setExpirationDuration(TimeUnit.SECONDS.toMillis(30))
                            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY),
                    new GeofenceLocationCallback(context),
                    Looper.getMainLooper());
        }
    }

    /**
     * The geofence device id is read from the data cache before removal, because the success
     * listener needs it for removeDevice. With no cache or no matching location it is null.
     * Returns the task so callers can chain more listeners.
     */
    public static Task<Void> removeGeofence(Context context, String locationId) {
        GeofencingClient geofencingClient = LocationServices.getGeofencingClient(context);
        MercuryApplication appContext = (MercuryApplication) context.getApplicationContext();
        Location loc = null;
        if (appContext.peekDataCache() != null) {
            loc = appContext.peekDataCache().getLocation(locationId);
        }
        String geofenceDeviceId = loc != null ? loc.getGeofenceDeviceId() : null;
        return geofencingClient.removeGeofences(Collections.singletonList(locationId))
                .addOnSuccessListener(new RemoveRegionSuccessListener(context, locationId, geofenceDeviceId))
                .addOnFailureListener(new StopGeofenceFailureListener(locationId));
    }

    /**
     * Looks up the active region and removes it so that it ends up in the pending store.
     */
    public static void removeRegion(Context context, String locationId, OnCompleteListener<Void> listener) {
        removeRegionWithListeners(context, getRegion(context, locationId), listener);
    }

    /**
     * On success the region is also saved to the pending store, where createReenableRegistration
     * can find it. The complete listeners run whether removal succeeds or fails.
     */
    @SafeVarargs
    static void removeRegionWithListeners(Context context,
                                          MonitoredRegion region,
                                          OnCompleteListener<Void>... listeners) {
        Task<Void> task = GeofenceManager.removeGeofence(context, region.getLocationId())
                .addOnSuccessListener(new StoreRegionSuccessListener(context, region));

        for (OnCompleteListener<Void> listener : listeners) {
            task.addOnCompleteListener(listener);
        }
    }

    /**
     * Builds a registration that registers the location's pending region again and drops it from
     * the pending store once registration finishes. If locationId is not pending, region is null
     * and start() does nothing.
     */
    public static GeofenceRegistration createReenableRegistration(Context context, String locationId) {
        Map<String, MonitoredRegion> regions = loadPendingRegions(context);
        MonitoredRegion region = regions.get(locationId);
        // The listener holds this same map and saves it back without the id once registration
        // succeeds.
        return new GeofenceRegistration(context, region)
                .enablePersistence()
                .addSuccessListener(new RemoveRegionMapListener(regions, locationId, context));
    }

    /**
     * Does nothing when no geofence device id is known; otherwise it calls registerThermostat with
     * both ids and no callbacks.
     */
    static void removeDevice(Context context, String locationId, String geofenceDeviceId) {
        if (geofenceDeviceId != null) {
            MercuryApplication application = (MercuryApplication) context.getApplicationContext();
            application.registerThermostat(locationId, geofenceDeviceId, new Callback[0]);
        }
    }

    /**
     * Clears geofence from Google Play services and removes from local storage.
     */
    @SafeVarargs
    public static void removeAllGeofences(final Context context, OnCompleteListener<Void>... listeners) {
        // GeofenceUpdateTask jobs run only when the data cache is loaded, and only for locations
        // it knows. The Play services removal and the final clear happen either way.
        MercuryApplication application = (MercuryApplication) context.getApplicationContext();

        if (application.peekDataCache() != null) {
            for (String locationId : loadRegions(context).keySet()) {
                Location locationInfo = application.peekDataCache().getLocation(locationId);
                if (locationInfo != null) {
                    String geoDeviceId = locationInfo.getGeofenceDeviceId();
                    GeofenceUpdateTask deleteGeofenceTask = new GeofenceUpdateTask();
                    String[] args;
                    args = new String[]{
                            locationId, //arg[0]
                            geoDeviceId,    //arg[1]
                            application.peekDataCache().authToken, //arg[2] auth token
                            application.peekDataCache().serverUrl, //arg[3] base URL
                            application.getUserAgent() //arg[4] user agent
                    };
                    deleteGeofenceTask.execute(args);
                }
            }
        }

        GeofencingClient geofencingClient = LocationServices.getGeofencingClient(context);
        // With no stored regions no task is created, so the listeners are never called.
        if (loadRegions(context).size() > 0) {
            Task<Void> removeTask = geofencingClient.removeGeofences(new ArrayList<>(loadRegions(context).keySet()));
            for (OnCompleteListener<Void> listener : listeners) {
                removeTask.addOnCompleteListener(listener);
            }
        }
        // Runs right away, without waiting for the removal task to finish.
        application.getServiceHelper().clearLocationData();
    }

    public static boolean isRegistered(Context context, String locationId) {
        return loadRegions(context).containsKey(locationId);
    }

    public static boolean isPending(Context context, String locationId) {
        return loadPendingRegions(context).containsKey(locationId);
    }

    /**
     * Asks for at most one match and returns it, or null when the lookup throws an IOException or
     * finds nothing.
     */
    public static Address geocodeAddress(Context context, String addressStr) {
        List<Address> address = null;

        Geocoder coder = new Geocoder(context);
        DebugLog.logDebug(TAG, "address string: " + addressStr);
        try {

            address = coder.getFromLocationName(addressStr, 1);

        } catch (IOException ex) {
            DebugLog.logError(TAG, "problem resolving location " + addressStr + " " + ex);
            address = null;
        }
        DebugLog.logDebug(TAG, "Geocoded result: " + address);
        if (address != null && !address.isEmpty()) {
            return address.get(0);
        }
        return null;
    }

    /**
     * Example: 5000 m gives 5.0 km, or 5000 / 1609.34 ≈ 3.107 miles.
     */
    public static double convertFromMeters(double radius, boolean convertToUS) {
        // if true, convert to miles
        // constant converts from meters to miles
        // if false, convert to kilometers
        double divideBy = 1000.0;

        if (convertToUS) {
            divideBy = 1609.34;
        }

        return radius / divideBy;
    }

    /**
     * Inverse of convertFromMeters: 2 miles gives 3218.68 m and 2 km gives 2000 m.
     */
    public static double convertToMeters(double radius, boolean useUSUnits) {
        if (useUSUnits) {
            return radius * 1609.34;
        } else {
            return radius * 1000.0;
        }
    }

    /**
     * Builds a box holding a circle of the given radius. For 1000 m, latDegrees = 1000 / 6371000
     * rad ≈ 0.008993°. At latitude 60° the cosine is 0.5, so lngDegrees ≈ 0.017986°. Near the
     * poles the cosine nears zero and lngDegrees grows without limit.
     */
    public static LatLngBounds boundsAround(LatLng position, double radiusInM) {
        double latDegrees = radiusInM / EARTH_RADIUS * 180.00 / Math.PI;

        // A degree of longitude shrinks with the cosine of the latitude.
        double lngDegrees = latDegrees / Math.cos(Math.toRadians(position.latitude));
        LatLng southWest = new LatLng(position.latitude - latDegrees, position.longitude - lngDegrees);
        LatLng northEast = new LatLng(position.latitude + latDegrees, position.longitude + lngDegrees);

        return new LatLngBounds(southWest, northEast);
    }
}

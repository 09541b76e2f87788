/*
 * Registers this phone as a geofence device at a location through the API, or unregisters a given
 * device id there. The deviceId chosen at construction decides which. A successful registration is
 * followed by a request to the application to fetch all settings again.
 */
package net.lanlatra.android.services.tasks;

import android.content.Context;
import android.os.Build;

import okhttp3.OkHttpClient;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import net.lanlatra.android.DataCache;
import net.lanlatra.android.DebugLog;
import net.lanlatra.android.MercuryApplication;
import net.lanlatra.android.services.ApiRequestException;
import net.lanlatra.android.services.ApiException;
import net.lanlatra.android.services.LanlaTraApi;

public class RegisterThermostatTask extends ThermostatTask {
    
    private static final String logTag = RegisterThermostatTask.class.getSimpleName();
    
    private String deviceId;
    private String locationId;
    
    /**
     * Registration form: chains with a null device id.
     */
    public RegisterThermostatTask(DataCache store, OkHttpClient session, Context context, ReentrantReadWriteLock locationLock, ReentrantReadWriteLock deviceLock, String locationId) {
        this(store, session, context, locationLock, deviceLock, locationId, null);
    }

    /**
     * A non-null deviceId makes execute() unregister that id instead of registering.
     */
    public RegisterThermostatTask(DataCache store, OkHttpClient session, Context context, ReentrantReadWriteLock locationLock, ReentrantReadWriteLock deviceLock, String locationId, String deviceId) {
        // No thermostat UUID is passed, because both API calls are keyed by location id.
        super(store, session, context, locationLock, deviceLock, null);
        this.locationId = locationId;
        this.deviceId = deviceId;
    }


    @Override
    public void execute() throws ApiRequestException, ApiException {
        // A null id registers this phone at the location. Otherwise the given id is
        // unregistered.
        if (deviceId == null) {
            DebugLog.logDebug(logTag, "Registering");
            // If this call throws, the settings fetch on the next line is skipped and the
            // exception reaches the caller of execute.
            LanlaTraApi.registerGeofenceDevice(getDeviceName(), locationId, store.authToken, store.serverUrl, session);
            ((MercuryApplication)context.getApplicationContext()).getAllSettings(false, false);
        } else {
            DebugLog.logDebug(logTag, "Unregistering");
            LanlaTraApi.unregisterGeofenceDevice(deviceId, locationId, store.authToken, store.serverUrl, session);
        }
    }

    
    /**
     * Joins two android.os.Build fields with a space. For example, manufacturer "Maker" and model
     * "M1" give "Maker M1".
     */
    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
    
}

/*
 * At most once a week, copies each reachable thermostat's cached name to the device and uploads
 * the device's HVAC settings to the API. It holds the device read lock while iterating the cached
 * thermostats. Each per-thermostat failure is logged and does not stop the loop. Afterwards it
 * records the check time in the service helper.
 */
package net.lanlatra.android.services.tasks;

import android.content.Context;

import okhttp3.OkHttpClient;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import net.lanlatra.android.DataCache;
import net.lanlatra.android.DebugLog;
import net.lanlatra.android.MercuryApplication;
import net.lanlatra.android.model.Thermostat;
import net.lanlatra.android.services.ApiRequestException;
import net.lanlatra.android.services.ApiException;
import net.lanlatra.android.services.LanlaTraApi;
import net.lanlatra.android.services.ThermostatApi;
import net.lanlatra.android.services.ThermostatException;

import org.json.JSONObject;

public class SyncHvacSettingsTask extends BaseServiceTask {
    
    private static final String logTag = SyncHvacSettingsTask.class.getSimpleName();

    public SyncHvacSettingsTask(DataCache store, OkHttpClient session, Context context, ReentrantReadWriteLock deviceLock) {
        super(store, session, context, null, deviceLock);
    }

    @Override
    public void run() {
        MercuryApplication app = (MercuryApplication) context.getApplicationContext();
        
        // runs at most once a week (604800000 ms)
        if (System.currentTimeMillis() - 604800000L >= app.getServiceHelper().getLastTasksCheck()) {
            secondaryLock.readLock().lock();
            try {
                for (Thermostat thermostat : store.getThermostats()) {
                    if (thermostat.getIpAddress() != null) {
                        try {
                            // The name post and the HVAC fetch are tried separately, so a failed
                            // name post still lets the HVAC settings be read and uploaded.
                            ThermostatApi.postSetting("name", thermostat.getName(), thermostat.getIpAddress(), "sys/name", session);
                        } catch (ThermostatException e) {
                            DebugLog.logDebug(logTag, "local post {name: " + thermostat.getName() + "} failed for " + thermostat.getIpAddress());
                        }
                        
                        try {
                            JSONObject hvacSettings = ThermostatApi.getHvacSettings(thermostat.getIpAddress(), session);
                            // A null reply from the thermostat is skipped without an upload.
                            if (hvacSettings != null) {
                                LanlaTraApi.postHvacSettings(hvacSettings, thermostat.getUUID(), store.authToken, store.serverUrl, session);
                            }
                        } catch (ThermostatException e) {
                            DebugLog.logDebug(logTag, "local hvac settings failed for " + thermostat.getIpAddress());
                        } catch (ApiRequestException e) {
                            DebugLog.logErrorWithException(logTag, "post hvac settings for " + thermostat.getUUID() + " to EDX failed", e);
                        } catch (ApiException e) {
                            DebugLog.logErrorWithException(logTag, "post hvac settings for " + thermostat.getUUID() + " to EDX failed", e);
                        }
                    }
                }
            } finally {
                secondaryLock.readLock().unlock();
            }
            
            // Recorded after the loop even when every thermostat failed, so a retry waits a full
            // week. An exception of an uncaught type skips this step.
            app.getServiceHelper().markTasksChecked();
        }
    }

}

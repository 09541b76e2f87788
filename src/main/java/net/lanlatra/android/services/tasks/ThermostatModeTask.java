/*
 * Changes a thermostat's HVAC mode, trying the thermostat's local address first and then the
 * server. The thermostat and its offline state are captured when the task is built, and both
 * decide which path execute takes. A local success clears the MODE processing flag, refreshes the
 * view and then reports the mode to the server. A local failure clears the address, then either
 * rethrows if the thermostat was offline or falls back to the server.
 */
package net.lanlatra.android.services.tasks;

import android.content.Context;
import android.content.Intent;

import okhttp3.OkHttpClient;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import net.lanlatra.android.DataCache;
import net.lanlatra.android.DebugLog;
import net.lanlatra.android.model.Thermostat;
import net.lanlatra.android.model.ThermostatMode;
import net.lanlatra.android.model.ThermostatStatus.Setting;
import net.lanlatra.android.services.ApiException;
import net.lanlatra.android.services.ApiRequestException;
import net.lanlatra.android.services.LanlaTraApi;
import net.lanlatra.android.services.ThermostatApi;
import net.lanlatra.android.services.ThermostatException;

public class ThermostatModeTask extends ThermostatTask {

    private static final String TAG = ThermostatModeTask.class.getSimpleName();
    private Thermostat thermostat;

    private ThermostatMode mode;

    private boolean wasOffline = false;

    public ThermostatModeTask(DataCache store, OkHttpClient session, Context context,
                              ReentrantReadWriteLock locationLock, ReentrantReadWriteLock uuidLock,
                              String uuid, ThermostatMode mode) {
        super(store, session, context, locationLock, uuidLock, uuid);
        // This lookup happens at construction, so a thermostat missing from the store then sends
        // execute straight to the server.
        this.thermostat = store.getThermostat(uuid);
        this.mode = mode;
        if (thermostat != null) {
            wasOffline = thermostat.isOffline();
        }
    }

    @Override
    public void execute() throws ApiRequestException, ApiException,
            ThermostatException {
        if (thermostat != null && thermostat.getIpAddress() != null) {
            try {
                // For AUTO on thermostats that require it, the server picks a concrete mode from
                // the ambient temperature, and that mode's ordinal is sent locally. A null answer
                // sends nothing locally but still counts as success.
                if (mode == ThermostatMode.AUTO && thermostat.requiresServerAuto()) {
                    ThermostatMode targetMode = LanlaTraApi.requestTargetMode(uuid,
                            thermostat.getAmbientTemp(),
                            store.authToken, store.serverUrl, session);
                    if (targetMode != null) {
                        ThermostatApi.postSetting("tmode", targetMode.ordinal(), thermostat.getIpAddress(), "tstat", session);
                    }
                } else {
                    // Locally the mode goes as its ordinal, while the server gets its name, so
                    // reordering ThermostatMode changes the local value.
                    ThermostatApi.postSetting("tmode", mode.ordinal(), thermostat.getIpAddress(), "tstat", session);
                }
                store.setSettingProcessing(uuid, Setting.MODE, false);
                Intent intent = new Intent("RadioThermostat.com.REFRESH_VIEW_BROADCAST_SIGNAL");
                context.sendBroadcast(intent);
                try {
                    LanlaTraApi.postThermostatSetting("tmode", mode.name(), uuid,
                        store.authToken, store.serverUrl, session);
                } catch (ApiException e) {
                    DebugLog.logError(TAG, "tmode changed locally, post to server failed");
                }
                return;
            } catch (ThermostatException e) {
                final Thermostat t = store.getThermostat(uuid);
                if (t != null) {
                    // Clearing the stored address makes later tasks skip the local path. When the
                    // thermostat was offline, rethrowing brings up run's local-error dialog
                    // instead of a server attempt.
                    t.setIpAddress(null);
                    if (wasOffline) {
                        store.setSettingProcessing(uuid, Setting.MODE, false);
                        throw e;
                    }
                }
            }
        }
        try {
            LanlaTraApi.postThermostatSetting("tmode", mode.name(), uuid,
                    store.authToken, store.serverUrl, session);
            final Thermostat t = store.getThermostat(uuid);
            // A successful server post also clears the address. The finally clears the MODE flag
            // even on failure, but the refresh below is sent only on success.
            if (t != null) t.setIpAddress(null);
        } finally {
            store.setSettingProcessing(uuid, Setting.MODE, false);
        }
        Intent intent = new Intent("RadioThermostat.com.REFRESH_VIEW_BROADCAST_SIGNAL");
        context.sendBroadcast(intent);
    }

}

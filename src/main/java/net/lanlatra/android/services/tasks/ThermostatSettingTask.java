package net.lanlatra.android.services.tasks;

import android.content.Context;
import android.content.Intent;

import okhttp3.OkHttpClient;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import net.lanlatra.android.DataCache;
import net.lanlatra.android.DebugLog;
import net.lanlatra.android.model.Thermostat;
import net.lanlatra.android.model.ThermostatStatus;
import net.lanlatra.android.services.ApiException;
import net.lanlatra.android.services.ApiRequestException;
import net.lanlatra.android.services.LanlaTraApi;
import net.lanlatra.android.services.ThermostatApi;
import net.lanlatra.android.services.ThermostatException;

/**
 * A task to change a single thermostat setting on the server and, if the
 * thermostat has a local address, on the local network.
 */
public abstract class ThermostatSettingTask extends ThermostatTask {

    private static final String TAG = ThermostatSettingTask.class.getSimpleName();
    
    private boolean wasOffline = false;
    private final String settingKey;
    /**
     * value goes to the server, while localValue is what the thermostat gets on the local network
     * (see buildLocalValues).
     */
    private final Object value;
    private final Object localValue;
    private final ThermostatStatus.Setting setting;
    /**
     * The thermostat and its offline state are read once, at construction, so later cache changes
     * do not alter which path execute takes.
     */
    private final Thermostat thermostat;

    public ThermostatSettingTask(DataCache store, OkHttpClient session,
                                 Context context, ReentrantReadWriteLock locationLock,
                                 ReentrantReadWriteLock uuidLock, String uuid,
                                 String settingKey, Object value, Object localValue,
                                 ThermostatStatus.Setting setting) {
        super(store, session, context, locationLock, uuidLock, uuid);
        this.thermostat = store.getThermostat(uuid);
        this.settingKey = settingKey;
        this.value = value;
        this.localValue = localValue;
        this.setting = setting;
        if (thermostat != null) {
            wasOffline = thermostat.isOffline();
        }
    }
    
    /**
     * Builds the request parameters that are posted to the server.
     *
     * @return A Map of the request parameters for the server
     */
    protected Map<String, Object> buildValues() {
        return Collections.singletonMap(settingKey, value);
    }

    /**
     * Builds the request parameters that are posted to the thermostat
     * on the local network.
     *
     * @return A Map of the request parameters for the thermostat
     */
    protected Map<String, Object> buildLocalValues() {
        return Collections.singletonMap(settingKey, localValue);
    }

    /**
     * The post-processing step, run after the setting has been posted successfully.
     */
    protected abstract void afterPost();

    @Override
    public void execute() throws ApiRequestException,
            ApiException, ThermostatException {
        // The local network is tried first. On success it clears the lock, refreshes the view and
        // also posts to the server, where a failure is only logged.
        if (thermostat != null) {
            final String ipAddress = thermostat.getIpAddress();
            if (ipAddress != null) {
                try {
                    ThermostatApi.postSettings(buildLocalValues(), ipAddress, "tstat", session);
                    store.setSettingProcessing(uuid, setting, false);
                    Intent intent = new Intent("RadioThermostat.com.REFRESH_VIEW_BROADCAST_SIGNAL");
                    context.sendBroadcast(intent);
                    // also post the setting to the server
                    try {
                        LanlaTraApi.postThermostatSettings(buildValues(), uuid,
                            store.authToken, store.serverUrl, session);
                    } catch (ApiException e) {
                        DebugLog.logError(TAG, settingKey + " changed locally, post to server failed");
                    }
                    afterPost();
                    // Skips the server-only path below.
                    return;
                } catch (ThermostatException e) {
                    // A local failure clears the address. If the thermostat was offline at
                    // construction the failure is final; otherwise execution falls through to the
                    // server post.
                    store.getThermostat(uuid).setIpAddress(null);
                    if (wasOffline) {
                        store.setSettingProcessing(uuid, setting, false);
                        throw e;
                    }
                }
            }
        }
        try {
            LanlaTraApi.postThermostatSettings(
                    buildValues(), uuid, store.authToken, store.serverUrl, session);
            afterPost();
        } finally {
            // Unlocks the setting even when the server post or afterPost throws; the refresh
            // broadcast below is then skipped.
            store.setSettingProcessing(uuid, setting, false);
        }
        Intent intent = new Intent("RadioThermostat.com.REFRESH_VIEW_BROADCAST_SIGNAL");
        context.sendBroadcast(intent);
    }

}

/*
 * Renames a thermostat. The constructor sets the new name on the cached thermostat at once and
 * remembers its IP address. execute then posts the name to the API, broadcasts a view refresh and
 * tries to post it to the thermostat directly. A failed local post is only logged.
 */
package net.lanlatra.android.services.tasks;

import android.content.Context;
import android.content.Intent;

import okhttp3.OkHttpClient;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import net.lanlatra.android.DataCache;
import net.lanlatra.android.DebugLog;
import net.lanlatra.android.model.Thermostat;
import net.lanlatra.android.services.ApiRequestException;
import net.lanlatra.android.services.ApiException;
import net.lanlatra.android.services.ThermostatApi;
import net.lanlatra.android.services.ThermostatException;
import net.lanlatra.android.services.LanlaTraApi;

public class SetThermostatNameTask extends ThermostatTask {
    
    private static final String logTag = SetThermostatNameTask.class.getSimpleName();
    
    private String name;
    private String ipAddress;

    
    public SetThermostatNameTask(DataCache store, OkHttpClient session, Context context, ReentrantReadWriteLock locationLock, ReentrantReadWriteLock deviceLock, String uuid, String name) {
        super(store, session, context, locationLock, deviceLock, uuid);
        this.name = name;
        
        // Done at construction, so the cache shows the new name before execute runs. An unknown
        // UUID leaves ipAddress null, which skips the local post.
        Thermostat thermostat = store.getThermostat(uuid);
        if (thermostat != null) {
            ipAddress = thermostat.getIpAddress();
            thermostat.setName(name);
        }
    }


    @Override
    public void execute() throws ApiRequestException, ApiException {
        // If the server post throws, neither the broadcast nor the local post happens.
        LanlaTraApi.postThermostatSetting("name", name, uuid, store.authToken, store.serverUrl, session);
        
        context.sendBroadcast(new Intent("RadioThermostat.com.REFRESH_VIEW_BROADCAST_SIGNAL"));
    
        if (ipAddress != null) {
            try {
                ThermostatApi.postSetting("name", name, ipAddress, "sys/name", session);
            } catch (ThermostatException e) {
                DebugLog.logError(logTag, "name changed on server, local post failed");
            }
        }
    }

}

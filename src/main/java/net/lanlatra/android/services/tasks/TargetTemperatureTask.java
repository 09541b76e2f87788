/*
 * Changes a thermostat's target temperature through the ThermostatSettingTask flow. It adds an
 * optional hold end time to the server request and reloads all settings after a successful post.
 */
package net.lanlatra.android.services.tasks;

import android.content.Context;
import android.content.Intent;

import okhttp3.OkHttpClient;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import net.lanlatra.android.DataCache;
import net.lanlatra.android.MercuryApplication;
import net.lanlatra.android.model.ThermostatMode;
import net.lanlatra.android.model.ThermostatStatus.Setting;

public class TargetTemperatureTask extends ThermostatSettingTask {

    private final Date holdUntil;

    public TargetTemperatureTask(
            DataCache store, OkHttpClient session, Context context,
            ReentrantReadWriteLock locationLock, ReentrantReadWriteLock uuidLock,
            String uuid, ThermostatMode mode, Double newTemp, Date holdUntil) {
        // COOL picks t_cool; every other mode, null included, picks t_heat. The same temperature
        // is used for both the server post and the local post.
        super(store, session, context, locationLock, uuidLock,
              uuid, (mode == ThermostatMode.COOL) ? "t_cool" : "t_heat", newTemp, newTemp, Setting.TARGET);
        this.holdUntil = holdUntil;
    }

    @Override
    protected Map<String, Object> buildValues() {
        // The base map is copied into a HashMap before anything is added, because
        // Collections.singletonMap cannot be changed. Without a holdUntil, the map holds just the
        // base key.
        Map<String, Object> values = new HashMap<String, Object>(super.buildValues());
        // holdUntil goes only to the server, as epoch milliseconds. The local post uses
        // buildLocalValues, which is not overridden here.
        if (holdUntil != null) {
            values.put("holdUntil", holdUntil.getTime());
        }
        return values;
    }

    @Override
    protected void afterPost() {
        // On the local path the base execute has already sent one refresh before this runs.
        context.sendBroadcast(new Intent("RadioThermostat.com.REFRESH_VIEW_BROADCAST_SIGNAL"));
        ((MercuryApplication)context.getApplicationContext()).getAllSettings(false, false);
    }

}

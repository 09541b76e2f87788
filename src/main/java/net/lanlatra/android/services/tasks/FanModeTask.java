/*
 * Changes the fan mode through the ThermostatSettingTask flow, which tries the thermostat's local
 * address first and then the server.
 */
package net.lanlatra.android.services.tasks;

import android.content.Context;
import android.content.Intent;

import okhttp3.OkHttpClient;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import net.lanlatra.android.DataCache;
import net.lanlatra.android.model.FanMode;
import net.lanlatra.android.model.ThermostatStatus.Setting;

public class FanModeTask extends ThermostatSettingTask {
    public FanModeTask(DataCache store, OkHttpClient session, Context context,
                ReentrantReadWriteLock locationLock, ReentrantReadWriteLock uuidLock,
                String uuid, FanMode newMode) {
        // The server gets the mode's name and the local thermostat its ordinal, so reordering the
        // FanMode constants changes the local value.
        super(store, session, context, locationLock, uuidLock, uuid, "fmode",
                newMode.name(), newMode.ordinal(), Setting.FAN);
    }

    @Override
    protected void afterPost() {
        context.sendBroadcast(new Intent("RadioThermostat.com.REFRESH_VIEW_BROADCAST_SIGNAL"));
    }

}

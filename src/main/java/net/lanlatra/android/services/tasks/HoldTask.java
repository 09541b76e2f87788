/*
 * Turns hold on or off for one thermostat through the ThermostatSettingTask flow, posting 1 or 0
 * both locally and to the server.
 */
package net.lanlatra.android.services.tasks;

import android.content.Context;
import android.content.Intent;

import okhttp3.OkHttpClient;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import net.lanlatra.android.DataCache;
import net.lanlatra.android.model.ThermostatStatus.Setting;

public class HoldTask extends ThermostatSettingTask {

    private boolean hold;

    public HoldTask(DataCache store, OkHttpClient session, Context context,
            ReentrantReadWriteLock locationLock, ReentrantReadWriteLock uuidLock,
            String uuid, boolean hold) {
        super(store, session, context, locationLock, uuidLock, uuid, "hold",
                hold ? 1 : 0, hold ? 1 : 0, Setting.HOLD);
        this.hold = hold;
    }

    @Override
    protected void afterPost() {
        // Only turning hold on sends a success broadcast; releasing hold sends none. The uuid
        // extra names the thermostat that changed.
        if (hold) {
            Intent intent = new Intent("RadioThermostat.com.SET_HOLD_SUCCESSFUL_BROADCAST_SIGNAL");
            intent.putExtra("uuid", uuid);
            context.sendBroadcast(intent);
        }
    }

}

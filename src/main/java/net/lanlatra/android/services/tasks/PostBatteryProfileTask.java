/*
 * Posts a thermostat's battery profile to the API as the "batteryProfile" setting for the given
 * UUID, as a ThermostatTask holding only the location lock.
 */
package net.lanlatra.android.services.tasks;

import android.content.Context;

import okhttp3.OkHttpClient;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import net.lanlatra.android.DataCache;
import net.lanlatra.android.DebugLog;
import net.lanlatra.android.model.BatteryProfile;
import net.lanlatra.android.services.ApiRequestException;
import net.lanlatra.android.services.ApiException;
import net.lanlatra.android.services.LanlaTraApi;

public class PostBatteryProfileTask extends ThermostatTask {

    private static final String logTag = PostBatteryProfileTask.class.getSimpleName();

    private BatteryProfile profile;

    public PostBatteryProfileTask(DataCache store, OkHttpClient session, Context context, ReentrantReadWriteLock locationLock, String uuid, BatteryProfile profile) {
        super(store, session, context, locationLock, null, uuid);
        this.profile = profile;
    }

    @Override
    public void execute() throws ApiRequestException, ApiException {
        DebugLog.logDebug(logTag, "Posting battery profile for thermostat " + uuid);
        LanlaTraApi.postThermostatSetting("batteryProfile", profile, uuid, store.authToken, store.serverUrl, session);
    }
}

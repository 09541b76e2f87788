/*
 * Posts one humiditySetpointOff flag for a thermostat to the server under the "humidityControl"
 * setting, with no local-network step. Failures go to ThermostatTask.run.
 */
package net.lanlatra.android.services.tasks;

import android.content.Context;

import okhttp3.OkHttpClient;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import net.lanlatra.android.DataCache;
import net.lanlatra.android.DebugLog;
import net.lanlatra.android.services.ApiException;
import net.lanlatra.android.services.ApiRequestException;
import net.lanlatra.android.services.LanlaTraApi;

import org.json.JSONException;
import org.json.JSONObject;

public class HumiditySetpointOffTask extends ThermostatTask {
    private static final String TAG = HumiditySetpointOffTask.class.getSimpleName();

    private Boolean setpointOff;

    public HumiditySetpointOffTask(DataCache store, OkHttpClient session, Context context,
                ReentrantReadWriteLock locationLock,
                String uuid, Boolean setpointOff) {
        // The secondary lock is passed as null.
        super(store, session, context, locationLock, null, uuid);
        this.setpointOff = setpointOff;
    }

    @Override
    public void execute() throws ApiRequestException,
            ApiException {
        DebugLog.logDebug(TAG, "Posting humidification setpoint off for thermostat " + uuid);

        JSONObject jsonValue = new JSONObject();

        try {
            // If setpointOff is null, JSONObject.put removes the key instead of adding it, so an
            // empty object is posted.
            jsonValue.put("humiditySetpointOff", setpointOff);
        } catch (JSONException e) {
            // A JSONException is only logged; the post below still goes out with whatever the
            // object holds.
            DebugLog.logDebug(TAG, "humidity setpoint off unavailable");
        }

        LanlaTraApi.postThermostatSetting("humidityControl", jsonValue, uuid,
                store.authToken, store.serverUrl, session);
    }
}

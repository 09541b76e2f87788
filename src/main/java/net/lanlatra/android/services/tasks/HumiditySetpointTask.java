/*
 * Posts a humidity setpoint for one thermostat to the server under "humidityControl", choosing the
 * JSON key from the humidity mode. There is no local-network step, and failures go to
 * ThermostatTask.run.
 */
package net.lanlatra.android.services.tasks;

import android.content.Context;

import okhttp3.OkHttpClient;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import net.lanlatra.android.DataCache;
import net.lanlatra.android.DebugLog;
import net.lanlatra.android.model.HumidityMode;
import net.lanlatra.android.services.ApiException;
import net.lanlatra.android.services.ApiRequestException;
import net.lanlatra.android.services.LanlaTraApi;

import org.json.JSONException;
import org.json.JSONObject;

public class HumiditySetpointTask extends ThermostatTask {

    private static final String TAG = HumiditySetpointTask.class.getSimpleName();

    private Integer setpoint;
    private HumidityMode mode;

    public HumiditySetpointTask(DataCache store, OkHttpClient session, Context context,
               ReentrantReadWriteLock locationLock,
               String uuid, Integer setpoint, HumidityMode mode) {
        super(store, session, context, locationLock, null, uuid);
        this.setpoint = setpoint;
        this.mode = mode;
    }

    @Override
    public void execute() throws ApiRequestException,
            ApiException {
        JSONObject jsonValue = new JSONObject();

        try {
            // mode must not be null, since equals is called on it. For example, HUMIDIFICATION
            // with 45 gives {"humidificationSetpoint":45}, and DEHUMIDIFICATION uses
            // "dehumidificationSetpoint". Any other mode leaves the object empty, and the empty
            // object is still posted.
            if (mode.equals(HumidityMode.HUMIDIFICATION)) {
                // A null setpoint makes put drop the key, which again leaves the object empty.
                jsonValue.put("humidificationSetpoint", setpoint);
            } else if (mode.equals(HumidityMode.DEHUMIDIFICATION)) {
                jsonValue.put("dehumidificationSetpoint", setpoint);
            }
        } catch (JSONException e) {
            // The error is only logged, and the post below proceeds.
            DebugLog.logDebug(TAG, "humidity setpoint unavailable");
        }

        DebugLog.logDebug(TAG, "Posting humidity setpoint value for thermostat " + uuid);
        LanlaTraApi.postThermostatSetting("humidityControl", jsonValue, uuid,
                store.authToken, store.serverUrl, session);
    }

}

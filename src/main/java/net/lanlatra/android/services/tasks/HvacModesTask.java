/*
 * Tells the server which HVAC modes a thermostat supports, then reloads all settings through the
 * application object. There is no local-network step.
 */
package net.lanlatra.android.services.tasks;

import android.content.Context;

import okhttp3.OkHttpClient;

import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import net.lanlatra.android.DataCache;
import net.lanlatra.android.DebugLog;
import net.lanlatra.android.MercuryApplication;
import net.lanlatra.android.model.ThermostatMode;
import net.lanlatra.android.services.ApiException;
import net.lanlatra.android.services.ApiRequestException;
import net.lanlatra.android.services.LanlaTraApi;

import org.json.JSONArray;

public class HvacModesTask extends ThermostatTask {

    private static final String TAG = HvacModesTask.class.getSimpleName();

    private List<ThermostatMode> modes;

    public HvacModesTask(DataCache store, OkHttpClient session, Context context,
				                 ReentrantReadWriteLock locationLock, String uuid, List<ThermostatMode> modes) {
        // No secondary lock is passed to the base class.
        super(store, session, context, locationLock, null, uuid);
        this.modes = modes;
    }

    @Override
    public void execute() throws ApiRequestException, ApiException {
        DebugLog.logDebug(TAG, "Posting supported HVAC modes for thermostat " + uuid);
        JSONArray jsonValue = new JSONArray();

        // Names go in list order. For example, [HEAT, COOL] becomes ["HEAT","COOL"], and an empty
        // list posts an empty array.
        for (ThermostatMode mode : modes) {
            jsonValue.put(mode.name());
        }

        // The reload runs only when this post returns normally; an exception skips it and goes to
        // ThermostatTask.run.
        LanlaTraApi.postThermostatSetting("tmode_supported", jsonValue, uuid,
            store.authToken, store.serverUrl, session);
        ((MercuryApplication)context.getApplicationContext()).getAllSettings(false, false);
    }

}

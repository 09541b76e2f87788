/*
 * Sends the program-offers preference to the server. It names no thermostat and holds no lock,
 * because the base class gets null for both locks and for the uuid.
 */
package net.lanlatra.android.services.tasks;

import android.content.Context;

import okhttp3.OkHttpClient;

import net.lanlatra.android.DataCache;
import net.lanlatra.android.DebugLog;
import net.lanlatra.android.services.ApiException;
import net.lanlatra.android.services.ApiRequestException;
import net.lanlatra.android.services.LanlaTraApi;

public class ProgramOffersTask extends ThermostatTask {

    private static final String TAG = ProgramOffersTask.class.getSimpleName();

    private boolean enabled;

    public ProgramOffersTask(DataCache store, OkHttpClient session, Context context,
                boolean enabled) {
        super(store, session, context, null, null, null);
        this.enabled = enabled;
    }

    @Override
    public void execute() throws ApiRequestException,
            ApiException {
        LanlaTraApi.setProgramOffersPreference(enabled,
                store.authToken, store.serverUrl, session);
    }

    @Override
    protected void revertToStoredThermostat() {
        DebugLog.logInfo(TAG, "Error setting program offers preference.");
    }

}

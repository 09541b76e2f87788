/*
 * Sends the Fahrenheit or Celsius choice to the API as a ThermostatTask with no locks and no
 * thermostat UUID.
 */
package net.lanlatra.android.services.tasks;

import android.content.Context;

import okhttp3.OkHttpClient;

import net.lanlatra.android.DataCache;
import net.lanlatra.android.DebugLog;
import net.lanlatra.android.services.ApiRequestException;
import net.lanlatra.android.services.ApiException;
import net.lanlatra.android.services.LanlaTraApi;

public class SetTemperatureUnitTask extends ThermostatTask {
    
    private static final String logTag = SetTemperatureUnitTask.class.getSimpleName();
    
    private boolean isFahrenheit;

    
    public SetTemperatureUnitTask(DataCache store, OkHttpClient session, Context context, boolean isFahrenheit) {
        super(store, session, context, null, null, null);
        this.isFahrenheit = isFahrenheit;
    }


    @Override
    public void execute() throws ApiRequestException, ApiException {
        // Any API exception reaches the caller of execute.
        LanlaTraApi.setTemperatureUnit(isFahrenheit, store.authToken, store.serverUrl, session);
    }

    @Override
    protected void revertToStoredThermostat() {
        DebugLog.logInfo(logTag, "Error setting temperature unit, but continue using for this session.");
    }
}

/*
 * Sends a thermostat's away heat and cool setpoints to the API as a ThermostatTask. It passes the
 * location lock as the primary lock and no device lock.
 */
package net.lanlatra.android.services.tasks;

import android.content.Context;

import okhttp3.OkHttpClient;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import net.lanlatra.android.DataCache;
import net.lanlatra.android.DebugLog;
import net.lanlatra.android.services.ApiRequestException;
import net.lanlatra.android.services.ApiException;
import net.lanlatra.android.services.LanlaTraApi;

public class PostAwaySetpointsTask extends ThermostatTask {
    
    private static final String logTag = PostAwaySetpointsTask.class.getSimpleName();

    private Double heatSetpoint;
    private Double coolSetpoint;
    
    public PostAwaySetpointsTask(DataCache store, OkHttpClient session, Context context, ReentrantReadWriteLock locationLock, String uuid, Double heatSetpoint, Double coolSetpoint) {
        super(store, session, context, locationLock, null, uuid);
        this.heatSetpoint = heatSetpoint;
        this.coolSetpoint = coolSetpoint;
    }

    @Override
    public void execute() throws ApiRequestException, ApiException {
        DebugLog.logDebug(logTag, "Posting away setpoint(s) for thermostat " + uuid);
        LanlaTraApi.setAwayTargets(heatSetpoint, coolSetpoint, uuid, store.authToken, store.serverUrl, session);
    }
}

/*
 * Selects a schedule for one thermostat by posting its id to the server under "scheduleId", then
 * reloads all settings through the application object. Nothing is sent on the local network.
 */
package net.lanlatra.android.services.tasks;

import android.content.Context;

import okhttp3.OkHttpClient;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import net.lanlatra.android.DataCache;
import net.lanlatra.android.MercuryApplication;
import net.lanlatra.android.services.ApiException;
import net.lanlatra.android.services.ApiRequestException;
import net.lanlatra.android.services.LanlaTraApi;

public class ScheduleIdTask extends ThermostatTask {

    private static final String TAG = ScheduleIdTask.class.getSimpleName();
    
    private double scheduleId;

    public ScheduleIdTask(DataCache store, OkHttpClient session, Context context,
                ReentrantReadWriteLock locationLock, String uuid, int scheduleId) {
        super(store, session, context, locationLock, null, uuid);
        // The int argument is widened to double when stored, so 3 is held and posted as 3.0.
        this.scheduleId = scheduleId;
    }

    @Override
    public void execute() throws ApiRequestException,
            ApiException {
        // If this post throws, the settings reload on the next line is skipped.
        LanlaTraApi.postThermostatSetting("scheduleId", scheduleId, uuid, store.authToken,
                store.serverUrl, session);
        ((MercuryApplication)context.getApplicationContext()).getAllSettings(false, false);
    }

}

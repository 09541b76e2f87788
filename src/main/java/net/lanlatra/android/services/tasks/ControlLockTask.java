/*
 * Posts a control-lock value for one thermostat to the server under the "lock" key, with no
 * local-network attempt. It passes no secondary lock to the base class and clears no processing
 * flag. Its failures go to ThermostatTask.run, which reverts the stored thermostat or shows the
 * error dialog.
 */
package net.lanlatra.android.services.tasks;

import android.content.Context;

import okhttp3.OkHttpClient;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import net.lanlatra.android.DataCache;
import net.lanlatra.android.DebugLog;
import net.lanlatra.android.model.LuxControlLock;
import net.lanlatra.android.services.ApiException;
import net.lanlatra.android.services.ApiRequestException;
import net.lanlatra.android.services.LanlaTraApi;

public class ControlLockTask extends ThermostatTask {

    private static final String TAG = ControlLockTask.class.getSimpleName();

    private LuxControlLock lock;

    public ControlLockTask(DataCache store, OkHttpClient session, Context context,
                ReentrantReadWriteLock locationLock, String uuid, LuxControlLock lock) {
        super(store, session, context, locationLock, null, uuid);
        this.lock = lock;
    }

    @Override
    public void execute() throws ApiRequestException,
            ApiException {
        DebugLog.logDebug(TAG, "Posting control lock for thermostat " + uuid);
        // The LuxControlLock object is handed to the API as is; this task builds no request body
        // itself.
        LanlaTraApi.postThermostatSetting("lock", lock, uuid,
                store.authToken, store.serverUrl, session);
    }

}

package net.lanlatra.android.services.tasks;

import android.content.Context;

import b.an;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import net.lanlatra.android.DataCache;
import net.lanlatra.android.services.ApiException;
import net.lanlatra.android.services.ApiRequestException;
import net.lanlatra.android.services.LanlaTraApi;

/**
 * Sends the setpoint through LanlaTraApi.optOutOfEvent rather than a setting post. Only the
 * location read lock is held.
 */
public class SetpointTask extends ThermostatTask {

    private static final String TAG = SetpointTask.class.getSimpleName();

    private double setpoint;

    public SetpointTask(DataCache store, an session, Context context,
                ReentrantReadWriteLock locationLock, String uuid, double setpoint) {
        super(store, session, context, locationLock, null, uuid);
        this.setpoint = setpoint;
    }

    @Override
    public void execute() throws ApiRequestException,
            ApiException {
        LanlaTraApi.optOutOfEvent(uuid, setpoint,
                store.authToken, store.serverUrl, session);
    }

}

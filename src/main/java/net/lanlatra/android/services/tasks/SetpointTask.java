/*
 * Makes one server call with the thermostat uuid and the event id. There is no local-network step,
 * no processing flag to clear and no broadcast on success. Failures reach ThermostatTask.run,
 * which reverts the stored thermostat or shows a dialog.
 */
package net.lanlatra.android.services.tasks;

import android.content.Context;

import okhttp3.OkHttpClient;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import net.lanlatra.android.DataCache;
import net.lanlatra.android.services.ApiException;
import net.lanlatra.android.services.ApiRequestException;
import net.lanlatra.android.services.LanlaTraApi;

/**
 * Opts the thermostat out of a demand-response event through LanlaTraApi.optOutOfEvent. Only the
 * location read lock is held.
 */
public class SetpointTask extends ThermostatTask {

    private static final String TAG = SetpointTask.class.getSimpleName();

    private double eventId;

    /**
     * The event id arrives as a double and is posted unchanged.
     */
    public SetpointTask(DataCache store, OkHttpClient session, Context context,
                ReentrantReadWriteLock locationLock, String uuid, double eventId) {
        super(store, session, context, locationLock, null, uuid);
        this.eventId = eventId;
    }

    @Override
    public void execute() throws ApiRequestException,
            ApiException {
        LanlaTraApi.optOutOfEvent(uuid, eventId,
                store.authToken, store.serverUrl, session);
    }

}

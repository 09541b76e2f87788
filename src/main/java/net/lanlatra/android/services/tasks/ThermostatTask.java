/*
 * Runs one thermostat change under read locks: run calls the subclass's execute, then the
 * registered callbacks, and turns each exception type into user feedback. Read locks are shared,
 * so these tasks can run side by side, while code holding the matching write lock keeps them out.
 * ApiRequestException and most ApiException failures restore the thermostat from its stored JSON.
 * A FORBIDDEN_ERROR removes the thermostat from the store instead.
 */
package net.lanlatra.android.services.tasks;

import android.content.Context;
import android.content.Intent;

import okhttp3.OkHttpClient;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import net.lanlatra.android.DataCache;
import net.lanlatra.android.DebugLog;
import net.lanlatra.android.model.Thermostat;
import net.lanlatra.android.services.ApiException;
import net.lanlatra.android.services.ApiRequestException;
import net.lanlatra.android.services.ThermostatException;
import net.lanlatra.android.view.MercuryDialog;

public abstract class ThermostatTask extends
        BaseServiceTask {
    private static final String TAG = ThermostatTask.class.getSimpleName();
    /**
     * May be null for tasks not tied to a thermostat; run and revertToStoredThermostat check for
     * that.
     */
    protected String uuid;

    /**
     * Callbacks run in the order added, and only when execute returns without an exception.
     */
    private final List<Callback> callbacks;

    public ThermostatTask(DataCache store, OkHttpClient session,
                          Context context, ReentrantReadWriteLock locationLock,
                          ReentrantReadWriteLock uuidLock, String uuid) {
        super(store, session, context, locationLock, uuidLock);
        this.uuid = uuid;
        this.callbacks = new ArrayList<Callback>();
    }

    /**
     * Adds a callback that will be called at the end of the task's execution (if the task succeeds).
     *
     * @param callback The callback to add to the list of callbacks
     * @return This instance for Builder-like method chaining
     */
    public ThermostatTask addCallback(Callback callback) {
        callbacks.add(callback);
        return this;
    }

    @Override
    public void run() {
        // Locks are taken primary first, then secondary, and either may be null. The finally below
        // releases both on every path.
        if (primaryLock != null) {
            primaryLock.readLock().lock();
        }
        if (secondaryLock != null) {
            secondaryLock.readLock().lock();
        }
        try {
            execute();
            // Callback.execute declares no checked exceptions, so a runtime failure in one
            // callback skips the rest and leaves run once the locks are released.
            for (Callback callback : callbacks) {
                callback.execute();
            }

        } catch (ApiRequestException e) {
            revertToStoredThermostat();
            DebugLog.logDebug(TAG, "EdxAuthenticationException while executing");
            // The message travels in the "msg" extra of an auth broadcast; no dialog is started
            // for this case.
            Intent intent = new Intent("RadioThermostat.com.AUTH_EXCEPTION_BROADCAST_SIGNAL");
            intent.putExtra("msg", e.getMessage());
            context.sendBroadcast(intent);
        } catch (ApiException e) {
            // A FORBIDDEN_ERROR drops the thermostat from the store instead of reverting it; with
            // a null uuid nothing is removed.
            if ("FORBIDDEN_ERROR".equals(e.getMessage())) {
                if (uuid != null) {
                    store.removeThermostat(uuid);
                }
            } else {
                revertToStoredThermostat();
            }
            DebugLog.logDebug(TAG, "EdxConnectionException: " + e);
            Intent refresh = new Intent("RadioThermostat.com.REFRESH_VIEW_BROADCAST_SIGNAL");
            context.sendBroadcast(refresh);
            Intent intent = new Intent(context, MercuryDialog.class);
            // The new-task flag lets startActivity work from a Context that is not an Activity,
            // such as a service or the application.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("msg", e.getMessage());
            context.startActivity(intent);
        } catch (ThermostatException e) {
            revertToStoredThermostat();
            DebugLog.logDebug(TAG, "LocalConnectionException: " + e);
            Intent refresh = new Intent("RadioThermostat.com.REFRESH_VIEW_BROADCAST_SIGNAL");
            context.sendBroadcast(refresh);
            Intent intent = new Intent(context, MercuryDialog.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // isLocal marks the dialog as a local-network failure rather than a server one.
            intent.putExtra("isLocal", true);
            intent.putExtra("msg", e.getMessage());
            context.startActivity(intent);
        } finally {
            if (primaryLock != null) {
                primaryLock.readLock().unlock();
            }
            if (secondaryLock != null) {
                secondaryLock.readLock().unlock();
            }
        }
    }

    /**
     * Does nothing when uuid is null or the store has no such thermostat.
     */
    protected void revertToStoredThermostat() {
        if (uuid != null) {
            Thermostat t = store.getThermostat(uuid);
            if (t != null) {
                DebugLog.logDebug(TAG, "reverting to stored json for uuid: " + uuid);
                t.revertToStoredJson();
            }
        }
    }

    public abstract void execute() throws ApiRequestException, ApiException,
            ThermostatException;
}

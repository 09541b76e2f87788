/*
 * Reloads all locations and thermostats from the API and, when local polling is on, reads each
 * thermostat's settings directly from its IP address. It then replaces the cache contents and
 * broadcasts a view refresh. The location (primary) write lock is held for the whole run, and the
 * device (secondary) read lock only around the local polling. Three interruption checks stop the
 * run before the cache is written and re-queue it at most once. Auth failures are broadcast, and
 * other API failures open an error dialog.
 */
package net.lanlatra.android.services.tasks;

import android.content.Context;
import android.content.Intent;

import okhttp3.OkHttpClient;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import net.lanlatra.android.DataCache;
import net.lanlatra.android.DebugLog;
import net.lanlatra.android.MercuryApplication;
import net.lanlatra.android.model.Thermostat;
import net.lanlatra.android.services.ApiRequestException;
import net.lanlatra.android.services.ApiException;
import net.lanlatra.android.services.ApiStatusException;
import net.lanlatra.android.services.LanlaTraApi;
import net.lanlatra.android.services.ThermostatApi;
import net.lanlatra.android.services.ThermostatException;
import net.lanlatra.android.view.MercuryDialog;

import org.json.JSONArray;
import org.json.JSONObject;

public class RefreshSettingsTask extends BaseServiceTask {

    private final static String logTag = RefreshSettingsTask.class.getSimpleName();

    /**
     * Read once, at construction, from the theme config, so a change to the setting affects only
     * tasks built afterwards.
     */
    private boolean localPolling;
    /**
     * When set, the store's isPaused flag is cleared as the task ends, unless this run re-queued
     * itself and left clearing it to the new task.
     */
    private boolean clearPending;
    /**
     * Marks a task created by a re-queue. Such a task never re-queues again, so an interrupted
     * refresh is retried at most once.
     */
    private boolean isRequeue;
    /**
     * Set only by cancelAndRequeue, and read in the finally block to decide whether to clear
     * isPaused.
     */
    private boolean requeued;
    
    public RefreshSettingsTask(DataCache store, OkHttpClient session, Context context, ReentrantReadWriteLock locationLock, ReentrantReadWriteLock deviceLock, boolean clearPending, boolean isRequeue) {
        super(store, session, context, locationLock, deviceLock);
        this.clearPending = clearPending;
        this.isRequeue = isRequeue;
        MercuryApplication app = (MercuryApplication) context.getApplicationContext();
        localPolling = app.getThemeConfig().localPollingEnabled;
    }

    @Override
    public void run() {
        try {
            // Held across both server fetches and the cache writes, so other holders of this lock
            // never see a half-replaced set of locations and thermostats.
            primaryLock.writeLock().lock();
            try {
                // Thread.interrupted clears the interrupt flag as it checks, so each later check
                // only reacts to a new interrupt.
                if (Thread.interrupted()) {
                    cancelAndRequeue();
                    return;
                }

                if (this.store != null && this.store.authToken != null) {
                    DebugLog.logDebug(logTag, "getting server settings for all locations & thermostats");
    
                    // Both server lists are fetched before anything in the cache changes. If
                    // either call throws, the cache keeps its old contents.
                    JSONArray edxLocations = LanlaTraApi.getLocations(store.authToken, store.serverUrl, session);
                    JSONArray edxThermostats = LanlaTraApi.getThermostats(store.authToken, store.serverUrl, session);
                    
                    if (Thread.interrupted()) {
                        cancelAndRequeue();
                        return;
                    }
                    
                    // A read lock only: it shares access with other readers but waits while any
                    // holder has this lock's write lock.
                    secondaryLock.readLock().lock();
                    DebugLog.logDebug(logTag, "getting local settings for all thermostats");
                    Map<String, JSONObject> localSettings = new HashMap<String, JSONObject>();
                    try {
                        // Polls the thermostats currently in the cache, before the server lists
                        // replace them. Results are keyed by UUID so they can be matched to the
                        // new objects afterwards.
                        if (localPolling) {
                            for (Thermostat thermostat : store.getThermostats()) {
                                if (thermostat.getIpAddress() != null) {
                                    try {
                                        JSONObject settings = ThermostatApi.getSettings(thermostat.getIpAddress(), session);
                                        localSettings.put(thermostat.getUUID(), settings);
                                    } catch (ThermostatException e) {
                                        DebugLog.logDebug(logTag, "Exception getting local thermostat settings from uuid = " + thermostat.getUUID());
                                        // A thermostat that fails to answer has its IP cleared, so
                                        // later local calls skip it until an address is set again.
                                        thermostat.setIpAddress(null);
                                    }
                                }
                            }
                        }
                    } finally {
                        secondaryLock.readLock().unlock();
                    }
    
                    if (Thread.interrupted()) {
                        cancelAndRequeue();
                        return;
                    }
                    
                    // The cache is written only after the last interruption check, so an
                    // interrupted run leaves it untouched.
                    store.setLocations(edxLocations, context);
                    store.setThermostats(edxThermostats);
    
                    if (localPolling) {
                        for (Thermostat thermostat : store.getThermostats()) {
                            // Thermostats that are new from the server, failed, or had no IP get
                            // null from the map here.
                            thermostat.updateFromLocal(localSettings.get(thermostat.getUUID()));
                        }
                    }
                    
                    if (clearPending) {
                        store.isPaused = false;
                    }
                    
                    context.sendBroadcast(new Intent("RadioThermostat.com.REFRESH_VIEW_BROADCAST_SIGNAL"));
                }
            } catch (ApiRequestException e) {
                DebugLog.logDebug(logTag, "EdxAuthenticationException");
                Intent intent = new Intent("RadioThermostat.com.AUTH_EXCEPTION_BROADCAST_SIGNAL");
                intent.putExtra("msg", e.getMessage());
                context.sendBroadcast(intent);
            } catch (ApiStatusException e) {
                DebugLog.logDebug(logTag, "Command interrupted");
            } catch (ApiException e) {
                // Views still get a refresh broadcast, then an error dialog is started.
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an
                // activity. The "refresh" extra is added only for clearPending runs.
                context.sendBroadcast(new Intent("RadioThermostat.com.REFRESH_VIEW_BROADCAST_SIGNAL"));
                DebugLog.logDebug(logTag, "EdxConnectionException: " + e);
                Intent intent = new Intent(context, MercuryDialog.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("msg", e.getMessage());
                intent.putExtra("GET", true);
                if (clearPending) {
                    intent.putExtra("refresh", true);
                }
                context.startActivity(intent);
            }            
        } finally {
            // Runs on every exit, including the early returns after cancelAndRequeue and any
            // exception not caught above.
            primaryLock.writeLock().unlock();
            // This clears isPaused on every exit of a clearPending run except one that re-queued,
            // whose new task takes over clearing it.
            if (clearPending && !requeued) store.isPaused = false;
        }
    }

    /**
     * Called while the primary write lock is still held. It sets requeued before asking the
     * application for another full settings fetch. A task already marked isRequeue only logs, so a
     * second interruption ends without a retry.
     */
    private void cancelAndRequeue() {
        DebugLog.logDebug(logTag, "thread interrupted, canceling command");
        if (!isRequeue) {
            DebugLog.logDebug(logTag, "re-queueing command");
            requeued = true;
            MercuryApplication app = (MercuryApplication) context.getApplicationContext();
            app.getAllSettings(false, clearPending, true, false);
        }
    }
}

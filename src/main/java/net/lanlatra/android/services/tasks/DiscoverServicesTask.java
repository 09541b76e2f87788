/*
 * Finds thermostats on the local network and writes their IP addresses into the data cache while
 * holding the device lock's write lock. A static lock shared by every instance lets only one
 * discovery run at a time. When asked to, it then requests an HVAC settings sync from the
 * application.
 */
package net.lanlatra.android.services.tasks;

import android.content.Context;

import okhttp3.OkHttpClient;

import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import net.lanlatra.android.DataCache;
import net.lanlatra.android.DebugLog;
import net.lanlatra.android.MercuryApplication;
import net.lanlatra.android.services.ThermostatApi;

public class DiscoverServicesTask extends BaseServiceTask {
    
    private final static String logTag = DiscoverServicesTask.class.getSimpleName();
    
    /**
     * Static, so it is shared by all instances. Because run uses tryLock rather than lock,
     * overlapping discovery requests are dropped instead of queued.
     */
    private final static ReentrantLock discoveryLock = new ReentrantLock();
    private boolean refreshAfter = false;
    
    public DiscoverServicesTask(DataCache store, OkHttpClient session, Context context, ReentrantReadWriteLock deviceLock, boolean refreshAfter) {
        // discovery only takes the secondary lock
        super(store, session, context, null, deviceLock);
        this.refreshAfter = refreshAfter;
    }

    @Override
    public void run() {
        if (!discoveryLock.tryLock()) {
            DebugLog.logDebug(logTag, "Service discovery already in progress, discarding command");
            return;
        }
        try {
            // The write lock keeps out any holder of this lock's read lock while the addresses in
            // the cache are replaced.
            secondaryLock.writeLock().lock();
            try {
                this.store.applyIpAddresses(ThermostatApi.discoverThermostats(session, context));
            } finally {
                DebugLog.logDebug(logTag, "Service discovery complete, releasing discovery lock");
                secondaryLock.writeLock().unlock();
            }
            
            // The HVAC settings sync runs after the device lock is released but while discoveryLock
            // is still held.
            if (refreshAfter) {
                MercuryApplication app = (MercuryApplication) context.getApplicationContext();
                app.requestHvacSettingsSync();
            }
        } finally {
            discoveryLock.unlock();
        }
    }
}

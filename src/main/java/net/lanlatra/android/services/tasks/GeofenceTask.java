/*
 * Sends a proximity state for a location to the server and acts on the change type the server
 * returns. With a region, the region's state is updated and the region re-registered, but only
 * after the post succeeds. With a transition handler, the handler receives both the change type
 * and any error. Without one, the application reloads all settings and errors are rethrown to
 * ThermostatTask.run.
 */
package net.lanlatra.android.services.tasks;

import android.content.Context;

import okhttp3.OkHttpClient;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import net.lanlatra.android.DataCache;
import net.lanlatra.android.MercuryApplication;
import net.lanlatra.android.geofence.BaseTransitionHandler;
import net.lanlatra.android.geofence.GeofenceManager;
import net.lanlatra.android.geofence.MonitoredRegion;
import net.lanlatra.android.services.ApiException;
import net.lanlatra.android.services.ApiRequestException;
import net.lanlatra.android.services.LanlaTraApi;

/**
 * Reports a proximity state for a location. The region form also re-registers the region and hands
 * the server's change type to the transition handler.
 */
public class GeofenceTask extends ThermostatTask {

    private static final String TAG = GeofenceTask.class.getSimpleName();

    private String state;
    private String locationId;
    private String deviceId;
    private MonitoredRegion region;
    private BaseTransitionHandler transitionHandler;

    public GeofenceTask(DataCache store, OkHttpClient session, Context context,
				        ReentrantReadWriteLock locationLock, String state, MonitoredRegion region,
				        BaseTransitionHandler transitionHandler) {
        // No uuid and no secondary lock are passed, and deviceId stays null in this form.
        super(store, session, context, locationLock, null, null);
        this.state = state;
        this.region = region;
        this.locationId = region.getLocationId();
        this.transitionHandler = transitionHandler;
    }

    public GeofenceTask(DataCache store, OkHttpClient session, Context context,
				        ReentrantReadWriteLock locationLock, String state, String locationId,
				        String deviceId) {
        // Here region and transitionHandler stay null, so execute skips re-registration and
        // reloads settings instead.
        super(store, session, context, locationLock, null, null);
        this.state = state;
        this.locationId = locationId;
        this.deviceId = deviceId;		
    }

    @Override
    public void execute() {
        try {
        	String changeType = LanlaTraApi.postProximityState(state, locationId, deviceId,
					                                                      store.authToken, store.serverUrl, session);
            if (region != null) {
                region.setState(state);
                // setState runs first, so GeofenceManager receives the region carrying the state
                // just reported.
                GeofenceManager.addRegion(context, region);
            }
            if (transitionHandler != null) {
                transitionHandler.handleStateChange(context, locationId, state, changeType);
            } else {
                ((MercuryApplication)context.getApplicationContext()).getAllSettings(false, false);
            }
        } catch (ApiException e) {
            handleError(e);
        } catch (ApiRequestException e) {
            handleError(e);
        }
    }
    
    // Without a transition handler the exception is rethrown undeclared.
    private <T extends Exception> void handleError(T e) {
    	try {
    		if (transitionHandler == null) {
    			// This throw lands in the catch below, so the original ApiException or
    			// ApiRequestException leaves through sneakyThrow and reaches run's matching
    			// handler; anything the handler itself throws takes the same path.
    			throw e;
    		}
    		transitionHandler.handleError(context, e);
    	} catch (Throwable t) {
    		throw GeofenceTask.<RuntimeException>sneakyThrow(t);
    	}
    }

    /**
     * The cast to T is erased, so nothing is checked at runtime; the call site fixes T as
     * RuntimeException, which lets a checked exception leave without a throws clause. The return
     * type only lets the caller write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

/*
 * Failure hook attached to every geofence add task from GeofenceRegistration.start. It logs the
 * failure with the region's location id, then hands the same exception to each failure listener in
 * the order they were registered.
 */
package net.lanlatra.android.geofence;

import com.google.android.gms.tasks.OnFailureListener;

import net.lanlatra.android.DebugLog;

class ForwardFailureListener implements OnFailureListener {
    final GeofenceRegistration registration;

    ForwardFailureListener(GeofenceRegistration registration) {
        this.registration = registration;
    }

    @Override
    public void onFailure(Exception e) {
        DebugLog.logErrorWithException(GeofenceManager.TAG,
                "Failed to add geofence for: " + registration.region.getLocationId(), e);
        for (OnFailureListener listener : registration.failureListeners) {
            listener.onFailure(e);
        }
    }
}

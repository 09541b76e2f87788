/*
 * Failure hook for removeGeofence that only logs the error with the location id; the stores stay
 * unchanged because no success listener runs.
 */
package net.lanlatra.android.geofence;

import com.google.android.gms.tasks.OnFailureListener;

import net.lanlatra.android.DebugLog;

final class StopGeofenceFailureListener implements OnFailureListener {
    final String locationId;

    StopGeofenceFailureListener(String locationId) {
        this.locationId = locationId;
    }

    @Override
    public void onFailure(Exception e) {
        DebugLog.logErrorWithException(GeofenceManager.TAG, "Failed to stop geofencing for: " + this.locationId, e);
    }
}

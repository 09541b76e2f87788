package net.lanlatra.android.geofence;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.JobIntentService;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import net.lanlatra.android.DebugLog;

/**
 * Receives the geofence PendingIntent and queues one piece of work per triggering geofence for
 * BackgroundTransitionHandler, with the extras BaseTransitionHandler reads: the transition type and
 * the location id, which is the geofence's request id.
 */
public class GeofenceTransitionsReceiver extends BroadcastReceiver {
    private static final String TAG = GeofenceTransitionsReceiver.class.getSimpleName();
    static final int JOB_ID = 12123;

    @Override
    public void onReceive(Context context, Intent intent) {
        GeofencingEvent event = GeofencingEvent.fromIntent(intent);
        if (event.hasError()) {
            DebugLog.logError(TAG, "Geofencing error: " + event.getErrorCode());
            return;
        }

        for (Geofence geofence : event.getTriggeringGeofences()) {
            Intent work = new Intent(context, BackgroundTransitionHandler.class);
            work.putExtra("geofenceTransition", event.getGeofenceTransition());
            work.putExtra("locationId", geofence.getRequestId());
            JobIntentService.enqueueWork(context, BackgroundTransitionHandler.class, JOB_ID, work);
        }
    }
}

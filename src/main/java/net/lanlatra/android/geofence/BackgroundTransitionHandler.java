package net.lanlatra.android.geofence;

import android.content.Context;

import net.lanlatra.android.MercuryApplication;

/**
 * Handles the transitions that Play services broadcasts (queued by GeofenceTransitionsReceiver),
 * which mostly arrive while the app is not in front, so the outcome is told as a notification.
 */
public class BackgroundTransitionHandler extends BaseTransitionHandler {

    @Override
    public void onRegionStateChanged(Context context, MonitoredRegion region, String st) {
        ((MercuryApplication) context.getApplicationContext()).handleGeofence(region, st, this);
    }

    @Override
    protected void postNotification(Context context, String locationId, String st, String awayStatus) {
        TransitionResult result = buildResult(context, st, awayStatus);
        NotificationHelper.showNotification(context, "Home Radius", result.message);
        refreshWidgets(context, locationId, result.away);
    }
}

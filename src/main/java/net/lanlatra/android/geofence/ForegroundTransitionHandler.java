package net.lanlatra.android.geofence;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import net.lanlatra.android.MercuryApplication;

/**
 * Reports a transition to the server and tells the user the outcome as a toast. It runs at once on
 * the caller's thread through handleTransition, while the app is in front (after registering).
 */
public class ForegroundTransitionHandler extends BaseTransitionHandler {

    /**
     * Runs the transition carried by the intent on the calling thread, with a handler attached to
     * the caller's application.
     */
    static void handleTransition(Context context, Intent intent) {
        ForegroundTransitionHandler handler = new ForegroundTransitionHandler();
        handler.attachBaseContext(context.getApplicationContext());
        handler.onHandleWork(intent);
    }

    @Override
    public void onRegionStateChanged(Context context, MonitoredRegion region, String st) {
        ((MercuryApplication) context.getApplicationContext()).handleGeofence(region, st, this);
    }

    /**
     * The toast is posted to the main thread, since the server reply arrives on a worker thread.
     */
    @Override
    protected void postNotification(Context context, String locationId, String st, String awayStatus) {
        TransitionResult result = buildResult(context, st, awayStatus);
        new Handler(Looper.getMainLooper()).post(new ToastRunnable(this, context, result));
        refreshWidgets(context, locationId, result.away);
    }
}

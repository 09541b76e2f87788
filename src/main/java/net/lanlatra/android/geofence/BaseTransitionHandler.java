/*
 * Background job that turns geofence transition intents into region state changes. onHandleWork
 * checks the intent's extras, then handleTransition looks the location up in the stored regions.
 * It maps a DWELL to HOME and an EXIT to AWAY, calling the subclass's onRegionStateChanged only
 * when that differs from the stored state. Subclasses then use handleStateChange to log analytics,
 * update LocationStats and post a notification. They use buildResult to pick the away flag and
 * message, refreshWidgets to refresh matching location widgets, and handleError to recognise a
 * bad-request answer.
 */
package net.lanlatra.android.geofence;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.JobIntentService;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.location.Geofence;
import com.luxproducts.deriva.thermostat.R;

import net.lanlatra.android.DebugLog;
import net.lanlatra.android.MercuryApplication;
import net.lanlatra.android.appwidget.LocationWidgetPrefs;
import net.lanlatra.android.appwidget.LocationWidgetProvider;
import net.lanlatra.android.appwidget.LocationWidgetService;
import net.lanlatra.android.appwidget.WidgetAction;
import net.lanlatra.android.model.GeofenceDevice;

public abstract class BaseTransitionHandler extends JobIntentService {
    private static final String TAG = BaseTransitionHandler.class.getSimpleName();

    @Override
    public void onHandleWork(Intent intent) {
        if (intent.getExtras() == null) {
            DebugLog.logDebug(TAG, "Bundle was null");
            return;
        }

        // Integer.MIN_VALUE is what getInt returns when the key is absent, so it marks a missing
        // transition; no geofence transition constant equals it.
        int extra = intent.getExtras().getInt("geofenceTransition",
                Integer.MIN_VALUE);
        if (extra == Integer.MIN_VALUE) {
            DebugLog.logDebug(TAG, "Unknown transition value");
            return;
        }

        String locationId = intent.getExtras().getString("locationId");
        if (locationId == null) {
            DebugLog.logDebug(TAG, "Unknown locationId for geofence");
            return;
        }

        if (!MercuryApplication.debugBuild) {
            FlurryAgent.onStartSession(this);
        }

        handleTransition(this, locationId, extra);
    }

    /**
     * A transition for an id no longer in the active store unregisters that geofence from Play
     * services instead, so it stops firing. Only DWELL and EXIT are acted on; any other code, such
     * as ENTER, is dropped. A null or UNKNOWN stored state differs from both targets, so the first
     * DWELL or EXIT after registration is always reported.
     */
    private void handleTransition(Context context, String locationId, int transition) {
        DebugLog.logDebug(TAG, "Handling geofencing transition for location: " + locationId);

        MonitoredRegion region = GeofenceManager.getRegion(context, locationId);
        if (region == null) {
            DebugLog.logDebug(TAG, "Unable to find region for location: " + locationId);
            GeofenceManager.removeGeofence(context, locationId);
            return;
        }

        if (transition == Geofence.GEOFENCE_TRANSITION_DWELL) {
            if (region.getState() == null ||
                    !region.getState().equals(GeofenceDevice.ProximityState.HOME.name())) {
                onRegionStateChanged(context, region, GeofenceDevice.ProximityState.HOME.name());
            }
        } else if (transition == Geofence.GEOFENCE_TRANSITION_EXIT) {
            if (region.getState() == null ||
                    !region.getState().equals(GeofenceDevice.ProximityState.AWAY.name())) {
                onRegionStateChanged(context, region, GeofenceDevice.ProximityState.AWAY.name());
            }
        }
    }

    /**
     * away stays null except in two cases: HOME with any outcome other than NO_CHANGE or DR_EVENT
     * gives false, and AWAY with STARTED_AWAY gives true. For example, AWAY with STILL_HOME yields
     * a null away and the still-home message. An unrecognised state yields both null. Any AWAY
     * outcome not listed, including null, falls to the exit message.
     */
    protected TransitionResult buildResult(Context context, String state, String awayStatus) {
        String msg;
        Boolean away = null;

        if (GeofenceDevice.ProximityState.HOME.name().equals(state)) {
            if (AwayStatus.NO_CHANGE.name().equals(awayStatus)) {
                msg = context.getResources().getString(R.string.radius_home_no_change_message);
            } else if (AwayStatus.DR_EVENT.name().equals(awayStatus)) {
                msg = context.getResources().getString(R.string.radius_home_dr_message);
            } else {
                away = false;
                msg = context.getResources().getString(R.string.radius_end_away_message);
            }
        } else if (GeofenceDevice.ProximityState.AWAY.name().equals(state)) {
            if (AwayStatus.STARTED_AWAY.name().equals(awayStatus)) {
                away = true;
                msg = context.getResources().getString(R.string.radius_start_away_message);
            } else if (AwayStatus.STILL_HOME.name().equals(awayStatus)) {
                msg = context.getResources().getString(R.string.radius_away_still_home_message);
            } else if (AwayStatus.NO_CHANGE.name().equals(awayStatus)) {
                msg = context.getResources().getString(R.string.radius_away_no_change_message);
            } else if (AwayStatus.DR_EVENT.name().equals(awayStatus)) {
                msg = context.getResources().getString(R.string.radius_away_dr_message);
            } else {
                msg = context.getResources().getString(R.string.radius_away_exit_message);
            }
        } else {
            msg = null;
        }

        return new TransitionResult(this, away, msg);
    }

    /**
     * Receives the new state name, HOME or AWAY, only when it differs from the stored one.
     */
    public abstract void onRegionStateChanged(Context context, MonitoredRegion region, String st);

    /**
     * Any state other than HOME, including null, counts as leaving: it logs the start-away event
     * and records an exit. The notification is posted after the stats in every case.
     */
    public void handleStateChange(Context context, String locationId, String state, String awayStatus) {
        if (GeofenceDevice.ProximityState.HOME.name().equals(state)) {
            FlurryAgent.logEvent("Radius Ended Away Mode");
            LocationStats.entered(context, locationId);
        } else {
            FlurryAgent.logEvent("Radius Started Away Mode");
            LocationStats.exited(context, locationId);
        }
        postNotification(context, locationId, state, awayStatus);
    }

    /**
     * A null away means no mode change, so no widget is touched. Every location widget whose
     * stored location id matches, ignoring case, gets its own REFRESH job carrying the widget id,
     * location id and new away flag. Widgets with no location set are skipped.
     */
    protected void refreshWidgets(Context context, String locationId, Boolean away) {
        if (away == null) return;

        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int[] componentIds = manager.getAppWidgetIds(new ComponentName(context, LocationWidgetProvider.class));

        for (int componentId : componentIds) {
            LocationWidgetPrefs widgetPrefs = new LocationWidgetPrefs(context, componentId);
            String widgetLocation = widgetPrefs.getLocationId();

            if (widgetLocation != null && widgetLocation.equalsIgnoreCase(locationId)) {
                DebugLog.logDebug(TAG, "refreshing location widget id: " + componentId);
                Intent widgetIntent = new Intent(context.getApplicationContext(), LocationWidgetService.class);
                widgetIntent.setAction(WidgetAction.REFRESH.name());

                widgetIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, componentId);
                widgetIntent.putExtra("locationId", locationId);
                widgetIntent.putExtra("away", away);

                LocationWidgetService.enqueue(context, widgetIntent);
            }
        }
    }

    /**
     * Returns true only when the exception message is exactly BAD_REQUEST_ERROR, so the caller can
     * treat the error as handled; debug builds also show an alert. Any other exception, including
     * one with a null message, returns false.
     */
    public boolean handleError(Context context, Exception e) {
        if ("BAD_REQUEST_ERROR".equals(e.getMessage())) {
            DebugLog.logDebug(TAG, "Error on PostProximity. Device may have been removed from server.");
            if (MercuryApplication.debugBuild) {
                NotificationHelper.showAlertNotification(context, "Radius error", "Device was removed");
            }
            return true;
        }
        return false;
    }

    protected abstract void postNotification(Context context, String locationId, String st, String awayStatus);
}

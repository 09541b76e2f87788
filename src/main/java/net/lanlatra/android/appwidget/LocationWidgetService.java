/*
 * Runs queued widget work on a JobIntentService worker thread. enqueue files each intent under one
 * fixed job id, and onHandleWork maps the intent's action onto WidgetAction and branches.
 * updateAll fetches all locations in one request and redraws every placed location widget from its
 * saved location id. setAway sends the change for one widget's location and redraws it, while
 * refreshWidget redraws from the intent's extras without a network call. Every path draws through
 * showLocation or showError and uses the token and server read in AbstractWidgetService.onCreate.
 */
package net.lanlatra.android.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.view.View;
import android.widget.RemoteViews;

import okhttp3.OkHttpClient;

import com.luxproducts.deriva.thermostat.R;

import java.util.HashMap;
import java.util.Map;

import net.lanlatra.android.AppPreferences;
import net.lanlatra.android.DebugLog;
import net.lanlatra.android.MercuryApplication;
import net.lanlatra.android.appwidget.model.SimpleLocation;
import net.lanlatra.android.services.ApiException;
import net.lanlatra.android.services.ApiRequestException;
import net.lanlatra.android.services.HttpClientFactory;
import net.lanlatra.android.services.LanlaTraApi;
import net.lanlatra.android.view.Authentication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Background worker for the location widgets. UPDATE_ALL redraws them all from one fetch of the
 * locations; REFRESH redraws one widget with the away state carried in the intent; SET_AWAY and
 * END_AWAY change the away state of the widget's location and redraw it.
 */
public class LocationWidgetService extends AbstractWidgetService {
    private static final String TAG = LocationWidgetService.class.getSimpleName();

    public static void enqueue(Context context, Intent work) {
        // JobIntentService needs the same job id on every call for one service class; all of this
        // service's work shares this queue.
        enqueueWork(context, LocationWidgetService.class, 432432, work);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        WidgetAction action = null;
        try {
            // valueOf throws for a null or unknown action; the exception is swallowed so action
            // stays null and is only logged.
            action = WidgetAction.valueOf(intent.getAction());
        } catch (Exception e) {}

        if (action == null) {
            DebugLog.logError(TAG, "invalid command");
        } else if (action == WidgetAction.UPDATE_ALL) {
            updateAll();
        } else if (action == WidgetAction.REFRESH) {
            refreshWidget(intent);
        } else {
            // Any other action lands here, and away is true only for SET_AWAY, so a tap always
            // asks for one of the two states.
            setAway(intent, action == WidgetAction.SET_AWAY);
        }
    }

    private void updateAll() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // With the screen off the update stops before the timestamp is written, and widgets keep
        // their last drawing.
        if (!pm.isScreenOn()) {
            DebugLog.logDebug(TAG, "screen off, skipping location widgets update");
            return;
        }
        if (!LanlaTraApi.isNetworkConnected(this)) {
            DebugLog.logDebug(TAG, "no network connection, skipping location widgets update");
            return;
        }

        // Written before the token check and the fetch, so it marks an attempt, not a successful
        // refresh.
        new AppPreferences(this).setLastLocationWidgetRefresh(System.currentTimeMillis());

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(this, LocationWidgetProvider.class));
        // With no saved token nothing is fetched; each widget shows the same sign-in message that
        // handleAuthError uses.
        if (accessToken == null) {
            for (int appWidgetId : appWidgetIds) {
                showError(appWidgetId, "Please sign in to app.");
            }
            return;
        }

        MercuryApplication app = (MercuryApplication) getApplicationContext();
        OkHttpClient client = HttpClientFactory.createClientWithUserAgent(app.getUserAgent());
        try {
            // One request serves every widget; the map below lets each widget find its location by
            // id.
            JSONArray locations = LanlaTraApi.getLocations(accessToken, serverUrl, client, true);
            Map<String, SimpleLocation> byId = new HashMap<>();
            for (int i = 0; i < locations.length(); i++) {
                try {
                    JSONObject jsonObj = locations.getJSONObject(i);
                    SimpleLocation location = new SimpleLocation(jsonObj);
                    byId.put(location.getId(), location);
                } catch (JSONException e) {
                    // A malformed element is only logged and left out; a widget pointing at it
                    // then shows "Can't access this location." below.
                    DebugLog.logError(TAG, "JSONException getting object at index " + i + " in array " + locations);
                }
            }

            for (int appWidgetId : appWidgetIds) {
                LocationWidgetPrefs prefs = new LocationWidgetPrefs(this, appWidgetId);
                String locationId = prefs.getLocationId();
                // A widget with no saved location id is left as it is.
                if (locationId == null) {
                    DebugLog.logDebug(TAG, "can't refresh phantom widget: " + appWidgetId);
                    continue;
                }
                SimpleLocation location = byId.get(locationId);
                if (location == null) {
                    showError(appWidgetId, "Can't access this location.");
                } else {
                    // Keeps the saved name in step with a rename on the server, because showError
                    // and refreshWidget draw the saved name. A null name from the server leaves
                    // the saved one.
                    if (location.getName() != null && !location.getName().equals(prefs.getLocationName())) {
                        prefs.setLocationName(location.getName());
                    }
                    showLocation(appWidgetId, location.getName(), location.isAway());
                }
            }
        } catch (ApiRequestException e) {
            // Any ApiRequestException is treated as a refused token, so every location widget, not
            // just the one concerned, asks for sign-in.
            handleAuthError(appWidgetIds);
        } catch (ApiException e) {
            // Other API failures are only logged; widgets keep what they last showed.
            DebugLog.logError(TAG, "EdxConnectionException: " + e);
        }
    }

    /** Redraws one widget from the intent's extras, if it shows the intent's location. */
    private void refreshWidget(Intent intent) {
        int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            DebugLog.logError(TAG, "invalid appWidgetId");
            return;
        }
        if (accessToken == null) {
            showError(appWidgetId, "Please sign in to app.");
            return;
        }
        LocationWidgetPrefs prefs = new LocationWidgetPrefs(this, appWidgetId);
        // The intent must name this widget's saved location (compared ignoring case, so "ABC"
        // matches a saved "abc") and carry an away value, or nothing is drawn.
        String locationId = intent.getStringExtra("locationId");
        // Null when the extra is missing, which stops the redraw below.
        Boolean away = (Boolean) intent.getSerializableExtra("away");
        if (prefs.getLocationId() == null || !prefs.getLocationId().equalsIgnoreCase(locationId) || away == null) {
            DebugLog.logDebug(TAG, "nothing to refresh for widget: " + appWidgetId);
            return;
        }
        // Draws with the saved name, since the intent carries only the id and the away state.
        showLocation(appWidgetId, prefs.getLocationName(), away.booleanValue());
    }

    /** Sets or ends away for the widget's location, then redraws the widget. */
    private void setAway(Intent intent, boolean away) {
        int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            DebugLog.logError(TAG, "invalid appWidgetId");
            return;
        }
        if (accessToken == null) {
            showError(appWidgetId, "Please sign in to app.");
            return;
        }
        LocationWidgetPrefs prefs = new LocationWidgetPrefs(this, appWidgetId);
        String locationId = prefs.getLocationId();
        // A widget with no saved location has nothing to change.
        if (locationId == null) {
            DebugLog.logDebug(TAG, "can't change away for phantom widget: " + appWidgetId);
            return;
        }

        MercuryApplication app = (MercuryApplication) getApplicationContext();
        OkHttpClient client = HttpClientFactory.createClientWithUserAgent(app.getUserAgent());
        try {
            // The widget is redrawn only after the call returns without an exception; on failure
            // it keeps its old state and button.
            LanlaTraApi.setAway(away, null, locationId, accessToken, serverUrl, client, true);
            showLocation(appWidgetId, prefs.getLocationName(), away);
        } catch (ApiRequestException e) {
            // Only the tapped widget shows the sign-in message here.
            handleAuthError(new int[] { appWidgetId });
        } catch (ApiException e) {
            DebugLog.logError(TAG, "EdxConnectionException: " + e);
        }
    }

    private void showLocation(int appWidgetId, String name, boolean away) {
        // updateAppWidget replaces the widget's views with this RemoteViews, so each view the
        // layouts toggle is set explicitly on every draw.
        RemoteViews views = new RemoteViews(getPackageName(), R.layout.location_widget);
        bindOpenAppIntent(appWidgetId, views);
        views.setTextViewText(R.id.location_name, name);
        views.setViewVisibility(R.id.away_status, View.VISIBLE);
        views.setTextViewText(R.id.away_status, away ? "Away" : "Home");
        views.setViewVisibility(R.id.away_button, View.VISIBLE);
        views.setTextViewText(R.id.away_button, away ? "End Away" : "Set Away");
        // Away offers END_AWAY and home offers SET_AWAY, so the button always asks for the
        // opposite of the state shown.
        bindAwayIntent(appWidgetId, views, away ? WidgetAction.END_AWAY : WidgetAction.SET_AWAY);
        // Hides any message left by an earlier showError.
        views.setViewVisibility(R.id.error_message, View.GONE);

        AppWidgetManager.getInstance(this).updateAppWidget(appWidgetId, views);
    }

    @Override
    void showError(int appWidgetId, String message) {
        LocationWidgetPrefs prefs = new LocationWidgetPrefs(this, appWidgetId);
        // Without a saved location the widget is left as it is, even for an error.
        if (prefs.getLocationId() == null) {
            DebugLog.logDebug(TAG, "can't refresh phantom widget: " + appWidgetId);
            return;
        }

        RemoteViews views = new RemoteViews(getPackageName(), R.layout.location_widget);
        bindOpenAppIntent(appWidgetId, views);
        // The error layout keeps the saved name, as no fetched name is at hand here.
        views.setTextViewText(R.id.location_name, prefs.getLocationName());
        views.setViewVisibility(R.id.away_status, View.GONE);
        views.setViewVisibility(R.id.away_button, View.GONE);
        views.setViewVisibility(R.id.error_message, View.VISIBLE);
        views.setTextViewText(R.id.error_message, message);

        AppWidgetManager.getInstance(this).updateAppWidget(appWidgetId, views);
    }

    private void bindOpenAppIntent(int appWidgetId, RemoteViews views) {
        Intent openAppIntent = new Intent(getApplicationContext(), Authentication.class);
        openAppIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        openAppIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // PendingIntent matching ignores extras, so the widget id as request code keeps each
        // widget from reusing another widget's intent and its id.
        PendingIntent pi = PendingIntent.getActivity(this, appWidgetId, openAppIntent, PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.widget, pi);
    }

    /** The away button sends its action to LocationWidgetProvider, which queues it here. */
    private void bindAwayIntent(int appWidgetId, RemoteViews views, WidgetAction action) {
        Intent awayIntent = new Intent(getApplicationContext(), LocationWidgetProvider.class);
        awayIntent.setAction(action.name());
        awayIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // The per-widget request code keeps widgets apart; FLAG_UPDATE_CURRENT replaces the extras
        // of a matching PendingIntent.
        PendingIntent pi = PendingIntent.getBroadcast(this, appWidgetId, awayIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.away_button, pi);
    }
}

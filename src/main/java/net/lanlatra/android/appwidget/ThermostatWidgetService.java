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
import net.lanlatra.android.DataCache;
import net.lanlatra.android.DebugLog;
import net.lanlatra.android.MercuryApplication;
import net.lanlatra.android.ThermostatFormat;
import net.lanlatra.android.appwidget.model.SimpleThermostat;
import net.lanlatra.android.model.Thermostat;
import net.lanlatra.android.services.ApiException;
import net.lanlatra.android.services.ApiRequestException;
import net.lanlatra.android.services.LanlaTraApi;
import net.lanlatra.android.services.HttpClientFactory;
import net.lanlatra.android.view.Authentication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Background worker that redraws thermostat home-screen widgets. UPDATE_ALL redraws them all from
 * one fresh API fetch. REFRESH redraws a single widget from the app's in-memory data cache without
 * any network call.
 */
public class ThermostatWidgetService extends AbstractWidgetService {
    private static final String TAG = ThermostatWidgetService.class.getSimpleName();

    public static void startWork(Context context, Intent work) {
        // The job id is a fixed constant, so every intent queued for this service uses the same
        // id.
        enqueueWork(context, ThermostatWidgetService.class, 432431, work);
    }

    @Override
    public void onHandleWork(Intent intent) {
        WidgetUpdateAction action = null;
        try {
            // The intent action must exactly match a WidgetUpdateAction constant name. valueOf
            // throws on a null or unknown action, which leaves action null so it is logged below.
            action = WidgetUpdateAction.valueOf(intent.getAction());
        } catch (Exception e) {}

        if (action == null) {
            DebugLog.logError(TAG, "invalid command");
        } else if (action == WidgetUpdateAction.UPDATE_ALL) {
            this.updateAll(intent);
        } else if (action == WidgetUpdateAction.REFRESH) {
            this.refreshWidgetFromIntent(intent);
        }
    }

    /**
     * Skipped entirely while the screen is off or there is no network, and in that case no refresh
     * time is recorded.
     */
    private void updateAll(Intent workIntent) {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (!pm.isScreenOn()) {
            DebugLog.logDebug(TAG, "screen off, skipping thermostat widgets update");
            return;
        }
        if (!LanlaTraApi.isNetworkConnected(this)) {
            DebugLog.logDebug(TAG, "no network connection, skipping thermostat widgets update");
            return;
        }

        AppPreferences p = new AppPreferences(this);
        // Recorded before the fetch, so a fetch that later fails still counts as the last refresh.
        p.setLastThermostatWidgetRefresh(System.currentTimeMillis());

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        ComponentName widgetComp = new ComponentName(this, ThermostatWidgetProvider.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(widgetComp);
        // Without an access token no request is made, and every configured widget shows a sign-in
        // prompt instead.
        if (super.accessToken == null) {
            for (int appWidgetId : appWidgetIds) {
                this.showError(appWidgetId, "Please sign in to app.");
            }
        } else {
            updateWidgets(appWidgetIds);
        }
    }

    /**
     * Needs EXTRA_APPWIDGET_ID. The "uuid" extra must also equal the thermostat saved for that
     * widget, otherwise refreshWidget does nothing.
     */
    private void refreshWidgetFromIntent(Intent workIntent) {
        int appWidgetId = workIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            DebugLog.logError(TAG, "invalid appWidgetId");
        } else if (super.accessToken == null) {
            this.showError(appWidgetId, "Please sign in to app.");
        } else {
            String uuid = workIntent.getStringExtra("uuid");
            this.refreshWidget(appWidgetId, uuid);
        }
    }

    /**
     * Returns without drawing when the widget has no saved thermostat, when the uuid differs, when
     * no cache exists, or when the cache lacks that thermostat.
     */
    private void refreshWidget(int appWidgetId, String uuid) {
        // populate values with prefs
        WidgetPrefs prefs = new WidgetPrefs(this, appWidgetId);
        if (prefs.getUuid() == null) {
            DebugLog.logDebug(TAG, "can't refresh phantom widget: " + appWidgetId);
            return;
        } else if (!prefs.getUuid().equals(uuid)) {
            DebugLog.logDebug(TAG, "uuids don't match");
            return;
        }

        DebugLog.logDebug(TAG, "refreshing widget for thermostat: " + uuid);
        DataCache state = ((MercuryApplication) getApplicationContext()).peekDataCache();
        if (state == null) {
            DebugLog.logDebug(TAG, "state is null");
            return;
        }

        Thermostat t = state.getThermostat(uuid);
        if (t == null) {
            DebugLog.logDebug(TAG, "can't get thermostat: " + uuid);
            return;
        }
        // Keeps the stored name in step with the cache, because showError reads the name from
        // prefs. A null name never overwrites the stored one.
        if (t.getName() != null && !t.getName().equals(prefs.getThermostatName())) {
            prefs.setThermostatName(t.getName());
        }

        SimpleThermostat st = new SimpleThermostat(t);
        this.showThermostat(appWidgetId, st);
    }

    private void updateWidgets(int[] appWidgetIds) {
        MercuryApplication app = (MercuryApplication) getApplicationContext();
        OkHttpClient client = HttpClientFactory.createClientWithUserAgent(app.getUserAgent());

        try {
            JSONArray thermostats = LanlaTraApi.getThermostats(super.accessToken, super.serverUrl, client, true);
            // Keyed by UUID so each widget can find its saved thermostat. Entries that fail to
            // parse are logged and left out, and their widgets then get the "Can't access" error
            // below.
            Map<String, SimpleThermostat> t = new HashMap<>();
            for (int i = 0; i < thermostats.length(); i++) {
                try {
                    JSONObject jsonObj = thermostats.getJSONObject(i);
                    SimpleThermostat st = new SimpleThermostat(jsonObj);
                    t.put(st.getUUID(), st);
                } catch (JSONException e) {
                    DebugLog.logError(TAG, "JSONException getting object at index " + i + " in array " + thermostats);
                }
            }

            for (int appWidgetId : appWidgetIds) {
                WidgetPrefs prefs = new WidgetPrefs(this, appWidgetId);
                String uuid = prefs.getUuid();
                // Widgets with no saved thermostat keep whatever they currently show.
                if (uuid == null) {
                    DebugLog.logDebug(TAG, "can't refresh phantom widget: " + appWidgetId);
                    continue;
                } else {
                    DebugLog.logDebug(TAG, "updating widget " + appWidgetId + " for thermostat: " + uuid);
                }
                SimpleThermostat st = t.get(uuid);
                if (st == null) {
                    this.showError(appWidgetId, "Can't access this thermostat.");
                } else {
                    String prevWidgetName = prefs.getThermostatName();
                    if (prevWidgetName == null || !prevWidgetName.equals(st.getName())) {
                        prefs.setThermostatName(st.getName());
                    }

                    this.showThermostat(appWidgetId, st);
                }
            }
        } catch (ApiRequestException eae) {
            // Request failures pass every widget id to handleAuthError.
            this.handleAuthError(appWidgetIds);
        } catch (ApiException ee) {
            DebugLog.logError(TAG, "EdxConnectionException: " + ee);

            // For other API failures, only the saved name and the tap target are set on a fresh
            // layout for each configured widget.
            for (int appWidgetId : appWidgetIds) {
                WidgetPrefs prefs = new WidgetPrefs(this, appWidgetId);
                if (prefs.getUuid() == null) {
                    DebugLog.logDebug(TAG, "can't refresh phantom widget: " + appWidgetId);
                    continue;
                }

                String locationName = prefs.getThermostatName();
                RemoteViews views = new RemoteViews(this.getPackageName(), R.layout.thermostat_widget);
                this.bindOpenAppIntent(appWidgetId, views);
                views.setTextViewText(R.id.thermostat_name, locationName);

                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
                appWidgetManager.updateAppWidget(appWidgetId, views);
            }
        }
    }

    /**
     * Temperatures use the unit chosen in AppPreferences. An offline thermostat shows only its
     * name and the offline marker.
     */
    private void showThermostat(int appWidgetId, SimpleThermostat thermostat) {
        AppPreferences p = new AppPreferences(this);
        boolean isFahrenheit = p.isFahrenheit();

        RemoteViews views = new RemoteViews(this.getPackageName(), R.layout.thermostat_widget);
        this.bindOpenAppIntent(appWidgetId, views);
        views.setTextViewText(R.id.thermostat_name, thermostat.getName());
        views.setViewVisibility(R.id.cool_icon, View.GONE);
        views.setViewVisibility(R.id.heat_icon, View.GONE);

        if (thermostat.isOffline()) {
            views.setViewVisibility(R.id.offline, View.VISIBLE);
            views.setViewVisibility(R.id.ambient_temp, View.GONE);
            views.setViewVisibility(R.id.target_temp, View.GONE);
            views.setViewVisibility(R.id.mode, View.GONE);
        } else {
            views.setViewVisibility(R.id.offline, View.GONE);
            setTemperatureViews(thermostat.getAmbientTemp(), isFahrenheit,
                    views, R.id.ambient_temp, R.id.ambient_temp_whole, R.id.ambient_temp_decimal);

            // AUTO and OFF show the mode name in place of a setpoint. COOL shows the cool setpoint
            // and HEAT or EMERGENCY_HEAT the heat setpoint, each with its icon. A null mode hides
            // target and mode but keeps their space.
            if (thermostat.getThermostatMode() != null) {
                switch (thermostat.getThermostatMode()) {
                    case AUTO:
                    case OFF:
                        views.setViewVisibility(R.id.target_temp, View.INVISIBLE);
                        views.setViewVisibility(R.id.mode, View.VISIBLE);
                        views.setTextViewText(R.id.mode, thermostat.getThermostatMode().name());
                        break;
                    case COOL:
                        Double coolSetpoint = thermostat.getCoolSetpoint();
                        setTemperatureViews(coolSetpoint, isFahrenheit,
                                views, R.id.target_temp, R.id.target_temp_whole, R.id.target_temp_decimal);
                        views.setViewVisibility(R.id.mode, View.GONE);
                        views.setViewVisibility(R.id.cool_icon, View.VISIBLE);
                        views.setViewVisibility(R.id.heat_icon, View.GONE);
                        break;
                    case EMERGENCY_HEAT:
                    case HEAT:
                        Double heatSetpoint = thermostat.getHeatSetpoint();
                        setTemperatureViews(heatSetpoint, isFahrenheit,
                                views, R.id.target_temp, R.id.target_temp_whole, R.id.target_temp_decimal);
                        views.setViewVisibility(R.id.mode, View.GONE);
                        views.setViewVisibility(R.id.cool_icon, View.GONE);
                        views.setViewVisibility(R.id.heat_icon, View.VISIBLE);
                        break;
                    default:
                        break;
                }
            } else {
                views.setViewVisibility(R.id.target_temp, View.INVISIBLE);
                views.setViewVisibility(R.id.mode, View.INVISIBLE);
            }
        }

        // showError makes this view visible, so every thermostat draw hides it.
        views.setViewVisibility(R.id.error_message, View.GONE);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    /**
     * A null temp hides the whole tempResId group. Otherwise formatTemperature gives [whole,
     * decimal], and a null decimal clears the decimal view so no lone "." appears.
     */
    private void setTemperatureViews(Double temp, boolean isFahrenheit, RemoteViews view, int tempResId, int wholeTempResId, int decimalTempResId) {
        if (temp != null) {
            view.setViewVisibility(tempResId, View.VISIBLE);
            String[] formatted = ThermostatFormat.splitTemperatureParts(temp, isFahrenheit, true);
            view.setTextViewText(wholeTempResId, formatted[0]);
            if (formatted[1] != null) {
                view.setTextViewText(decimalTempResId, "." + formatted[1]);
            } else {
                view.setTextViewText(decimalTempResId, "");
            }
        } else {
            view.setViewVisibility(tempResId, View.GONE);
        }
    }

    @Override
    void showError(int appWidgetId, String message) {
        WidgetPrefs prefs = new WidgetPrefs(this, appWidgetId);
        String uuid = prefs.getUuid();
        String name = prefs.getThermostatName();
        if (uuid == null) {
            DebugLog.logDebug(TAG, "can't refresh phantom widget: " + appWidgetId);
            return;
        }

        RemoteViews views = new RemoteViews(this.getPackageName(), R.layout.thermostat_widget);
        this.bindOpenAppIntent(appWidgetId, views);
        views.setTextViewText(R.id.thermostat_name, name);
        views.setViewVisibility(R.id.ambient_temp, View.GONE);
        views.setViewVisibility(R.id.target_temp, View.GONE);
        views.setViewVisibility(R.id.mode, View.GONE);
        views.setViewVisibility(R.id.offline, View.GONE);
        views.setViewVisibility(R.id.cool_icon, View.GONE);
        views.setViewVisibility(R.id.heat_icon, View.GONE);

        views.setViewVisibility(R.id.error_message, View.VISIBLE);
        views.setTextViewText(R.id.error_message, message);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    /**
     * Tapping anywhere on the widget opens Authentication with this widget's id. The widget id is
     * used as the request code because PendingIntent matching ignores extras. Each widget
     * therefore gets its own PendingIntent instead of one shared intent carrying the last widget's
     * id.
     */
    private void bindOpenAppIntent(int appWidgetId, RemoteViews views) {
        Intent openAppIntent = new Intent(this.getApplicationContext(), Authentication.class);
        openAppIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        openAppIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent openAppPendingIntent = PendingIntent.getActivity(this, appWidgetId, openAppIntent, PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.widget, openAppPendingIntent);
    }
}

/*
 * Refreshes the current weather temperature and icon for each cached location whose last refresh
 * is older than 5 or 15 minutes. The refresh time is stamped as soon as the API answers, before
 * parsing, so a malformed reply still waits a full interval before the next try.
 */
package net.lanlatra.android.services.tasks;

import android.content.Context;

import okhttp3.OkHttpClient;

import net.lanlatra.android.DataCache;
import net.lanlatra.android.DebugLog;
import net.lanlatra.android.model.Location;
import net.lanlatra.android.services.ApiRequestException;
import net.lanlatra.android.services.ApiException;
import net.lanlatra.android.services.LanlaTraApi;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherRefreshTask extends BaseServiceTask {

    private final static String logTag = WeatherRefreshTask.class.getSimpleName();

    private boolean useShortInterval;

    public WeatherRefreshTask(DataCache store, OkHttpClient session, boolean useShortInterval, Context context) {
        super(store, session, context);
        this.useShortInterval = useShortInterval;
    }

    @Override
    public void run() {
        // One timestamp is taken for all locations, so each location refreshed in this run records
        // the same time.
        long now = System.currentTimeMillis();
        for (Location location : store.getLocations()) {
            // 300000 ms is 5 minutes and 900000 ms is 15. For example, with the long interval a
            // location last refreshed 10 minutes ago is skipped.
            long refreshInterval = useShortInterval ? 300000 : 900000;
            if (now - refreshInterval >= location.getLastWeatherRefresh()) {
                try {
                    // A failed call throws before the timestamp is set, so that location is tried
                    // again on the next run.
                    JSONObject reply = LanlaTraApi.getWeatherConditions(store.authToken, store.serverUrl, location.getId(), session);
                    location.setLastWeatherRefresh(now);
                    if (reply != null) {
                        // A missing "conditions" object throws a JSONException, caught below after
                        // the timestamp was stored. Temp and icon are read in separate try blocks,
                        // so one missing field does not block the other.
                        JSONObject currentConditions = reply.getJSONObject("conditions");
                        try {
                            location.setCurrentWeatherTemp(currentConditions.getDouble("temp"));
                        } catch (JSONException e) {
                            DebugLog.logWarning(logTag, "Couldn't get temp from weather conditions");
                        }

                        try {
                            location.setCurrentWeatherIcon(currentConditions.getString("icon"));
                        } catch (JSONException e) {
                            DebugLog.logWarning(logTag, "Couldn't get icon from weather conditions");
                        }
                    }
                } catch (ApiRequestException e) {
                    DebugLog.logDebug(logTag, "auth exception getting premium features");
                } catch (ApiException e) {
                    DebugLog.logDebug(logTag, "connection exception getting premium features");
                } catch (JSONException e) {
                    DebugLog.logDebug(logTag, "problem parsing conditions");
                }
            }
        }
    }

}

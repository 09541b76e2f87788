/*
 * Runs the location fetch on a worker thread and applies the result on the UI thread. The
 * constructor raises dialog 500. fetchLocations fills a name-keyed map and records any API failure
 * in the inherited error field. showLocations then reads both the map and error to choose the next
 * dialog or an error message. fetchLocations always returns a map, possibly empty, and never null.
 */
package net.lanlatra.android.appwidget;

import android.content.Intent;

import okhttp3.OkHttpClient;

import java.util.HashMap;
import java.util.Map;

import net.lanlatra.android.DebugLog;
import net.lanlatra.android.MercuryApplication;
import net.lanlatra.android.appwidget.model.SimpleLocation;
import net.lanlatra.android.services.ApiException;
import net.lanlatra.android.services.ApiRequestException;
import net.lanlatra.android.services.LanlaTraApi;
import net.lanlatra.android.services.HttpClientFactory;
import net.lanlatra.android.view.AttachableTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches all the locations on the user's account in the background, keyed by location name, and
 * hands them to the location widget configurator. The wait dialog is shown while the task runs;
 * afterwards the configurator shows either the location list or the "no locations" dialog, or an
 * error message.
 */
class LocationLookupTask extends AttachableTask<Void, Void, Map<String, SimpleLocation>> {
  private final MercuryApplication application;
  private final String accessToken;
  private final String serverUrl;

  /**
   * Dialog 500 appears as soon as the task is constructed, before execute is called, so construct
   * it on the UI thread.
   */
  LocationLookupTask(LocationWidgetConfigure widgetActivity, MercuryApplication application, String accessToken, String serverUrl) {
    super();

    widgetActivity.showDialog(500);
    activity = widgetActivity;
    this.application = application;
    this.accessToken = accessToken;
    this.serverUrl = serverUrl;
  }

  protected void showLocations(Map<String, SimpleLocation> data) {
    // A null or differently typed activity also fails the instanceof test, so a detached task
    // drops its result without touching any dialog.
    if (isCancelled() || !(activity instanceof LocationWidgetConfigure)) {
      return;
    }

    LocationWidgetConfigure locationWidget = (LocationWidgetConfigure) activity;
    locationWidget.removeDialog(500);
    // The map is stored even when an error occurred; in that case it holds only what was parsed,
    // which may be nothing.
    locationWidget.locations = data;
    if (error == null) {
      if (data.isEmpty()) {
        locationWidget.showDialog(501);
      } else {
        locationWidget.showDialog(502);
      }
    } else {
      // An authentication failure broadcasts the sign-out action and then shows the same dialog as
      // an empty result; other API failures show their message instead.
      if (error instanceof ApiRequestException) {
        locationWidget.sendBroadcast(new Intent("RadioThermostat.com.SIGN_OUT_BROADCAST_SIGNAL"));
        locationWidget.showDialog(501);
      } else if (error instanceof ApiException) {
        locationWidget.showErrorMessage(error.getMessage());
      }
    }
  }

  @Override
  protected Map<String, SimpleLocation> doInBackground(Void... ignored) {
    return fetchLocations(ignored);
  }

  @Override
  protected void onPostExecute(Map<String, SimpleLocation> result) {
    showLocations(result);
  }

  protected Map<String, SimpleLocation> fetchLocations(Void... ignored) {
    OkHttpClient session = HttpClientFactory.createClientWithUserAgent(application.getUserAgent());
    Map<String, SimpleLocation> locations = new HashMap<>();
    // Without a token no request is made, and the empty map with no error leads showLocations to
    // dialog 501.
    if(accessToken != null){
      try {
        JSONArray jsonArray = LanlaTraApi.getLocations(accessToken, serverUrl, session);
        for (int i = 0; i < jsonArray.length(); i++) {
          try {
            JSONObject jsonObj = jsonArray.getJSONObject(i);
            SimpleLocation location = new SimpleLocation(jsonObj);
            // Keys are names, so a later location with a repeated name replaces the earlier one in
            // the map.
            locations.put(location.getName(), location);
          } catch (JSONException e) {
            // A malformed entry is logged and skipped, and the remaining entries still load.
            DebugLog.logError(LocationWidgetConfigure.TAG, "JSONException getting object at index " + i + " in array " + jsonArray);
          }
        }
      } catch (ApiRequestException e) {
        DebugLog.logError(LocationWidgetConfigure.TAG, "Authentication exception retrieving locations");
        error = e;
      } catch (ApiException e) {
        DebugLog.logError(LocationWidgetConfigure.TAG, "Connection exception retrieving locations");
        error = e;
      }
    }
    return locations;
  }
}

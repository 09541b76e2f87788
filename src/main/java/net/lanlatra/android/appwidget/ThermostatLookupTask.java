/*
 * Runs the thermostat fetch on a worker thread and applies the result on the UI thread, in the
 * same way as the location lookup. The constructor raises dialog 500. fetchThermostats builds a
 * map keyed so that every thermostat gets a distinct key, and it records API failures in the
 * inherited error field. showThermostats then picks dialog 501, dialog 502 or an error message.
 * ThermostatItemListener later looks up the tapped row in this map by its key.
 */
package net.lanlatra.android.appwidget;

import android.content.Intent;

import okhttp3.OkHttpClient;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.lanlatra.android.DebugLog;
import net.lanlatra.android.MercuryApplication;
import net.lanlatra.android.appwidget.model.SimpleThermostat;
import net.lanlatra.android.services.ApiException;
import net.lanlatra.android.services.ApiRequestException;
import net.lanlatra.android.services.LanlaTraApi;
import net.lanlatra.android.services.HttpClientFactory;
import net.lanlatra.android.view.AttachableTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches all the thermostats on the user's account in the background, keyed by thermostat name
 * (name plus UUID where names repeat), and hands them to the thermostat widget configurator. The
 * wait dialog is shown while the task runs; afterwards the configurator shows either the
 * thermostat list or the "no thermostats" dialog, or an error message.
 */
class ThermostatLookupTask extends AttachableTask<Void, Void, Map<String, SimpleThermostat>> {
  private final MercuryApplication application;
  private final String accessToken;
  private final String serverUrl;

  /**
   * Dialog 500 appears as soon as the task is constructed, before execute is called, so construct
   * it on the UI thread.
   */
  ThermostatLookupTask(ThermostatWidgetConfigure widgetActivity, MercuryApplication application, String accessToken, String serverUrl) {
    super();

    widgetActivity.showDialog(500);
    activity = widgetActivity;
    this.application = application;
    this.accessToken = accessToken;
    this.serverUrl = serverUrl;
  }

  protected void showThermostats(Map<String, SimpleThermostat> data) {
    // A null or differently typed activity also fails the instanceof test, so a detached task
    // drops its result.
    if (isCancelled() || !(activity instanceof ThermostatWidgetConfigure)) {
      return;
    }

    ThermostatWidgetConfigure thermostatWidget = (ThermostatWidgetConfigure) activity;
    thermostatWidget.removeDialog(500);
    // The map is stored even when an error occurred, and it may be empty.
    thermostatWidget.thermostats = data;
    if (error == null) {
      if (data.isEmpty()) {
        thermostatWidget.showDialog(501);
      } else {
        thermostatWidget.showDialog(502);
      }
    } else {
      // An authentication failure broadcasts the sign-out action and then shows the same dialog as
      // an empty result; other API failures show their message.
      if (error instanceof ApiRequestException) {
        thermostatWidget.sendBroadcast(new Intent("RadioThermostat.com.SIGN_OUT_BROADCAST_SIGNAL"));
        thermostatWidget.showDialog(501);
      } else if (error instanceof ApiException) {
        thermostatWidget.showErrorMessage(error.getMessage());
      }
    }
  }

  @Override
  protected Map<String, SimpleThermostat> doInBackground(Void... ignored) {
    return fetchThermostats(ignored);
  }

  @Override
  protected void onPostExecute(Map<String, SimpleThermostat> result) {
    showThermostats(result);
  }

  protected Map<String, SimpleThermostat> fetchThermostats(Void... ignored) {
    Map<String, SimpleThermostat> thermostats = new HashMap<>();
    // sharedNames remembers names that have already been split into "name - uuid" keys, so later
    // repeats are keyed the same way even though the bare name is gone from the map. For example,
    // three thermostats named Den with UUIDs u1, u2 and u3 give first Den, then Den - u1 and Den -
    // u2, then Den - u3.
    Set<String> sharedNames = new HashSet<>();
    // Without a token no request is made, and the result is an empty map with no error.
    if(accessToken != null){
      OkHttpClient session = HttpClientFactory.createClientWithUserAgent(application.getUserAgent());
      try {
        JSONArray jsonArray = LanlaTraApi.getThermostats(accessToken, serverUrl, session);
        for (int i = 0; i < jsonArray.length(); i++) {
          try {
            JSONObject jsonObj = jsonArray.getJSONObject(i);
            SimpleThermostat thermostat = new SimpleThermostat(jsonObj);

            // thermostats sharing a name are listed as "name - uuid"
            if (thermostats.containsKey(thermostat.getName())) {
              SimpleThermostat prevVal = thermostats.get(thermostat.getName());
              // The bare-name entry is removed so that no thermostat appears under both forms of
              // key.
              thermostats.remove(thermostat.getName());
              thermostats.put(prevVal.getName() + " - " + prevVal.getUUID(), prevVal);
              thermostats.put(thermostat.getName() + " - " + thermostat.getUUID(), thermostat);
              sharedNames.add(thermostat.getName());
            } else if (sharedNames.contains(thermostat.getName())) {
              // a third or later thermostat of a shared name is keyed the same way
              thermostats.put(thermostat.getName() + " - " + thermostat.getUUID(), thermostat);
            } else {
              thermostats.put(thermostat.getName(), thermostat);
            }

          } catch (JSONException e) {
            // A malformed entry is logged and skipped, and the remaining entries still load.
            DebugLog.logError(ThermostatWidgetConfigure.TAG, "JSONException getting object at index " + i + " in array " + jsonArray);
          }
        }
      } catch (ApiRequestException e) {
        DebugLog.logError(ThermostatWidgetConfigure.TAG, "Authentication exception retrieving thermostats");
        error = e;
      } catch (ApiException e) {
        DebugLog.logError(ThermostatWidgetConfigure.TAG, "Connection exception retrieving thermostats");
        error = e;
      }
    }
    return thermostats;
  }
}

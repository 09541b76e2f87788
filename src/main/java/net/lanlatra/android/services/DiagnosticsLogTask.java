/*
 * Fetches a thermostat's diagnostic history and then its live diagnostics, and sends each reply to
 * Flurry as one event. The task arguments come in a fixed order: thermostat IP, uuid, then event
 * name. Both fetches share one HTTP client made for this run. If the history fetch throws, the
 * live fetch is skipped, because both calls sit in the same try block.
 */
package net.lanlatra.android.services;

import android.os.AsyncTask;

import okhttp3.OkHttpClient;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DiagnosticsLogTask extends AsyncTask<String, Void, Void> {

	@Override
	protected Void doInBackground(String... params) {
		return fetchAndLogDiagnostics(params);
	}

	protected Void fetchAndLogDiagnostics(String... params) {
		// 10 * 1000 gives 10000 as the timeout value handed to HttpClientFactory.
		OkHttpClient httpClient = HttpClientFactory.createClient(10 * 1000);

		String thermostatIp = params[0];
		String uuid = params[1];
		String eventName = params[2];

		try {
			JSONObject historyResponse = ThermostatApi.getDiagHistory(thermostatIp, httpClient);
			// requestObject returns null on a non-200 status or unparseable JSON, so a missing
			// reply just means no event is logged.
			if (historyResponse != null) {
				logToFlurry(historyResponse, uuid, eventName);
			}
			JSONObject liveResponse = ThermostatApi.getDiagLive(thermostatIp, httpClient);
			if (liveResponse != null) {
				logToFlurry(liveResponse, uuid, eventName);
			}
		} catch (ThermostatException | JSONException e) {
			// diagnostic logs are not critical, just ignore any errors
		}
		return null;
	}

	/**
	 * Each reply becomes one event carrying two parameters, the uuid and a flattened log string.
	 */
	private void logToFlurry(JSONObject jsonResponse, String uuid, String eventName) throws JSONException {
		Map<String, String> flurryParams = new HashMap<String, String>();
		flurryParams.put("uuid", uuid);

		// convert JSON object into space separated key:value pairs for logging
		StringBuilder formattedString = new StringBuilder();
		Iterator<String> keys = jsonResponse.keys();
		while( keys.hasNext() ) {
			String key = keys.next();
			// For example, {"a":1,"b":"x"} yields "a:1 b:x ", with a trailing space, in the order
			// keys() returns them.
			formattedString.append(key + ":" + jsonResponse.getString(key) + " ");
		}
		flurryParams.put("log", formattedString.toString());

		FlurryAgent.logEvent(eventName, flurryParams);
	}
}

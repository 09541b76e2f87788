/*
 * Runs thermostat discovery through ThermostatApi.discoverThermostatNames off the UI thread and
 * routes the outcome. Construction shows dialog 500 on the searching activity. onPostExecute
 * passes the name-to-address map to showResults, which removes that dialog and then shows dialog
 * 501 for an empty map or opens AddDeviceListView with the map as its extras.
 */
package net.lanlatra.android.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Map;

import okhttp3.OkHttpClient;
import net.lanlatra.android.MercuryApplication;
import net.lanlatra.android.services.ThermostatApi;

public class AddDeviceSearchTask extends AttachableTask<Void, Void, Map<String, String>> {
	private final MercuryApplication application;
	private final Context context;

	@Override
	protected Map<String, String> doInBackground(Void... params) {
		return this.searchDevices(params);
	}

	@Override
	protected void onPostExecute(Map<String, String> result) {
		showResults(result);
	}
	
	AddDeviceSearchTask(AddDeviceSearchingActivity activity, MercuryApplication app) {
		// Shown before any field is set; showResults removes it when it handles a result.
		activity.showDialogWithId(500);
		
		this.activity = activity;
		this.application = app;
		this.context = activity.getApplicationContext();
	}
	
	protected Map<String, String> searchDevices(Void... params) {
		OkHttpClient client = net.lanlatra.android.services.HttpClientFactory.createClient(10*1000);
		return ThermostatApi.discoverThermostatNames(client, context);
	}
	
	protected void showResults(Map<String, String> foundDevices) {
		// A cancelled task, or an activity field that is null or of another type, stops here
		// before dialog 500 is removed.
		if (isCancelled() || !(activity instanceof AddDeviceSearchingActivity))
			return;
		
		AddDeviceSearchingActivity searchingActivity = (AddDeviceSearchingActivity)activity;
		searchingActivity.removeDialog(500);
		if (foundDevices.isEmpty()) {
			searchingActivity.showDialogWithId(501);
		} else {
			// Found devices are passed on as name -> IP extras
			Bundle bundle = new Bundle();
			for (Map.Entry<String, String> entry : foundDevices.entrySet()) {
				bundle.putString(entry.getKey(), entry.getValue());
			}
			Intent intent = new Intent(searchingActivity, AddDeviceListView.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// replaceExtras makes the map the intent's only extras: one string extra per found
			// device name.
			intent.replaceExtras(bundle);
			searchingActivity.launchForResult(intent, 0);
		}
	}
}

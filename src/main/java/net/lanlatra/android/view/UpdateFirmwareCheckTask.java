/*
 * Checks off the UI thread whether a thermostat needs new firmware and shows the outcome on
 * UpdateFirmwareView. onPreExecute swaps both version labels for progress indicators;
 * checkUpdateNeeded fetches the server's target version and finds the device to read its current
 * version; showCheckResult shows both versions and either leaves the update button ready or turns
 * it into a Done button.
 */
package net.lanlatra.android.view;

import android.view.View;

import okhttp3.OkHttpClient;
import net.lanlatra.android.DebugLog;

class UpdateFirmwareCheckTask extends AttachableTask<String, Void, Boolean> {

	private String ipAddress;
	private net.lanlatra.android.services.FirmwareUpdater updateService;
	
	UpdateFirmwareCheckTask(UpdateFirmwareView activity) {
		this.activity = activity;
	}
	
	@Override
	protected void onPreExecute() {
		if (activity instanceof UpdateFirmwareView) {
			UpdateFirmwareView uact = (UpdateFirmwareView)activity;
			uact.currentVersionView.setVisibility(View.GONE);
			uact.updateVersionView.setVisibility(View.GONE);
			uact.progressCurrentVersion.setVisibility(View.VISIBLE);
			uact.progressUpdateVersion.setVisibility(View.VISIBLE);
		}

		super.onPreExecute();
	}
	
	@Override
	protected Boolean doInBackground(String... params) {
		return this.checkUpdateNeeded(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		showCheckResult(result);
	}

	// params: user agent, device name, auth token, server URL, IP address
	protected Boolean checkUpdateNeeded(String... params) {
		// Starts true and only ever turns false, so any failed step makes the whole result false.
		boolean result = true;
		
		String userAgent = params[0];
		String name = params[1];
		String authToken = params[2];
		String serverUrl = params[3];
		this.ipAddress = params[4];
		
		OkHttpClient client = net.lanlatra.android.services.HttpClientFactory.createClientWithUserAgent(userAgent);
		this.updateService = new net.lanlatra.android.services.FirmwareUpdater(client, this.activity.application, this.activity);
		// A null address skips setIp, so discovery gets only the device name.
		if (this.ipAddress != null) {
			this.updateService.setIp(this.ipAddress);
		}
		
		DebugLog.logDebug(UpdateFirmwareView.TAG, "Loading target version");
		try {
			// A failure here is recorded but does not stop the local version lookup below.
			this.updateService.fetchTargetVersion(authToken, serverUrl);
		} catch (Exception e) {
			error = e;
			result = false;
		}
		
		DebugLog.logDebug(UpdateFirmwareView.TAG, "Loading local version");
		
		if (!this.updateService.discoverIp(name)) {
			result = false;
		} else {
			this.updateService.refreshDeviceInfo();
		}
		
		return result;
	}
	
	protected void showCheckResult(Boolean result) {
		if (activity instanceof UpdateFirmwareView) {
			UpdateFirmwareView uactivity = (UpdateFirmwareView)activity;
			uactivity.progressCurrentVersion.setVisibility(View.GONE);
			// A version that could not be read shows as Unknown.
			uactivity.currentVersionView.setText(this.updateService.getCurrentVersion() == null ? "Unknown" : this.updateService.getCurrentVersion());
			uactivity.currentVersionView.setVisibility(View.VISIBLE);
			uactivity.progressUpdateVersion.setVisibility(View.GONE);
			uactivity.updateVersionView.setText(this.updateService.getTargetVersion() == null ? "Unknown" : this.updateService.getTargetVersion());
			uactivity.updateVersionView.setVisibility(View.VISIBLE);
			uactivity.updateButton.setVisibility(View.VISIBLE);

			// Only a clean check that reports an update keeps done false, so the next button click
			// starts UpdateFirmwareTask; every other case sets done, and a click then finishes the
			// activity.
			if (this.updateService.needsUpdate() && result.booleanValue()) {
				this.updateService.logEvent("Firmware update needed");
			} else {
				if (result.booleanValue()) {
					this.updateService.logEvent("Firmware update not needed");
					uactivity.currentStepView.setText("No update necessary.");
				} else {
					this.updateService.logEvent("Firmware update state indeterminate, not allowing");
				}
				
				uactivity.updateButton.setText("Done");
				uactivity.done = true;
			}
		}
	}
}

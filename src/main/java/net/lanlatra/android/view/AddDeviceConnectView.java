package net.lanlatra.android.view;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.luxproducts.deriva.thermostat.R;

import net.lanlatra.android.DebugLog;
import net.lanlatra.android.setup.FirmwareProvisioningFactory;
import net.lanlatra.android.view.provisioning.ProgressTask;
import net.lanlatra.android.view.provisioning.ProvisioningFlow;
import net.lanlatra.android.view.provisioning.ThermostatWifiTask;

/**
 * Connects one thermostat through the flow getFlow picks: its firmware task first, when the flow has
 * one, then its connect task. Success opens AddDeviceResultView; an error opens
 * AddDeviceResultFailureView.
 */
public class AddDeviceConnectView extends AddDeviceActivity {

	String deviceName;
	String thermostatAddress;
	String uuid;
	boolean fromThermostat;
	boolean fromLocation;

	private TextView statusText;

	private ProgressTask progressTask;
	private ThermostatWifiTask wifiTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.add_device_connect_view);
		statusText = findViewById(R.id.message);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			deviceName = extras.getString("name");
			thermostatAddress = extras.getString("ip");
			uuid = extras.getString("uuid");
			fromThermostat = extras.getBoolean("fromThermostatView", false);
			fromLocation = extras.getBoolean("fromLocationView", false);
		}

		// After a configuration change the running tasks are attached again instead of restarted.
		if (getLastNonConfigurationInstance() instanceof ProvisioningRecord) {
			ProvisioningRecord record = (ProvisioningRecord) getLastNonConfigurationInstance();
			progressTask = record.progressTask;
			wifiTask = record.wifiTask;
			if (progressTask != null) {
				progressTask.attachActivity(this);
			}
			if (wifiTask != null) {
				wifiTask.attachActivity(this);
			}
			statusText.setText(record.label);
		} else {
			ProvisioningFlow flow = getFlow();
			progressTask = flow.createTask(this, hasWindowFocus());
			if (progressTask != null) {
				// Same order as the firmware screen: user agent, name, auth token, server, IP.
				progressTask.execute(application.getUserAgent(), deviceName, dataCache.authToken,
						dataCache.serverUrl, thermostatAddress);
			} else {
				onFirmwareReady();
			}
		}
	}

	@Override
	public void onPause() {
		if (isFinishing()) {
			if (progressTask != null) {
				progressTask.detachActivity();
				progressTask.cancel(true);
			}
			if (wifiTask != null) {
				wifiTask.detachActivity();
				wifiTask.cancel(true);
			}
		}
		super.onPause();
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		ProvisioningRecord record = new ProvisioningRecord();
		if (progressTask != null) {
			progressTask.detachActivity();
			record.progressTask = progressTask;
		}
		if (wifiTask != null) {
			wifiTask.detachActivity();
			record.wifiTask = wifiTask;
		}
		record.label = statusText.getText().toString();
		return record;
	}

	public TextView getStatusTextView() {
		return statusText;
	}

	public void setProgressMessage(String message) {
		statusText.setText(message);
	}

	public void logProgress(String message) {
		DebugLog.logDebug(TAG, message);
	}

	public void setThermostatAddress(String address) {
		thermostatAddress = address;
	}

	/**
	 * The theme's flow; a thermostat given by its home-network address takes the home-network
	 * (rtcoa) steps when the theme's flow starts on a screen of its own (lux, deriva).
	 */
	private ProvisioningFlow getFlow() {
		ProvisioningFlow flow = application.getThemeConfig().getProvisioning();
		return thermostatAddress == null || flow.createStartIntent() == null ? flow : new FirmwareProvisioningFactory(application);
	}

	/**
	 * Starts the flow's connect task with the thermostat's address and the "uuid" extra.
	 */
	public void onFirmwareReady() {
		ProvisioningFlow flow = getFlow();
		wifiTask = flow.createConnectTask(this, application, dataCache, thermostatAddress, uuid);
		wifiTask.execute(new String[0]);
	}

	public void onProvisioningComplete() {
		Intent intent = new Intent(this, AddDeviceResultView.class);
		// The connected thermostat's id, which the result screen's rename takes.
		intent.putExtra("uuid", wifiTask.getEndpoint());
		intent.putExtra("fromThermostatView", fromThermostat);
		launch(intent);
		finish();
	}

	/**
	 * The error is shown on AddDeviceResultFailureView, which offers a retry.
	 */
	public void showErrorDialog(String title, String message) {
		Intent intent = new Intent(this, AddDeviceResultFailureView.class);
		intent.putExtra("title", title);
		intent.putExtra("msg", message);
		intent.putExtra("name", deviceName);
		intent.putExtra("ip", thermostatAddress);
		intent.putExtra("uuid", uuid);
		intent.putExtra("fromThermostatView", fromThermostat);
		intent.putExtra("fromLocationView", fromLocation);
		launch(intent);
		finish();
	}
}

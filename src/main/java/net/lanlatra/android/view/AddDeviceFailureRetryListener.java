/*
 * Retries a failed add by building an AddDeviceConnectView intent from the failure view's fields,
 * under the same name and ip keys the device list uses, and hands it to retryConnect instead of
 * launching it here.
 */
package net.lanlatra.android.view;

import android.content.Intent;
import android.view.View;

class AddDeviceFailureRetryListener implements View.OnClickListener {
	final AddDeviceResultFailureView failureView;

	AddDeviceFailureRetryListener(AddDeviceResultFailureView failureView) {
		this.failureView = failureView;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(failureView, AddDeviceConnectView.class);
		intent.putExtra("name", failureView.deviceName);
		// The address it had, uuid and origin flag carry over.
		intent.putExtra("ip", failureView.thermostatAddress);
		intent.putExtra("uuid", failureView.uuid);
		// The key is fromThermostatView, not the field's name, so the receiving screen must read
		// this exact key.
		intent.putExtra("fromThermostatView", failureView.fromThermostat);
		failureView.retryConnect(intent);
	}
}

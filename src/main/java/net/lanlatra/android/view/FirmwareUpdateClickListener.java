/*
 * Opens the firmware update screen from settings after logging the press. The thermostat uuid is
 * passed as the "uuid" extra so the update screen knows the device. The screen is started for a
 * result with request code 0 and slides in from the left.
 */
package net.lanlatra.android.view;

import android.content.Intent;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.luxproducts.deriva.thermostat.R;

class FirmwareUpdateClickListener implements View.OnClickListener {
	final SettingsView settingsView;

	FirmwareUpdateClickListener(SettingsView settingsView) {
		this.settingsView = settingsView;
	}

	@Override
	public void onClick(View view) {
		FlurryAgent.logEvent("Button pressed: InfoView Update Firmware");

		Intent intent = new Intent(settingsView, UpdateFirmwareView.class);
		intent.putExtra("uuid", settingsView.uuid);
		settingsView.startActivityForResult(intent, 0);
		settingsView.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}
}

/*
 * Opens the away-target screen for heating from settings, after logging the press. The thermostat
 * uuid and the HEAT mode name go in as the "uuid" and "mode" extras, which tell the opened screen
 * which device and mode to adjust.
 */
package net.lanlatra.android.view;

import android.content.Intent;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.luxproducts.deriva.thermostat.R;

import net.lanlatra.android.model.ThermostatMode;

class AwayHeatClickListener implements View.OnClickListener {
	final SettingsView settingsView;

	AwayHeatClickListener(SettingsView settingsView) {
		this.settingsView = settingsView;
	}

	@Override
	public void onClick(View view) {
		FlurryAgent.logEvent("Button pressed: Away Heat");

		Intent intent = new Intent(settingsView, AdjustAwayTargetView.class);
		intent.putExtra("uuid", settingsView.uuid);
		intent.putExtra("mode", ThermostatMode.HEAT.name());
		settingsView.startActivityForResult(intent, 0);
		settingsView.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}
}

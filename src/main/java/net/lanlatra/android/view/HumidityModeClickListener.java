/*
 * After logging an analytics event, opens the humidity dialog that matches the thermostat's
 * current humidity mode, reading the mode from its humidity control on each check.
 */
package net.lanlatra.android.view;

import android.view.View;

import com.flurry.android.FlurryAgent;

import net.lanlatra.android.model.HumidityMode;

class HumidityModeClickListener implements View.OnClickListener {
	final SettingsView view;

	HumidityModeClickListener(SettingsView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		FlurryAgent.logEvent("Button pressed: Humidity Mode");
		// Only dehumidification and humidification open a dialog; any other mode does nothing after
		// logging.
		if (view.thermostat.getHumidityControl().getHumidityMode() == HumidityMode.DEHUMIDIFICATION) {
			view.showDialogWithId(SettingsView.DEHUMIDIFICATION_DIALOG);
		} else if (view.thermostat.getHumidityControl().getHumidityMode() == HumidityMode.HUMIDIFICATION){
			view.showDialogWithId(SettingsView.HUMIDIFICATION_DIALOG);
		}
	}
}

/*
 * On click, logs an analytics event and hands the thermostat screen's mode option list, tagged
 * with the MODE setting, to its checkOperatingMode.
 */
package net.lanlatra.android.view;

import android.view.View;

import com.flurry.android.FlurryAgent;

import net.lanlatra.android.model.ThermostatStatus.Setting;

class ChangeModeClickListener implements View.OnClickListener {
	final ThermostatView view;

	ChangeModeClickListener(ThermostatView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		FlurryAgent.logEvent("Button pressed: Change Mode");
		view.checkOperatingMode(view.modeOptions, Setting.MODE);
	}
}

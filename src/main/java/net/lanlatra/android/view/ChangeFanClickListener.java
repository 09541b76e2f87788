/*
 * On click, logs an analytics event and hands the thermostat screen's fan option list, tagged with
 * the FAN setting, to its checkOperatingMode.
 */
package net.lanlatra.android.view;

import android.view.View;

import com.flurry.android.FlurryAgent;

import net.lanlatra.android.model.ThermostatStatus.Setting;

class ChangeFanClickListener implements View.OnClickListener {
	final ThermostatView view;

	ChangeFanClickListener(ThermostatView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		FlurryAgent.logEvent("Button pressed: Change Fan");
		view.checkOperatingMode(view.fanOptions, Setting.FAN);
	}
}

/*
 * Logs an analytics event for the schedule button, then calls openSchedule on the owning
 * thermostat view; the log always comes first.
 */
package net.lanlatra.android.view;

import android.view.View;

import com.flurry.android.FlurryAgent;

class ThermostatScheduleListener implements View.OnClickListener {
	final ThermostatView thermostatView;
	
	ThermostatScheduleListener(ThermostatView thermostatView) {
		this.thermostatView = thermostatView;
	}

	@Override
	public void onClick(View view) {
		FlurryAgent.logEvent("Button pressed: Schedule");
		thermostatView.openSchedule();
	}

}

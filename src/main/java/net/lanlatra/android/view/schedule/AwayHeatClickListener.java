/*
 * Opens the heat-mode away-target editor when clicked. It passes the thermostat's heat setpoint
 * limits, and sometimes its deadband, as intent extras, and logs a FlurryAgent event first.
 */
package net.lanlatra.android.view.schedule;

import android.content.Intent;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.luxproducts.deriva.thermostat.R;

import net.lanlatra.android.model.ThermostatMode;
import net.lanlatra.android.view.AdjustAwayTargetView;

class AwayHeatClickListener implements View.OnClickListener {
	AwayHeatClickListener(ScheduleAwayView scheduleAwayView) {
		this.scheduleAwayView = scheduleAwayView;
	}
	
	final ScheduleAwayView scheduleAwayView;
	
	@Override
	public void onClick(View v) {
		FlurryAgent.logEvent("Button pressed: Away Heat");

		Intent i = new Intent(scheduleAwayView, AdjustAwayTargetView.class);
		i.putExtra("mode", ThermostatMode.HEAT.name());
		i.putExtra("isSetup", true);
		i.putExtra("minSetpoint",
				this.scheduleAwayView.thermostat.getMinSetpoint(ThermostatMode.HEAT));
		i.putExtra("maxSetpoint",
				this.scheduleAwayView.thermostat.getMaxSetpoint(ThermostatMode.HEAT));
		
		// The deadband extra is sent only when isCarrier is true and a deadband exists. Otherwise
		// the editor gets no deadband extra.
		if (this.scheduleAwayView.thermostat.isCarrier()
				&& this.scheduleAwayView.thermostat.getDeadband() != null) {
			i.putExtra("deadband", this.scheduleAwayView.thermostat.getDeadband());
		}
		
		// Request code 0. The editor's result returns to scheduleAwayView.
		this.scheduleAwayView.startActivityForResult(i, 0);
		// This must come right after the start call so the slide animation applies to this
		// transition.
		this.scheduleAwayView.overridePendingTransition(
				R.anim.slide_left_in, R.anim.slide_left_out);
	}
}

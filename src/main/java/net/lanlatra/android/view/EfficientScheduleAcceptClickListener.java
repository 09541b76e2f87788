/*
 * Accepts a pending efficient-schedule proposal: it clears the pending flag and queued runnable,
 * applies the proposed setpoint to the proposal's mode schedule, and sends the whole schedule
 * through the application. It shares proposalPending, proposalRunnable and scheduleChange with the
 * decline handler.
 */
package net.lanlatra.android.view;

import android.view.View;

import com.flurry.android.FlurryAgent;
import com.luxproducts.deriva.thermostat.R;

import java.util.Map;

import net.lanlatra.android.model.ScheduleSettings;
import net.lanlatra.android.model.ThermostatMode;
import net.lanlatra.android.model.ThermostatStatus.Setting;

class EfficientScheduleAcceptClickListener implements View.OnClickListener {
	final ThermostatView view;

	EfficientScheduleAcceptClickListener(ThermostatView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		// Once the flag is cleared, repeated taps fall through and do nothing.
		if (view.proposalPending) {
			view.proposalPending = false;
			view.handler.removeCallbacks(view.proposalRunnable);
			if (view.scheduleChange != null) {
				ScheduleSettings scheduleSettings = view.thermostat.getSchedule().getScheduleSettings(view.scheduleChange.mode);
				String id = view.thermostat.getUUID();
				view.startSound(R.raw.ching);
				view.dataCache.setSettingProcessing(id, Setting.SCHEDULE, true);
				// The change map is built before setCurrentSetpoint, so the logged event describes
				// the proposal against the schedule as it was.
				Map<String, String> scheduleChanges = scheduleSettings.getProposedScheduleChange(view.scheduleChange.period, view.scheduleChange.setpoint, view.scheduleChange.mode);
				scheduleSettings.setCurrentSetpoint(view.scheduleChange.period, view.scheduleChange.setpoint);
				// For Carrier units with a known deadband, the opposite mode's schedule is
				// adjusted against the updated one; if that schedule is missing it is skipped.
				if (view.thermostat.isCarrier() && view.thermostat.getDeadband() != null) {
					ScheduleSettings otherScheduleSettings = view.thermostat.getSchedule().getScheduleSettings(view.scheduleChange.mode == ThermostatMode.HEAT ? ThermostatMode.COOL : ThermostatMode.HEAT);
					if (otherScheduleSettings != null) {
						otherScheduleSettings.adjustTempsForDeadband(scheduleSettings, view.thermostat.getDeadband());
					}
				}
				view.application.setSchedule(id, view.thermostat.getLocationId(), view.thermostat.getSchedule(), false);
				FlurryAgent.logEvent("Button pressed: Enable more efficient schedule", scheduleChanges);
				view.scheduleChange = null;
			}
			view.clearEfficientProposal();
		}
	}
}

package net.lanlatra.android.view;

import android.view.View;

import com.flurry.android.FlurryAgent;

/**
 * Declines a pending efficient-schedule proposal: the first click clears the pending flag and
 * queued runnable, logs the proposed change without applying it, and drops the proposal; later
 * clicks do nothing.
 */
class EfficientScheduleDeclineClickListener implements View.OnClickListener {
	final ThermostatView view;

	EfficientScheduleDeclineClickListener(ThermostatView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		if (view.proposalPending) {
			view.proposalPending = false;
			view.handler.removeCallbacks(view.proposalRunnable);
			if (view.scheduleChange != null) {
				// The proposed change is computed only for logging; the schedule itself is left
				// untouched.
				FlurryAgent.logEvent("Button pressed: Decline more efficient schedule",
						view.thermostat.getSchedule().getScheduleSettings(view.scheduleChange.mode).getProposedScheduleChange(view.scheduleChange.period, view.scheduleChange.setpoint, view.scheduleChange.mode));
				view.scheduleChange = null;
			}
			view.clearEfficientProposal();
		}
	}
}

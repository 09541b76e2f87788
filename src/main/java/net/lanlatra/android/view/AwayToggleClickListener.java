/*
 * Flips the location's away state on click: pending work is cancelled first, then the opposite of
 * the current away flag is sent with the location id.
 */
package net.lanlatra.android.view;

import android.view.View;

import com.flurry.android.FlurryAgent;

class AwayToggleClickListener implements View.OnClickListener {
	final ThermostatView view;

	AwayToggleClickListener(ThermostatView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.cancelPending();
		boolean settingAway = !view.location.isAway();
		FlurryAgent.logEvent("Button pressed: " + (settingAway ? "Set Away" : "End Away") + " from ThermostatView");
		view.setAway(settingAway, view.location.getId());
	}
}

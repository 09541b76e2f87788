/*
 * Refreshes the thermostat screen on click unless it reports busy, cancelling pending work before
 * the refresh.
 */
package net.lanlatra.android.view;

import android.view.View;

class ThermostatRefreshClickListener implements View.OnClickListener {
	final ThermostatView view;

	ThermostatRefreshClickListener(ThermostatView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		if (!view.isBusy()) {
			view.cancelPending();
			view.refresh();
		}
	}
}

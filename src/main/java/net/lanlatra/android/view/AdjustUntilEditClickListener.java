package net.lanlatra.android.view;

import android.view.View;

import com.flurry.android.FlurryAgent;

class AdjustUntilEditClickListener implements View.OnClickListener {
	final ThermostatView view;

	AdjustUntilEditClickListener(ThermostatView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		FlurryAgent.logEvent("Button pressed: Edit Adjust Until");
		// Removes the queued adjust runnable so it cannot run while the hold duration dialog is open.
		view.handler.removeCallbacks(view.adjustRunnable);
		view.showDialogWithId(ThermostatView.HOLD_DURATION_DIALOG);
	}
}

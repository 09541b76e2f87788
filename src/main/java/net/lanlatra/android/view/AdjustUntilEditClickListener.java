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
		// Removes the queued adjust runnable so it cannot run while dialog 606 is open.
		view.handler.removeCallbacks(view.adjustRunnable);
		view.showDialogWithId(606);
	}
}

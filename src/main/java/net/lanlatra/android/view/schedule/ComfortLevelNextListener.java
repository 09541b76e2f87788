package net.lanlatra.android.view.schedule;

import android.view.View;

/**
 * Clicking goes on with the comfort level as it is.
 */
class ComfortLevelNextListener implements View.OnClickListener {
	final ComfortLevelView view;

	ComfortLevelNextListener(ComfortLevelView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		ComfortLevelView.applyConfirmation(view, true);
	}
}

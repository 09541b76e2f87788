package net.lanlatra.android.view.schedule;

import android.view.View;

/**
 * Clicking goes on with the checked comfort level.
 */
class ComfortLevelNextListener implements View.OnClickListener {
	final ComfortLevelView view;

	ComfortLevelNextListener(ComfortLevelView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.confirmComfortLevel();
	}
}

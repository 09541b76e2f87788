/*
 * Dialog cancel handler for ComfortLevelView. It resets the comfort level first, then calls
 * applyConfirmation with false.
 */
package net.lanlatra.android.view.schedule;

import android.content.DialogInterface;

class ComfortLevelCancelListener implements DialogInterface.OnClickListener {
	ComfortLevelCancelListener(ComfortLevelView comfortLevelView) {
		this.comfortLevelView = comfortLevelView;
	}
	
	final ComfortLevelView comfortLevelView;
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.comfortLevelView.resetComfortLevel();
		ComfortLevelView.applyConfirmation(this.comfortLevelView, false);
	}

}

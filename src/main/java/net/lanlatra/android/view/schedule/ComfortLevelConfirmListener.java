/*
 * Dialog confirm handler for ComfortLevelView. It calls applyConfirmation with true and skips the
 * reset that the cancel handler performs.
 */
package net.lanlatra.android.view.schedule;

import android.content.DialogInterface;

class ComfortLevelConfirmListener implements DialogInterface.OnClickListener {
	ComfortLevelConfirmListener(ComfortLevelView comfortLevelView) {
		this.comfortLevelView = comfortLevelView;
	}
	
	final ComfortLevelView comfortLevelView;
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		ComfortLevelView.applyConfirmation(this.comfortLevelView, true);
	}
}

/*
 * Each click calls decrease on the owning away-target view once; the listener itself keeps no
 * state and makes no checks.
 */
package net.lanlatra.android.view;

import android.view.View;

class AdjustAwayTargetDownListener implements View.OnClickListener {
	final AdjustAwayTargetView awayTargetView;
	
	AdjustAwayTargetDownListener(AdjustAwayTargetView awayTargetView) {
		this.awayTargetView = awayTargetView;
	}
	
	@Override
	public void onClick(View v) {
		awayTargetView.decrease();
	}
}

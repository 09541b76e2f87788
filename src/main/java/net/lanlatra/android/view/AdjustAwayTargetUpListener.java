/*
 * Each click calls increase on the owning away-target view once; the listener itself keeps no
 * state.
 */
package net.lanlatra.android.view;

import android.view.View;

class AdjustAwayTargetUpListener implements View.OnClickListener {
	final AdjustAwayTargetView awayTargetView;
	
	AdjustAwayTargetUpListener(AdjustAwayTargetView awayTargetView) {
		this.awayTargetView = awayTargetView;
	}
	
	@Override
	public void onClick(View v) {
		awayTargetView.increase();
	}
}

/*
 * Confirms the away target: saves it before finishing the activity, then sets the slide-right
 * animations, which overridePendingTransition applies when called right after finish.
 */
package net.lanlatra.android.view;

import android.view.View;

import com.luxproducts.deriva.thermostat.R;

class AdjustAwayTargetDoneListener implements View.OnClickListener {
	final AdjustAwayTargetView awayTargetView;
	
	AdjustAwayTargetDoneListener(AdjustAwayTargetView awayTargetView) {
		this.awayTargetView = awayTargetView;
	}
	
	@Override
	public void onClick(View v) {
		awayTargetView.saveTarget();
		awayTargetView.finish();
		awayTargetView.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
}

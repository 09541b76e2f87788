/*
 * Click handler for a tutorial tip that dismisses it through LocationView.dismissTip.
 */
package net.lanlatra.android.view;

import android.view.View;

class TipDismissListener implements View.OnClickListener {
	final TutorialTipView tip;
	final LocationView view;
	TipDismissListener(TutorialTipView tip, LocationView view) {
		this.tip = tip;
		this.view = view;
	}
	@Override
	public void onClick(View v) {
		this.view.dismissTip();
	}									
}

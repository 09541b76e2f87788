/*
 * Click handler for a LocationView header action; its only effect is to dismiss the current
 * tutorial tip.
 */
package net.lanlatra.android.view;

import android.view.View;

class HeaderActionListener implements View.OnClickListener {
	final LocationView view;
	HeaderActionListener(LocationView view) {
		this.view = view;
	}
	
	@Override
	public void onClick(View v) {
		this.view.dismissTip();
	}

}

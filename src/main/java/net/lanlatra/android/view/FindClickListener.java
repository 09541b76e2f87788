/*
 * Starts a contractor search on FindAContractorView when the attached view is clicked.
 */
package net.lanlatra.android.view;

import android.view.View;

class FindClickListener implements View.OnClickListener {
	final FindAContractorView view;
	FindClickListener(FindAContractorView view) {
		this.view = view;
	}
	
	@Override
	public void onClick(View v) {
		view.findContractor();		
	}
}

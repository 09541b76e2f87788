/*
 * Saves the contractor that FindAContractorView currently holds through the service helper and
 * notifies the view. It then hides the soft keyboard, using the clicked view's window token.
 */
package net.lanlatra.android.view;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SaveContractorClickListener implements View.OnClickListener {
	final FindAContractorView view;
	SaveContractorClickListener(FindAContractorView view) {
		this.view = view;
	}
	
	@Override
	public void onClick(View v) {
		this.view.application.getServiceHelper().setSavedContractor(view.contractor);
		this.view.onContractorSaved();
		InputMethodManager imm = (InputMethodManager) this.view.getSystemService(Context.INPUT_METHOD_SERVICE); 
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
}

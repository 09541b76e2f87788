/*
 * Logs an analytics event, then opens RenameView for the result view's uuid with request code
 * 6173, so the rename outcome comes back to that view under that code.
 */
package net.lanlatra.android.view;

import android.content.Intent;
import android.view.View;

import com.flurry.android.FlurryAgent;

class AddDeviceResultRenameListener implements View.OnClickListener {
	final AddDeviceResultView resultView;
	AddDeviceResultRenameListener(AddDeviceResultView resultView) {
		this.resultView = resultView;
	}
	
	@Override
	public void onClick(View v) {
		FlurryAgent.logEvent("Button pressed: Name Thermostat");
		Intent intent = new Intent(resultView, RenameView.class);
		intent.putExtra("uuid", resultView.uuid);
		resultView.launchForResult(intent, 6173);
	}
}

package net.lanlatra.android.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;

/**
 * Add-device screen that can search the network for thermostats (AddDeviceSearchTask). Dialog 500
 * shows while the search runs; dialog 501 says that none was found.
 */
public class AddDeviceSearchingActivity extends AddDeviceActivity {

	AddDeviceSearchTask searchTask;

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		if (id == 500) {
			ProgressDialog progress = new ProgressDialog(this);
			progress.setMessage("Searching for thermostats...");
			progress.setIndeterminate(true);
			progress.setCancelable(true);
			// Cancelling the dialog cancels the search.
			progress.setOnCancelListener(new AddDeviceCancelListener(this));
			dialog = progress;
		} else if (id == 501) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("No thermostats were found on this network.");
			builder.setPositiveButton("OK", null);
			dialog = builder.create();
		} else {
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}
}

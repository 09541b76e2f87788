/*
 * When its dialog is cancelled, cancels the activity's search task if one exists;
 * AddDeviceSearchTask.showResults then sees isCancelled and drops the result.
 */
package net.lanlatra.android.view;

import android.content.DialogInterface;

class AddDeviceCancelListener implements DialogInterface.OnCancelListener {
	final AddDeviceSearchingActivity activity;

	AddDeviceCancelListener(AddDeviceSearchingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		if (activity.searchTask != null)
			activity.searchTask.cancel(false);
	}
}

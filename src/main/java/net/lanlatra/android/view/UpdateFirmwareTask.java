/*
 * Runs the firmware update inherited from FirmwareTask and mirrors it on UpdateFirmwareView: the
 * button is hidden and a progress indicator shown at start, each progress update's first value
 * becomes the step text, and the result brings the button back.
 */
package net.lanlatra.android.view;

import android.view.View;

class UpdateFirmwareTask extends net.lanlatra.android.setup.FirmwareTask {

	public UpdateFirmwareTask(BaseActivity activity) {
		super(activity);
	}
	
	@Override
	protected void onPreExecute() {
		if (activity instanceof UpdateFirmwareView) {
			 UpdateFirmwareView uact = (UpdateFirmwareView)activity;
			 uact.updateButton.setVisibility(View.GONE);
			 uact.currentStepView.setText("Starting firmware update.");
			 uact.progressUpdate.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void showProgress(String... values) {
		if (this.activity instanceof UpdateFirmwareView) {
			 UpdateFirmwareView uact = (UpdateFirmwareView)activity;
			 uact.currentStepView.setText(values[0]);
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		showResult(result);
	}
	
	protected void showResult(Boolean result) {
		if (this.activity instanceof UpdateFirmwareView) {
			UpdateFirmwareView uact = (UpdateFirmwareView)activity;
			// On failure done stays false, so the button shown again below starts a fresh update
			// when clicked.
			if (result) {
				uact.currentStepView.setText("Updated successfully.");
				uact.currentVersionView.setText(firmwareService.getCurrentVersion());
				uact.currentVersionView.setVisibility(View.VISIBLE);
				uact.updateButton.setText("Done");
				uact.done = true;
			} else {
				uact.currentStepView.setText("Update failed.");
			}
			uact.progressUpdate.setVisibility(View.GONE);
			uact.updateButton.setVisibility(View.VISIBLE);
		}
	}
}

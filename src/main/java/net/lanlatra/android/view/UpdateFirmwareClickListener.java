package net.lanlatra.android.view;

import android.view.View;

class UpdateFirmwareClickListener implements View.OnClickListener {
	final UpdateFirmwareView firmwareView;
	
	UpdateFirmwareClickListener(UpdateFirmwareView firmwareView) {
		this.firmwareView = firmwareView;
	}
	
	@Override
	public void onClick(View v) {
		// One button serves twice: once done is set it closes the screen, otherwise it starts an
		// update.
		if (firmwareView.done) {
			firmwareView.finish();
		} else {
			firmwareView.updateTask = new UpdateFirmwareTask(firmwareView);
			// Arguments follow the same order UpdateFirmwareCheckTask reads: user agent, name,
			// auth token, server URL, IP.
			firmwareView.updateTask.execute(firmwareView.application.getUserAgent(), 
					firmwareView.thermostat.getName(), firmwareView.dataCache.authToken, 
					firmwareView.dataCache.serverUrl, firmwareView.thermostat.getIpAddress());
		}
	}
}

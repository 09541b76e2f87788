/*
 * Forwards any click on the attached view to the owning AddDeviceActivity's proceed step, ignoring
 * which view was clicked.
 */
package net.lanlatra.android.view;

import android.view.View;

class AddDeviceClickListener implements View.OnClickListener {
	final AddDeviceActivity activity;
	
	AddDeviceClickListener(AddDeviceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View arg0) {
		activity.proceed();
	}
}

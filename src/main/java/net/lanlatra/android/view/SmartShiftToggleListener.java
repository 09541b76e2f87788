package net.lanlatra.android.view;

import android.widget.RadioGroup;

import com.flurry.android.FlurryAgent;
import com.luxproducts.deriva.thermostat.R;

/**
 * Keeps the thermostat's smart-shift flag and its schedule id on the service in step with the on/off
 * radio group.
 */
class SmartShiftToggleListener implements RadioGroup.OnCheckedChangeListener {
	final SettingsView view;

	SmartShiftToggleListener(SettingsView view) {
		this.view = view;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Reads the group's current selection instead of the checkedId argument.
		boolean on = view.smartShiftGroup.getCheckedRadioButtonId() == R.id.on_radio;
		FlurryAgent.logEvent("Smart Shift " + (on ? "enabled" : "disabled"));
		view.thermostat.setIsSmartShift(on);
		// Off sends id 0; on sends the stored id (SettingsView offers the choice only when it is set).
		view.application.setScheduleId(view.uuid, on ? view.thermostat.getSmartShiftId().intValue() : 0);
	}
}

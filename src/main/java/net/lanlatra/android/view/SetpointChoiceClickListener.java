/*
 * Applies the picked humidity setpoint: the picker's index selects a string from values, parsed as
 * a Double; for example, index 2 of {"30","35","40"} gives 40.0.
 */
package net.lanlatra.android.view;

import android.content.DialogInterface;

class SetpointChoiceClickListener implements DialogInterface.OnClickListener {
	final SettingsView view;
	final String[] values;

	SetpointChoiceClickListener(SettingsView view, String[] values) {
		this.view = view;
		this.values = values;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		view.setHumiditySetpoint(Double.valueOf(values[view.setpointPicker.getValue()]));
	}
}

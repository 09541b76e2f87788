/*
 * On confirming the dialog, turns away on for the activity's current locationId in HEAT mode
 * through the static SetAwayActivity.setAway. Which button was pressed is not checked.
 */
package net.lanlatra.android.view;

import android.content.DialogInterface;

import net.lanlatra.android.model.ThermostatMode;

class HeatAwayConfirmListener implements DialogInterface.OnClickListener {
	final SetAwayActivity setAwayActivity;

	HeatAwayConfirmListener(SetAwayActivity setAwayActivity) {
		this.setAwayActivity = setAwayActivity;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		SetAwayActivity.setAway(setAwayActivity, true, setAwayActivity.locationId, ThermostatMode.HEAT);
	}
}

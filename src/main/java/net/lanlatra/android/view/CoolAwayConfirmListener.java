/*
 * On confirming the dialog, turns away on for the activity's current locationId in COOL mode
 * through the static SetAwayActivity.setAway. Which button was pressed is not checked.
 */
package net.lanlatra.android.view;

import android.content.DialogInterface;

import net.lanlatra.android.model.ThermostatMode;

class CoolAwayConfirmListener implements DialogInterface.OnClickListener {
	final SetAwayActivity setAwayActivity;

	CoolAwayConfirmListener(SetAwayActivity setAwayActivity) {
		this.setAwayActivity = setAwayActivity;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		SetAwayActivity.setAway(setAwayActivity, true, setAwayActivity.locationId, ThermostatMode.COOL);
	}
}

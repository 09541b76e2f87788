package net.lanlatra.android.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;

import net.lanlatra.android.model.Location;
import net.lanlatra.android.model.Thermostat;
import net.lanlatra.android.model.ThermostatMode;

/**
 * Base of the screens that set or end away for a location (LocationView, ThermostatView). A
 * location with an AUTO thermostat first asks whether to hold heat or cool while away; the
 * answer comes back through HeatAwayConfirmListener or CoolAwayConfirmListener.
 */
public class SetAwayActivity extends BroadcastReceiverActivity {

	static final int AWAY_MODE_DIALOG = 880;

	/**
	 * The location waiting for the heat/cool answer.
	 */
	String locationId;

	void setAway(boolean makeAway, String locationId) {
		boolean askMode = false;
		if (makeAway) {
			for (Thermostat thermostat : dataCache.getThermostatsForLocation(locationId)) {
				if (thermostat.getThermostatMode() == ThermostatMode.AUTO) {
					askMode = true;
				}
			}
		}
		if (askMode) {
			this.locationId = locationId;
			showDialog(AWAY_MODE_DIALOG);
		} else {
			setAway(this, makeAway, locationId, null);
		}
	}

	/**
	 * The location and its thermostats show the new state at once; SetAwayModeTask reverts them
	 * if the cloud refuses. The location stays locked (its row shows progress) until it has posted.
	 */
	static void setAway(SetAwayActivity activity, boolean makeAway, String locationId, ThermostatMode mode) {
		Location location = activity.dataCache.getLocation(locationId);
		if (location != null) {
			location.setAway(makeAway);
		}
		for (Thermostat thermostat : activity.dataCache.getThermostatsForLocation(locationId)) {
			thermostat.setAway(makeAway);
		}
		activity.dataCache.setLocked(locationId, true);
		activity.application.setAwayMode(makeAway, locationId, mode);
		activity.sendBroadcast(new Intent("RadioThermostat.com.REFRESH_VIEW_BROADCAST_SIGNAL"));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == AWAY_MODE_DIALOG) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Hold heating or cooling while away?");
			builder.setPositiveButton("Heat", new HeatAwayConfirmListener(this));
			builder.setNegativeButton("Cool", new CoolAwayConfirmListener(this));
			return builder.create();
		}
		return super.onCreateDialog(id);
	}
}

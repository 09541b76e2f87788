package net.lanlatra.android.view;

import android.view.View;

import com.flurry.android.FlurryAgent;

import net.lanlatra.android.model.HumidityMode;

class HumidityModeClickListener implements View.OnClickListener {
	final SettingsView view;

	HumidityModeClickListener(SettingsView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		FlurryAgent.logEvent("Button pressed: Humidity Mode");
		// Only dehumidification (870) and humidification (871) open a dialog; any other mode does
		// nothing after logging.
		if (view.thermostat.getHumidityControl().getHumidityMode() == HumidityMode.DEHUMIDIFICATION) {
			view.showDialogWithId(870);
		} else if (view.thermostat.getHumidityControl().getHumidityMode() == HumidityMode.HUMIDIFICATION){
			view.showDialogWithId(871);
		}
	}
}

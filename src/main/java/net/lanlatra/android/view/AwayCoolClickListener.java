/*
 * Opens the away-target screen for cooling when clicked, after logging an analytics event; the
 * thermostat uuid and the cooling mode travel as intent extras and the screen slides in from the
 * left.
 */
package net.lanlatra.android.view;

import android.content.Intent;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.luxproducts.deriva.thermostat.R;

import net.lanlatra.android.model.ThermostatMode;

class AwayCoolClickListener implements View.OnClickListener {
	final SettingsView view;

	AwayCoolClickListener(SettingsView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		FlurryAgent.logEvent("Button pressed: Away Cool");
		Intent openAwaySetup = new Intent(view, AdjustAwayTargetView.class);
		openAwaySetup.putExtra("uuid", view.uuid);
		// The mode travels as the enum constant's name string, "COOL", not as the enum value
		// itself.
		openAwaySetup.putExtra("mode", ThermostatMode.COOL.name());
		view.startActivityForResult(openAwaySetup, 0);
		view.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}
}

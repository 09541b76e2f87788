/*
 * Click handler that logs the press and opens SettingsView for a result, with request code 0. It
 * passes only the thermostat UUID, so unlike RuntimeClickListener it needs no location.
 */
package net.lanlatra.android.view;

import android.content.Intent;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.luxproducts.deriva.thermostat.R;

class SettingsClickListener implements View.OnClickListener
{
	final ThermostatView thermostatView;
	
	SettingsClickListener( final ThermostatView view )
	{
		this.thermostatView = view;
	}

	@Override
	public void onClick(View v)
	{
		FlurryAgent.logEvent("Button pressed: Settings");
		Intent settingsView = new Intent(thermostatView, SettingsView.class);
		settingsView.putExtra( "uuid", thermostatView.uuid );
		thermostatView.startActivityForResult(settingsView, 0);
		// Uses the same slide transitions as the runtime and program offers handlers.
		thermostatView.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}
}

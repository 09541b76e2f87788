package net.lanlatra.android.view;

import android.view.View;

import com.flurry.android.FlurryAgent;

/**
 * Manual refresh: pauses the cache, swaps the button for a spinner, and requests all settings
 * and the weather.
 */
class ThermostatRefreshButtonListener implements View.OnClickListener
{
	final ThermostatView thermostatView;
	
	ThermostatRefreshButtonListener( final ThermostatView view )
	{
		this.thermostatView = view;
	}

	@Override
	public void onClick(View v)
	{
		FlurryAgent.logEvent("Button pressed: Refresh from ThermostatView");
		thermostatView.dataCache.isPaused = true;
		// Nothing in this class makes the button visible again.
		thermostatView.refreshButton.setVisibility(View.INVISIBLE);
		thermostatView.refreshProgress.setVisibility(View.VISIBLE);
		// After the LAN discovery this refresh runs, the weekly HVAC settings sync follows.
		thermostatView.application.getAllSettings( true, true, false, true );
		thermostatView.application.refreshWeather( true );
	}
}

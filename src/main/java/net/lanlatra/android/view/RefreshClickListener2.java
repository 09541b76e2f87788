package net.lanlatra.android.view;

import android.view.View;

import com.flurry.android.FlurryAgent;

/**
 * Manual refresh: flags the cache for a forced refresh, swaps the button for a spinner, and
 * requests locations and status.
 */
class RefreshClickListener2 implements View.OnClickListener
{
	final ThermostatView thermostatView;
	
	RefreshClickListener2( final ThermostatView view )
	{
		this.thermostatView = view;
	}

	@Override
	public void onClick(View v)
	{
		FlurryAgent.logEvent("Button pressed: Refresh from ThermostatView");
		thermostatView.dataCache.forceRefresh = true;
		// Nothing in this class makes the button visible again.
		thermostatView.refreshButton.setVisibility(View.INVISIBLE);
		thermostatView.refreshProgress.setVisibility(View.VISIBLE);
		thermostatView.thermostatService.refreshLocations( true, true );
		thermostatView.thermostatService.refreshStatus( true );
	}
}

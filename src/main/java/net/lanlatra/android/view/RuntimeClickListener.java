/*
 * Click handler that logs the press and opens RuntimeView for a result, with request code 0. It
 * passes the location id and the thermostat UUID as extras.
 */
package net.lanlatra.android.view;

import android.content.Intent;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.luxproducts.deriva.thermostat.R;

class RuntimeClickListener implements View.OnClickListener
{
	final ThermostatView thermostatView;
	
	RuntimeClickListener( ThermostatView view )
	{
		this.thermostatView = view;
	}

	@Override
	public void onClick(View v)
	{
		FlurryAgent.logEvent("Button pressed: Runtime");
		final Intent runtimeIntent = new Intent(thermostatView, RuntimeView.class);
		// location has to be set on the view by this point, or this line throws a
		// NullPointerException.
		runtimeIntent.putExtra( "locationId", thermostatView.location.getId() );
		runtimeIntent.putExtra( "uuid", thermostatView.uuid );
		thermostatView.startActivityForResult(runtimeIntent, 0);
		thermostatView.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}
}

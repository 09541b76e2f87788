/*
 * Click handler that logs the press and opens ProgramOffersWidgetView for a result, with request
 * code 0, using the slide_left_in and slide_left_out transitions. Unlike the runtime and settings
 * handlers, it passes no extras.
 */
package net.lanlatra.android.view;

import android.content.Intent;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.luxproducts.deriva.thermostat.R;

class ProgramOffersClickListener implements View.OnClickListener
{
	final ThermostatView thermostatView;
	
	ProgramOffersClickListener( ThermostatView view )
	{
		this.thermostatView = view;
	}

	@Override
	public void onClick(View v)
	{
		FlurryAgent.logEvent("Button pressed: Program Offers");
		final Intent programOffersWidgetViewIntent = new Intent(thermostatView, ProgramOffersWidgetView.class);
		thermostatView.startActivityForResult(programOffersWidgetViewIntent, 0);
		thermostatView.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}
}

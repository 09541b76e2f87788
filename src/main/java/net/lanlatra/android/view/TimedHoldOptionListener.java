/*
 * Handles a pick in a list dialog. It finds the chosen option's name by its position in the
 * options map's key order and turns its minute count into an end time. It sets holdUntil and
 * holdUntilLabel on the view, then applies the setpoint.
 */
package net.lanlatra.android.view;

import android.content.DialogInterface;

import java.util.Date;
import java.util.Map;
import java.util.Set;

import net.lanlatra.android.model.ThermostatMode;

class TimedHoldOptionListener implements DialogInterface.OnClickListener
{
	final ThermostatView thermostatView;
	/**
	 * Maps each option label to minutes. The dialog's item order has to match this map's key
	 * iteration order, which holds only for a map with a fixed order.
	 */
	final Map<CharSequence, Integer> options;
	
	TimedHoldOptionListener( ThermostatView view, Map<CharSequence, Integer> options )
	{
		this.thermostatView = view;
		this.options = options;
	}

	@Override
	public void onClick( DialogInterface dialog, int which )
	{
		Set<CharSequence> optionNames = options.keySet();
		CharSequence[] optionList = optionNames.toArray( new CharSequence[0] );
		// which indexes the key array, so which = 2 picks the third key.
		String optionName = optionList[ which ].toString();
		// Looks up with a String, so the entry is found only if a stored key equals that String. A
		// missing entry would fail on unboxing.
		int minutes = options.get( optionName );
		// -1 minutes means hold until the next scheduled transition
		if ( minutes == -1 )
		{
			// Any setpointMode other than HEAT takes the cool transition, even outside AUTO.
			Date untilDate = (thermostatView.setpointMode == ThermostatMode.HEAT)
							? thermostatView.thermostat.getNextHeatTransition()
							: thermostatView.thermostat.getNextCoolTransition();
			thermostatView.holdUntil = untilDate;
			thermostatView.holdUntilLabel = "next scheduled";
		}
		else
		{
			// For example, 30 minutes gives 30 × 60000 = 1,800,000 ms after now. The product is an
			// int, which stays in range up to about 35,791 minutes.
			thermostatView.holdUntil = new Date( System.currentTimeMillis() + (minutes * 60000) );
			thermostatView.holdUntilLabel = optionName;
		}
		thermostatView.applySetpointRunnable.run();
	}
	
}

/*
 * Dialog handler that opens ScheduleIntroView for a result, with request code 0, and passes the
 * thermostat UUID. It does exactly what ScheduleIntroButtonListener does.
 */
package net.lanlatra.android.view;

import android.content.DialogInterface;
import android.content.Intent;

import com.luxproducts.deriva.thermostat.R;

import net.lanlatra.android.view.schedule.ScheduleIntroView;

class ScheduleIntroDialogListener implements DialogInterface.OnClickListener
{
	final ThermostatView thermostatView;
	
	ScheduleIntroDialogListener( ThermostatView view )
	{
		this.thermostatView = view;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		Intent scheduleIntroView = new Intent( thermostatView, ScheduleIntroView.class );
		scheduleIntroView.putExtra( "uuid", thermostatView.uuid );
		thermostatView.startActivityForResult( scheduleIntroView, 0 );
		// The new screen plays slide_up, while 0 gives the current screen no exit animation.
		thermostatView.overridePendingTransition( R.anim.slide_up, 0 );
	}
	
}

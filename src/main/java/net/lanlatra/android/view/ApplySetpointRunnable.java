/*
 * Commits a pending setpoint change from a ThermostatView. When an offset is pending and the
 * thermostat has a mode, it works out the new target in Fahrenheit and writes it to the cool or
 * heat setpoint. It then sends the target through the application, logs an analytics event, and
 * builds a schedule entry for the view. On every path it then clears the offset, hold time and
 * hold label, hides the change panel and both arrows, redraws, and broadcasts a refresh.
 * HoldCheckRunnable, NextScheduleCancelListener and TimedHoldOptionListener call run directly, the
 * last two after setting holdUntil.
 */
package net.lanlatra.android.view;

import android.content.Intent;
import android.view.View;

import com.flurry.android.FlurryAgent;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.lanlatra.android.ThermostatFormat;
import net.lanlatra.android.model.Location;
import net.lanlatra.android.model.ThermostatMode;
import net.lanlatra.android.model.ThermostatStatus;

class ApplySetpointRunnable implements Runnable
{
	final ThermostatView thermostatView;
	
	ApplySetpointRunnable( ThermostatView view )
	{
		this.thermostatView = view;
	}

	@Override
	public void run()
	{
		// A zero offset or a missing mode skips all sending. The reset at the end still runs, so a
		// change with no offset only tidies the UI.
		if ( thermostatView.setpointOffset != 0.0 && thermostatView.thermostat.getThermostatMode() != null )
		{
			// Flags the TARGET setting of this thermostat as processing in the data cache before
			// the change is sent.
			thermostatView.dataCache.setSettingProcessing( thermostatView.thermostat.getUUID(), ThermostatStatus.Setting.TARGET, true );
			Date startDate;
			
			// The target is the base setpoint plus the pending offset, still in the display unit.
			// For example, a base of 70 with an offset of +2 gives 72.
			double targetSetting = thermostatView.baseSetpoint + thermostatView.setpointOffset;
			// From here on, values are in Fahrenheit. In Celsius mode both the target and the
			// offset are converted, the offset as a difference, so the logging and the schedule
			// entry below both see Fahrenheit numbers.
			if ( thermostatView.useFahrenheit == false )
			{
				targetSetting = ThermostatFormat.celsiusToFahrenheitHalf( targetSetting );
				// The offset is overwritten in place. It is reset to 0 at the end of run, so the
				// Celsius value is not needed afterwards.
				thermostatView.setpointOffset = ThermostatFormat.celsiusDifferenceToFahrenheitHalf( thermostatView.setpointOffset );
			}

			// AUTO changes the side the toggle shows (setpointMode); every other mode except COOL sets
			// the heat setpoint and takes the recent heat transition.
			ThermostatMode mode = thermostatView.thermostat.getThermostatMode() == ThermostatMode.AUTO ? thermostatView.setpointMode : thermostatView.thermostat.getThermostatMode();
			if ( mode == ThermostatMode.COOL )
			{
				thermostatView.thermostat.setCoolSetpoint( targetSetting );
				startDate = thermostatView.thermostat.getRecentCoolTransition();
			}
			else
			{
				thermostatView.thermostat.setHeatSetpoint( targetSetting );
				startDate = thermostatView.thermostat.getRecentHeatTransition();
			}

			// mode is the resolved side, not necessarily the thermostat's own mode. holdUntil may
			// be null when run is reached without a hold choice, as from the else branch of
			// HoldCheckRunnable.
			thermostatView.application.setTargetTemperature( thermostatView.thermostat.getUUID(), mode, targetSetting, thermostatView.holdUntil );

			Map<String, String> flurryData = new HashMap<String, String>();
			// Logs the thermostat's own mode, so in AUTO the event says AUTO even though only the
			// cool or heat side was changed.
			flurryData.put( "mode", thermostatView.thermostat.getThermostatMode().name() );
			flurryData.put( "newTarget", targetSetting + "" );
			flurryData.put( "offset", thermostatView.setpointOffset + "" );
			// Any label starting with "next scheduled" is logged as just that phrase, and a
			// missing label is logged as "N/A".
			flurryData.put( "until", thermostatView.holdUntilLabel != null
					? (thermostatView.holdUntilLabel.startsWith( "next scheduled" ) ? "next scheduled" : thermostatView.holdUntilLabel)
					: "N/A" );

			FlurryAgent.logEvent( "Changed Target", flurryData );
			
			// The schedule entry needs the location's time zone. If the location is not cached, no
			// entry is built and scheduleChange keeps its previous value.
			Location location = thermostatView.dataCache.getLocation( thermostatView.thermostat.getLocationId() );
			if ( location != null )
			{
				Calendar startTransitionTime = Calendar.getInstance( location.getTimeZone() );
				// Without a recent transition the entry starts now.
				if ( startDate != null )
				{
					startTransitionTime.setTime( startDate );
				}
				// The entry is stored on the view, not applied here, and carries the Fahrenheit
				// offset and target computed above.
				thermostatView.scheduleChange = new ThermostatScheduleEntry( thermostatView, thermostatView.setpointOffset, startTransitionTime, mode, targetSetting );
			}
		}

		// The reset runs on every path, so a later run without a new offset does nothing but
		// redraw.
		thermostatView.setpointOffset = 0.0;
		thermostatView.holdUntil = null;
		thermostatView.holdUntilLabel = null;
		thermostatView.setpointChangePanel.setVisibility( View.GONE );
		thermostatView.setpointUpIndicator.setVisibility( View.GONE );
		thermostatView.setpointDownIndicator.setVisibility( View.GONE );
		thermostatView.updateDisplay();
		// ThermostatBroadcastReceiver answers this action by calling refresh on the view.
		thermostatView.sendBroadcast( new Intent( "RadioThermostat.com.REFRESH_VIEW_BROADCAST_SIGNAL" ) );
	}
	
}

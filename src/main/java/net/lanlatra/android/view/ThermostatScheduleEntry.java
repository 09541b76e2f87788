package net.lanlatra.android.view;

import java.util.Calendar;

import net.lanlatra.android.model.Period;
import net.lanlatra.android.model.ThermostatMode;

/**
 * One schedule point: a target temperature, mode and setpoint taking effect at a time.
 */
class ThermostatScheduleEntry {
	final ThermostatView thermostatView;
	
	public double temperature = 0.0, setpoint = 0.0;
	public Calendar time = null;
	public ThermostatMode mode = null;
	public Period period = null;
	
	/**
	 * The targetTemp parameter is stored in the field named temperature, not setpoint.
	 */
	public ThermostatScheduleEntry(ThermostatView thermostatView, double targetTemp, Calendar time, ThermostatMode mode, double setpoint) {
		this.thermostatView = thermostatView;
		
		this.temperature = targetTemp;
		this.time = time;
		this.mode = mode;
		this.setpoint = setpoint;
	}
}

package net.lanlatra.android.view;

import java.util.Calendar;

import net.lanlatra.android.model.Period;
import net.lanlatra.android.model.ThermostatMode;

/**
 * One setpoint change: its offset, the mode and the new setpoint, and the time it took effect.
 */
class ThermostatScheduleEntry {
	final ThermostatView thermostatView;
	
	public double offset = 0.0, setpoint = 0.0;
	public Calendar time = null;
	public ThermostatMode mode = null;
	public Period period = null;
	
	/**
	 * offset is the change made to the setpoint (in °F), setpoint the target it changed to.
	 */
	public ThermostatScheduleEntry(ThermostatView thermostatView, double offset, Calendar time, ThermostatMode mode, double setpoint) {
		this.thermostatView = thermostatView;
		
		this.offset = offset;
		this.time = time;
		this.mode = mode;
		this.setpoint = setpoint;
	}
}

package net.lanlatra.android.view.schedule;

import net.lanlatra.android.DataCache;
import net.lanlatra.android.model.Schedule;
import net.lanlatra.android.model.ScheduleSettings;
import net.lanlatra.android.model.Thermostat;
import net.lanlatra.android.model.ThermostatMode;

/**
 * What the schedule screens share: the schedule being edited, the temperature unit they show and
 * the app's cache of thermostats. Whoever opens a schedule editor sets schedule first; saving or
 * closing the wizard clears it.
 */
public class ScheduleCache {

	/** The schedule being edited, or null when no edit is under way. */
	public static Schedule schedule;
	/** True when temperatures are shown in Fahrenheit. */
	public static boolean unit;
	static DataCache dataCache;

	public static Thermostat getThermostat(String uuid) {
		return dataCache.getThermostat(uuid);
	}

	/**
	 * Starts an edit of the thermostat's schedule: schedule becomes a copy of its heat and cool
	 * settings (the defaults of a mode it has none for), so closing an editor leaves it as it was.
	 */
	public static Schedule edit(Thermostat thermostat) {
		Schedule source = thermostat.getSchedule();
		schedule = new Schedule();
		for (ThermostatMode mode : new ThermostatMode[] { ThermostatMode.HEAT, ThermostatMode.COOL }) {
			schedule.putScheduleSettings(mode, new ScheduleSettings(mode,
					source == null ? null : source.getScheduleSettings(mode)));
		}
		return schedule;
	}
}

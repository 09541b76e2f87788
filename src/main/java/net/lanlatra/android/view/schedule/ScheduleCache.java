package net.lanlatra.android.view.schedule;

import net.lanlatra.android.DataCache;
import net.lanlatra.android.model.Schedule;
import net.lanlatra.android.model.Thermostat;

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
}

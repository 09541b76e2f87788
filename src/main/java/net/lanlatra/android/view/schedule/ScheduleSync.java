package net.lanlatra.android.view.schedule;

import net.lanlatra.android.MercuryApplication;
import net.lanlatra.android.model.Schedule;

/**
 * Sends a thermostat's schedule to the cloud through the application's schedule command.
 */
public class ScheduleSync {

	static MercuryApplication application;

	/**
	 * wizzed marks the schedule as set up by the guided setup.
	 */
	public static void submit(String uuid, String locationId, Schedule schedule, boolean wizzed) {
		application.setSchedule(uuid, locationId, schedule, wizzed);
	}
}

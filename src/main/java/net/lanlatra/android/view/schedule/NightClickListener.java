/*
 * Forwards a click on the night control to the schedule's periodListener as applyDaySchedule for
 * Period.NIGHT.
 */
package net.lanlatra.android.view.schedule;

import android.view.View;

import net.lanlatra.android.model.Period;

class NightClickListener implements View.OnClickListener {
	NightClickListener(DaySchedule schedule) {
		this.schedule = schedule;
	}
	
	final DaySchedule schedule;
	
	@Override
	public void onClick(View v) {
		this.schedule.periodListener.applyDaySchedule(Period.NIGHT, this.schedule);
	}
}

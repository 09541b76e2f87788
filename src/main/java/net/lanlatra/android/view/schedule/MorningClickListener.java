/*
 * Forwards a click on the morning control to the schedule's periodListener as applyDaySchedule for
 * Period.MORNING.
 */
package net.lanlatra.android.view.schedule;

import android.view.View;

import net.lanlatra.android.model.Period;

class MorningClickListener implements View.OnClickListener {
	MorningClickListener(DaySchedule schedule) {
		this.schedule = schedule;
	}
	
	final DaySchedule schedule;
	
	@Override
	public void onClick(View v) {
		this.schedule.periodListener.applyDaySchedule(Period.MORNING, this.schedule);
	}
}

/*
 * Forwards a click on the day control to the schedule's periodListener as applyDaySchedule for
 * Period.DAY.
 */
package net.lanlatra.android.view.schedule;

import android.view.View;

import net.lanlatra.android.model.Period;

class DayClickListener implements View.OnClickListener {
	DayClickListener(DaySchedule schedule) {
		this.schedule = schedule;
	}
	
	final DaySchedule schedule;
	
	@Override
	public void onClick(View v) {
		this.schedule.periodListener.applyDaySchedule(Period.DAY, this.schedule);
	}
}

/*
 * Forwards a click on the evening control to the schedule's periodListener as applyDaySchedule for
 * Period.EVENING.
 */
package net.lanlatra.android.view.schedule;

import android.view.View;

import net.lanlatra.android.model.Period;

class EveningClickListener implements View.OnClickListener {
	EveningClickListener(DaySchedule schedule) {
		this.schedule = schedule;
	}
	
	final DaySchedule schedule;
	
	@Override
	public void onClick(View v) {
		this.schedule.periodListener.applyDaySchedule(Period.EVENING, this.schedule);
	}
}

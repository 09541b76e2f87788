package net.lanlatra.android.view.schedule;

import android.view.View;

/**
 * Any click on the view this is attached to removes the schedule's tutorial tips.
 */
class ScheduleClickListener implements View.OnClickListener {
	ScheduleClickListener(AbstractSchedule schedule) {
		this.schedule = schedule;
	}
	
	final AbstractSchedule schedule;
	
	@Override
	public void onClick(View v) {
		this.schedule.clearTips();
	}
}

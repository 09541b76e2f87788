/*
 * Passes touches on the morning button to handleTouch and selects only MORNING when that returns
 * true. Unlike the other touch listeners, it selects no second period. Every event is consumed.
 */
package net.lanlatra.android.view.schedule;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import net.lanlatra.android.model.Period;

class MorningTouchListener implements View.OnTouchListener {
	MorningTouchListener(DaySchedule schedule) {
		this.schedule = schedule;
	}
	
	final DaySchedule schedule;
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (this.schedule.handleTouch(Period.MORNING, (Button) v, event)) {
			this.schedule.select(Period.MORNING);
		}
		
		return true;
	}
	
	
}

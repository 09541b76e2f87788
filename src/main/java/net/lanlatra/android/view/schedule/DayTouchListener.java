/*
 * Passes touches on the day button to handleTouch. When that returns true, it selects MORNING and
 * then DAY. Every event is consumed by returning true.
 */
package net.lanlatra.android.view.schedule;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import net.lanlatra.android.model.Period;

class DayTouchListener implements View.OnTouchListener {
	DayTouchListener(DaySchedule schedule) {
		this.schedule = schedule;
	}
	
	final DaySchedule schedule;
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (this.schedule.handleTouch(Period.DAY, (Button) v, event)) {
			this.schedule.select(Period.MORNING);
			this.schedule.select(Period.DAY);
		}
		
		return true;
	}
}

/*
 * Passes touches on the evening button to handleTouch. When that returns true, it selects DAY
 * first and then EVENING. Every event is consumed by returning true.
 */
package net.lanlatra.android.view.schedule;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import net.lanlatra.android.model.Period;

class EveningTouchListener implements View.OnTouchListener {
	EveningTouchListener(DaySchedule schedule) {
		this.schedule = schedule;
	}
	
	final DaySchedule schedule;
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (this.schedule.handleTouch(Period.EVENING, (Button) v, event)) {
			this.schedule.select(Period.DAY);
			this.schedule.select(Period.EVENING);
		}
		
		return true;
	}
}

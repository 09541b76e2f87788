/*
 * Passes touches on the night button to handleTouch. When that returns true, it first selects
 * MORNING if isMorningEnabled, otherwise EVENING, and then NIGHT. Every event is consumed by
 * returning true.
 */
package net.lanlatra.android.view.schedule;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import net.lanlatra.android.model.Period;

class NightTouchListener implements View.OnTouchListener {
	NightTouchListener(DaySchedule schedule) {
		this.schedule = schedule;
	}
	
	final DaySchedule schedule;
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (this.schedule.handleTouch(Period.NIGHT, (Button) v, event)) {
			if (this.schedule.isMorningEnabled) {
				this.schedule.select(Period.MORNING);
			} else {
				this.schedule.select(Period.EVENING);
			}
			
			this.schedule.select(Period.NIGHT);
		}
		
		return true;
	}
}

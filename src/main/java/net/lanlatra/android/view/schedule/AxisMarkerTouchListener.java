package net.lanlatra.android.view.schedule;

import android.view.MotionEvent;
import android.view.View;

import net.lanlatra.android.model.Period;

/**
 * Hands touches on a period's marker to the axis, which moves the marker while dragging is
 * enabled.
 */
class AxisMarkerTouchListener implements View.OnTouchListener {
	final ScheduleAxis axis;
	final Period period;

	AxisMarkerTouchListener(ScheduleAxis axis, Period period) {
		this.axis = axis;
		this.period = period;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return axis.dragMarker(period, event);
	}
}

package net.lanlatra.android.view.schedule;

import android.view.View;

import net.lanlatra.android.model.ScheduleType;

/**
 * Clicking opens the editor of this button's schedule type.
 */
class ScheduleTypeClickListener implements View.OnClickListener {
	final ScheduleTypeView view;
	final ScheduleType type;

	ScheduleTypeClickListener(ScheduleTypeView view, ScheduleType type) {
		this.view = view;
		this.type = type;
	}

	@Override
	public void onClick(View v) {
		view.openEditor(type);
	}
}

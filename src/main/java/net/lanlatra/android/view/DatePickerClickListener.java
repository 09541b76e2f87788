/*
 * Shows a DatePickerFragment under the tag "datePicker" with the runtime screen's fragment
 * manager. The fragment then reads its starting date back from that activity.
 */
package net.lanlatra.android.view;

import android.app.DialogFragment;
import android.view.View;

class DatePickerClickListener implements View.OnClickListener {
	final RuntimeView runtimeView;

	DatePickerClickListener(RuntimeView runtimeView) {
		this.runtimeView = runtimeView;
	}

	@Override
	public void onClick(View v) {
		DialogFragment newFragment = new DatePickerFragment();
		newFragment.show(runtimeView.getFragmentManager(), "datePicker");
	}
}

/*
 * Builds the runtime screen's date picker, starting on its selectedDate and capped at the current
 * time so later days can't be chosen. The runtime screen is both the dialog's context and its
 * date-set listener.
 */
package net.lanlatra.android.view;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment {
	@Override
	public Dialog onCreateDialog(Bundle bundle) {
		setRetainInstance(false);

		// This stays null when there is no activity or no selected date, so no dialog is built
		// then.
		DatePickerDialog dialog = null;
		RuntimeView runtimeView = (RuntimeView) getActivity();
		if (runtimeView != null && runtimeView.selectedDate != null) {
			final Calendar c = Calendar.getInstance();
			c.setTime(runtimeView.selectedDate);
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);

			dialog = new DatePickerDialog(runtimeView, runtimeView, year, month, day);
			dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
		}

		return dialog;
	}
}

package net.lanlatra.android.view.schedule;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.luxproducts.deriva.thermostat.R;

import net.lanlatra.android.model.Day;
import net.lanlatra.android.model.ScheduleSettings;
import net.lanlatra.android.model.ScheduleType;

/**
 * A screen that provides a UI for setting the schedule of each day of the week on its own. One
 * day is shown at a time; the arrows or a swipe move to the next or previous day. The options
 * dialog saves the schedule, or resets it to the default schedule and saves that.
 */
public class AdvancedSchedule extends AbstractSchedule {

	private static final int OPTIONS_DIALOG = 1;

	DaySchedule daySchedule;
	CheckBox dayCheck;
	GestureDetector gestureDetector;

	/** The schedule type the day times are saved under. */
	protected ScheduleType scheduleType = ScheduleType.ADVANCED;
	/** Index in Day.values() of the day shown. */
	protected int dayIndex = 0;
	private TextView dayLabel;

	@Override
	public void onCreate(Bundle autoSave) {
		super.onCreate(autoSave);

		setContentView(R.layout.advanced_schedule_view);

		this.dayLabel = ((TextView) this.findViewById(R.id.day_label));
		this.dayCheck = ((CheckBox) this.findViewById(R.id.day_home));
		this.daySchedule = ((DaySchedule) this.findViewById(R.id.day_schedule));

		this.findViewById(R.id.previous_day_btn).setOnClickListener(new PreviousDayClickListener(this));
		this.findViewById(R.id.next_day_btn).setOnClickListener(new NextDayClickListener(this));
		this.findViewById(R.id.options_btn).setOnClickListener(new AdvancedOptionsClickListener(this));

		this.gestureDetector = new GestureDetector(this, new ScheduleSwipeListener(this));
	}

	@Override
	protected boolean initViews() {
		if (!super.initViews()) {
			return false;
		}

		this.editor.setOnTouchListener(new EditorTouchListener(this));
		return true;
	}

	@Override
	protected void populateViews() {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.dayLabel.getLayoutParams();

		this.axis.measure(this.editor.getMeasuredWidth(), this.editor.getMeasuredHeight());
		lp.leftMargin = this.axis.getMeasuredWidth() + (int) (20 * getResources().getDisplayMetrics().density);
		this.dayLabel.setLayoutParams(lp);

		Day day = Day.values()[this.dayIndex];
		this.dayLabel.setText(day.name().charAt(0) + day.name().substring(1).toLowerCase());
		bindDaySchedule(this.daySchedule, this.dayCheck, day);

		super.populateViews();
	}

	@Override
	public boolean isLocked() {
		clearTips();
		return false;
	}

	void nextDay() {
		showDay((this.dayIndex + 1) % Day.values().length);
	}

	void previousDay() {
		showDay((this.dayIndex + Day.values().length - 1) % Day.values().length);
	}

	/**
	 * Keeps the times and temperatures of the day shown, then shows the other day.
	 */
	private void showDay(int index) {
		clearTips();
		this.axis.reset();
		applySetpoints();

		this.dayIndex = index;
		populateViews();
		// The row is drawn again once the new day has been laid out.
		handler.post(new DelayedRefreshRunnable(this));
	}

	void openAdvancedOptions() {
		showDialog(OPTIONS_DIALOG);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == OPTIONS_DIALOG) {
			return new AlertDialog.Builder(this)
				.setTitle("Schedule options")
				.setPositiveButton("Save", new DialogConfirmListener(this))
				.setNeutralButton("Reset to defaults", new DialogResetConfirmListener(this))
				.setNegativeButton("Cancel", null)
				.create();
		}
		return super.onCreateDialog(id);
	}

	void applyAndClose() {
		saveSchedule();
	}

	/**
	 * Replaces the settings of this mode with the default schedule of the mode and shows it.
	 */
	void resetToDefaults() {
		ScheduleCache.schedule.putScheduleSettings(this.mode, new ScheduleSettings(this.mode, (ScheduleSettings) null));
		this.scheduleSettings = ScheduleCache.schedule.getScheduleSettings(this.mode);
		populateViews();
	}

	@Override
	protected void applySetpoints() {
		saveTimes(this.daySchedule.getSchedule(), this.scheduleType, this.dayIndex);

		super.applySetpoints();
	}
}

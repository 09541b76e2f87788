package net.lanlatra.android.view.schedule;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.LinearLayout;

import com.luxproducts.deriva.thermostat.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import net.lanlatra.android.ThermostatFormat;
import net.lanlatra.android.model.Period;
import net.lanlatra.android.model.ThermostatMode;

/**
 * One row of a schedule editor: the four periods of a day as buttons whose widths follow the
 * period lengths. A tap on a period hands it to periodListener; dragging a period moves its start
 * time. When people are home during the day, the day and evening periods are skipped and the
 * morning runs on until the night.
 */
public class DaySchedule extends LinearLayout {

	/** Minutes in a day. */
	private static final int DAY_MINUTES = 24 * 60;
	/** Start times are moved in steps of this many minutes. */
	private static final int TIME_STEP = 15;
	/** Day and evening start times used when the saved schedule skips them. */
	private static final int DEFAULT_DAY_TIME = 8 * 60, DEFAULT_EVENING_TIME = 18 * 60;

	PeriodScheduleListener periodListener;
	/** True when people are home during the day: the morning runs on until the night. */
	boolean isMorningEnabled;

	private ThermostatMode mode;
	private boolean unit;
	private ScheduleHost host;
	private ScheduleAxis axis;
	/** Start times in minutes after midnight, in period order. */
	private int[] times = { 6 * 60, DEFAULT_DAY_TIME, DEFAULT_EVENING_TIME, 22 * 60 };
	private Button[] buttons = new Button[4];
	private Period selected = Period.MORNING;
	private boolean temperatureHidden = false;
	private float touchX;
	private int touchTime;
	private boolean dragging;

	public DaySchedule(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);

		for (Period period : Period.values()) {
			Button button = new Button(context);
			button.setMinWidth(0);
			button.setMinimumWidth(0);
			button.setPadding(0, 0, 0, 0);
			buttons[period.ordinal()] = button;
			addView(button, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}

		buttons[0].setOnClickListener(new MorningClickListener(this));
		buttons[0].setOnTouchListener(new MorningTouchListener(this));
		buttons[1].setOnClickListener(new DayClickListener(this));
		buttons[1].setOnTouchListener(new DayTouchListener(this));
		buttons[2].setOnClickListener(new EveningClickListener(this));
		buttons[2].setOnTouchListener(new EveningTouchListener(this));
		buttons[3].setOnClickListener(new NightClickListener(this));
		buttons[3].setOnTouchListener(new NightTouchListener(this));
	}

	/**
	 * times holds the start of each period in period order; a null day or evening time means the
	 * period is skipped. The axis receives the taps and holds the period temperatures.
	 */
	public void configure(ThermostatMode mode, boolean atHome, List<Integer> times, boolean unit, ScheduleHost host, ScheduleAxis axis) {
		this.mode = mode;
		this.isMorningEnabled = atHome;
		this.unit = unit;
		this.host = host;
		this.axis = axis;
		this.periodListener = axis;
		if (!axis.rows.contains(this)) {
			axis.rows.add(this);
		}

		for (Period period : Period.values()) {
			Integer time = times.get(period.ordinal());
			if (time != null) {
				this.times[period.ordinal()] = time;
			}
		}
		// Skipped periods that never had a time of their own get the defaults, kept in order.
		if (times.get(Period.DAY.ordinal()) == null && this.times[1] <= this.times[0]) {
			this.times[1] = Math.max(DEFAULT_DAY_TIME, this.times[0] + TIME_STEP);
		}
		if (times.get(Period.EVENING.ordinal()) == null && this.times[2] <= this.times[1]) {
			this.times[2] = Math.max(DEFAULT_EVENING_TIME, this.times[1] + TIME_STEP);
		}

		refresh();
	}

	/**
	 * Takes the state of the row's "home during the day" check box.
	 */
	@Override
	public void setEnabled(boolean atHome) {
		isMorningEnabled = atHome;
		refresh();
	}

	public boolean isPeriodEnabled(Period period) {
		if (period == Period.DAY || period == Period.EVENING) {
			return !isMorningEnabled;
		}
		return true;
	}

	/** The start times in period order; skipped periods are null. */
	public List<Integer> getSchedule() {
		List<Integer> schedule = new ArrayList<Integer>();
		for (Period period : Period.values()) {
			schedule.add(isPeriodEnabled(period) ? Integer.valueOf(times[period.ordinal()]) : null);
		}
		return schedule;
	}

	public Period getSelectedPeriod() {
		return selected;
	}

	/** The selected period as an index, to be given back to setSelection. */
	public int getTutorialPeriod() {
		return selected.ordinal();
	}

	public void setSelection(int period) {
		selectPeriod(Period.values()[period]);
	}

	/** Selects only the given period. */
	public void selectPeriod(Period period) {
		for (Button button : buttons) {
			button.setSelected(false);
		}
		select(period);
	}

	/** Adds the period to the selection. */
	public void select(Period period) {
		selected = period;
		buttons[period.ordinal()].setSelected(true);
	}

	public void hideTemperature() {
		temperatureHidden = true;
		refresh();
	}

	/**
	 * A touch on a period's button: a drag moves the period's start time and returns true, so the
	 * caller selects the periods on both sides of that start; a tap clicks the button.
	 */
	public boolean handleTouch(Period period, Button button, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			host.clearTips();
			touchX = event.getRawX();
			touchTime = times[period.ordinal()];
			dragging = false;
			return false;

		case MotionEvent.ACTION_MOVE:
			float dx = event.getRawX() - touchX;
			if (!dragging && Math.abs(dx) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				return false;
			}
			dragging = true;
			for (Button b : buttons) {
				b.setSelected(false);
			}
			moveStart(period, touchTime + Math.round(dx / getWidth() * DAY_MINUTES / TIME_STEP) * TIME_STEP);
			return true;

		case MotionEvent.ACTION_UP:
			if (!dragging) {
				button.performClick();
			}
			return false;
		}
		return false;
	}

	/**
	 * Moves the start of a period, keeping it at least one step after the start of the period
	 * before it and one step before the start of the period after it.
	 */
	private void moveStart(Period period, int time) {
		int index = period.ordinal();
		int previous = previousEnabled(index);
		int next = nextEnabled(index);
		int low = previous < index ? times[previous] + TIME_STEP : 0;
		int high = next > index ? times[next] - TIME_STEP : DAY_MINUTES - TIME_STEP;
		times[index] = Math.max(low, Math.min(high, time));
		refresh();
	}

	private int previousEnabled(int index) {
		for (int i = index - 1; i >= 0; i--) {
			if (isPeriodEnabled(Period.values()[i])) {
				return i;
			}
		}
		return index;
	}

	private int nextEnabled(int index) {
		for (int i = index + 1; i < 4; i++) {
			if (isPeriodEnabled(Period.values()[i])) {
				return i;
			}
		}
		return index;
	}

	/**
	 * Lays the buttons out by period length and writes their start times and temperatures.
	 */
	public void refresh() {
		boolean heat = mode == ThermostatMode.HEAT;
		int[] colors = {
			heat ? R.color.heat_morning_label : R.color.cool_morning_label,
			heat ? R.color.heat_day_label : R.color.cool_day_label,
			heat ? R.color.heat_evening_label : R.color.cool_evening_label,
			heat ? R.color.heat_night_label : R.color.cool_night_label
		};

		for (Period period : Period.values()) {
			int index = period.ordinal();
			Button button = buttons[index];
			if (!isPeriodEnabled(period)) {
				button.setVisibility(GONE);
				continue;
			}
			button.setVisibility(VISIBLE);

			// The night runs on to the next morning.
			int next = nextEnabled(index);
			int length = next > index ? times[next] - times[index] : DAY_MINUTES - times[index] + times[0];
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) button.getLayoutParams();
			lp.weight = length;
			button.setLayoutParams(lp);

			String text = ThermostatFormat.formatTime(new Date(times[index] * 60000L), TimeZone.getTimeZone("UTC"));
			if (!temperatureHidden) {
				text += "\n" + ThermostatFormat.formatTemperature(axis.getValue(period), unit);
			}
			button.setText(text);
			button.setTextColor(getResources().getColor(colors[index]));
		}
	}
}

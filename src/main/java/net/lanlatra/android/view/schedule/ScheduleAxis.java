package net.lanlatra.android.view.schedule;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.luxproducts.deriva.thermostat.R;

import java.util.ArrayList;
import java.util.List;

import net.lanlatra.android.ThermostatFormat;
import net.lanlatra.android.model.Period;
import net.lanlatra.android.model.ThermostatMode;

/**
 * The temperature scale of a schedule editor. It holds the temperature of each period (degrees F)
 * and shows each as a marker at its height between the minimum and maximum setpoint, with its
 * value beside it. A tap on a period of a day row opens the temperature drawer for that period;
 * with dragging enabled, the markers can also be dragged up and down.
 */
public class ScheduleAxis extends RelativeLayout implements SchedulePeriodCallback, PeriodScheduleListener {

	/** Nudged into place once the drawer has slid in; null while no drawer is open. */
	View slidingView;
	/** The day rows that show these temperatures. */
	List<DaySchedule> rows = new ArrayList<DaySchedule>();

	private PeriodDisplay periodDisplay;
	private ThermostatMode mode;
	private boolean unit;
	private double minValue, maxValue;
	private double[] values = new double[4];
	private ImageView[] markers = new ImageView[4];
	private TextView[] labels = new TextView[4];
	private boolean dragEnabled = false;
	private boolean editable = true;
	private ScheduleTempDrawer drawer;

	public ScheduleAxis(Context context, AttributeSet attrs) {
		super(context, attrs);

		for (Period period : Period.values()) {
			int index = period.ordinal();

			ImageView marker = new ImageView(context);
			marker.setId(View.generateViewId());
			marker.setOnTouchListener(new AxisMarkerTouchListener(this, period));
			addView(marker, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			markers[index] = marker;

			TextView label = new TextView(context);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.RIGHT_OF, marker.getId());
			lp.addRule(RelativeLayout.ALIGN_TOP, marker.getId());
			addView(label, lp);
			labels[index] = label;
		}
	}

	public void setPeriodDisplay(PeriodDisplay periodDisplay) {
		this.periodDisplay = periodDisplay;
	}

	/**
	 * min and max are the setpoint limits of the mode in degrees F; unit is true for Fahrenheit.
	 */
	public void configure(ThermostatMode mode, boolean unit, double min, double max) {
		closeDrawer();
		this.mode = mode;
		this.unit = unit;
		this.minValue = min;
		this.maxValue = max;

		boolean heat = mode == ThermostatMode.HEAT;
		markers[0].setImageResource(heat ? R.drawable.ic_heat_morning : R.drawable.ic_cool_morning);
		markers[1].setImageResource(heat ? R.drawable.ic_heat_day : R.drawable.ic_cool_day);
		markers[2].setImageResource(heat ? R.drawable.ic_heat_evening : R.drawable.ic_cool_evening);
		markers[3].setImageResource(heat ? R.drawable.ic_heat_night : R.drawable.ic_cool_night);
	}

	public void setDragEnabled(boolean dragEnabled) {
		this.dragEnabled = dragEnabled;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public void setLabelsVisible(boolean visible) {
		for (TextView label : labels) {
			label.setVisibility(visible ? VISIBLE : INVISIBLE);
		}
	}

	public void setMorningValue(double value) {
		setValue(Period.MORNING, value);
	}

	public void setDayValue(double value) {
		setValue(Period.DAY, value);
	}

	public void setEveningValue(double value) {
		setValue(Period.EVENING, value);
	}

	public void setNightValue(double value) {
		setValue(Period.NIGHT, value);
	}

	public double getMorningValue() {
		return values[Period.MORNING.ordinal()];
	}

	public double getDayValue() {
		return values[Period.DAY.ordinal()];
	}

	public double getEveningValue() {
		return values[Period.EVENING.ordinal()];
	}

	public double getNightValue() {
		return values[Period.NIGHT.ordinal()];
	}

	double getValue(Period period) {
		return values[period.ordinal()];
	}

	private void setValue(Period period, double value) {
		values[period.ordinal()] = value;
		positionMarker(period.ordinal(), false);
		for (DaySchedule row : rows) {
			row.refresh();
		}
	}

	/**
	 * Puts the marker at the height of its value: the maximum at the top of the axis, the minimum
	 * at the bottom.
	 */
	private void positionMarker(int index, boolean animate) {
		ImageView marker = markers[index];
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) marker.getLayoutParams();
		int range = getHeight() - marker.getHeight();
		int top = (int) ((maxValue - values[index]) / (maxValue - minValue) * range);

		labels[index].setText(ThermostatFormat.formatTemperature(values[index], unit));

		if (animate) {
			TranslateAnimation move = new TranslateAnimation(0, 0, 0, top - lp.topMargin);
			move.setDuration(300);
			move.setAnimationListener(new MarginResetAnimationListener(this, marker, top));
			marker.startAnimation(move);
		} else {
			lp.topMargin = top;
			marker.setLayoutParams(lp);
		}
	}

	/**
	 * Enables or disables a period's marker, for example the day and evening markers when no row
	 * uses those periods. A disabled marker is dimmed and cannot be dragged.
	 */
	public void setPeriodEnabled(boolean enabled, Period period) {
		markers[period.ordinal()].setEnabled(enabled);
		markers[period.ordinal()].setAlpha(enabled ? 1.0f : 0.4f);
		labels[period.ordinal()].setAlpha(enabled ? 1.0f : 0.4f);
	}

	/** A new temperature from the drawer, in degrees F. */
	@Override
	public void setPeriodValue(double value, Period period) {
		values[period.ordinal()] = value;
		positionMarker(period.ordinal(), true);
		for (DaySchedule row : rows) {
			row.refresh();
		}
	}

	@Override
	public String formatPeriod(Period period) {
		return periodDisplay.getPeriodLabel(period);
	}

	/** Opens the temperature drawer for a period tapped on a day row. */
	@Override
	public void applyDaySchedule(Period period, DaySchedule daySchedule) {
		if (!editable) {
			return;
		}
		daySchedule.selectPeriod(period);

		if (drawer == null) {
			drawer = new ScheduleTempDrawer(getContext(), this, mode, unit, minValue, maxValue);
			ViewGroup content = (ViewGroup) getRootView().findViewById(android.R.id.content);
			content.addView(drawer, new FrameLayout.LayoutParams(periodDisplay.getDisplayWidth(), LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

			slidingView = drawer.getPointer();
			TranslateAnimation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
			slide.setDuration(300);
			slide.setAnimationListener(new AxisSlideAnimationListener(this));
			drawer.startAnimation(slide);
		}

		periodDisplay.setPeriodEnabled(false);
		drawer.setPeriodAndValue(period, values[period.ordinal()]);
	}

	/**
	 * Moves a marker along with a drag while dragging is enabled; the value is rounded to whole
	 * degrees F within the limits.
	 */
	boolean dragMarker(Period period, MotionEvent event) {
		ImageView marker = markers[period.ordinal()];
		if (!dragEnabled || !marker.isEnabled()) {
			return false;
		}
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			int[] location = new int[2];
			getLocationOnScreen(location);
			float y = event.getRawY() - location[1] - marker.getHeight() / 2f;
			int range = getHeight() - marker.getHeight();
			double value = Math.round(maxValue - y / range * (maxValue - minValue));
			setValue(period, Math.max(minValue, Math.min(maxValue, value)));
		}
		return true;
	}

	/** The height in the editor at which the tips point: the middle of the morning marker. */
	public int getTopOffset() {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) markers[0].getLayoutParams();
		return getTop() + lp.topMargin + markers[0].getHeight() / 2;
	}

	/** Closes the drawer and lifts the dimming of the editor. */
	public void reset() {
		closeDrawer();
		periodDisplay.setPeriodEnabled(true);
	}

	/** Closes the drawer and redraws the day rows. */
	@Override
	public void refresh() {
		reset();
		for (DaySchedule row : rows) {
			row.refresh();
		}
	}

	private void closeDrawer() {
		if (drawer != null) {
			((ViewGroup) drawer.getParent()).removeView(drawer);
			drawer = null;
			slidingView = null;
		}
	}
}

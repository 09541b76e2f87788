/*
 * Runs a screen that edits the heat or cool schedule of one thermostat, shared through
 * ScheduleCache. onCreate reads uuid, mode and the tutorial and setup flags from the intent;
 * initViews looks up the thermostat and schedule and wires header, editor and axis; populateViews
 * fills buttons, title and the axis values. applySetpoints copies the axis values back into
 * scheduleSettings before leaving, saving, closing or recreating, so edits survive each of those.
 * In setup, goToNextScreen moves from heat to the cool schedule or on to the away screen; outside
 * setup, saveSchedule submits through ScheduleSync and empties the cache. Tutorial popups go
 * through addTip and leave through clearTips.
 */
package net.lanlatra.android.view.schedule;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.luxproducts.deriva.thermostat.R;

import java.util.ArrayList;
import java.util.List;

import net.lanlatra.android.DebugLog;
import net.lanlatra.android.model.Day;
import net.lanlatra.android.model.Period;
import net.lanlatra.android.model.ScheduleSettings;
import net.lanlatra.android.model.ScheduleType;
import net.lanlatra.android.model.Thermostat;
import net.lanlatra.android.model.ThermostatMode;
import net.lanlatra.android.widget.PointerSide;
import net.lanlatra.android.widget.TutorialPopup;

/**
 * Base for heat and cool schedule screens; it answers the axis as its PeriodDisplay and day
 * schedules as their ScheduleHost.
 */
public abstract class AbstractSchedule extends ScheduleView implements PeriodDisplay, ScheduleHost {

	static final String TAG = AbstractSchedule.class.getSimpleName();
	protected String uuid;
	protected ThermostatMode mode;
	protected Thermostat thermostat;
	protected boolean isTutorial, isSetup;
	/**
	 * Index into tutorialViews of the current tutorial step, kept across configuration changes by
	 * the retained bundle.
	 */
	protected int tutorialView = 0;
	protected TextView title;
	protected Button nextButton, switchButton;
	protected RelativeLayout editor;
	protected ScheduleAxis axis;
	protected LinearLayout transparency;
	/**
	 * Read at index tutorialView whenever isTutorial is true, so it must be filled by then.
	 */
	protected View[] tutorialViews;
	/**
	 * Restored from the retained bundle, where it holds DaySchedule.getTutorialPeriod of the step
	 * shown at the time.
	 */
	protected int tutorialPeriod;
	protected ScheduleSettings scheduleSettings;
	protected Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			uuid = extras.getString("uuid");
			// The mode extra must be present whenever extras exist, since valueOf rejects a null
			// or unknown name.
			mode = ThermostatMode.valueOf(extras.getString("mode"));
			isTutorial = extras.getBoolean("isTutorial");
			isSetup = extras.getBoolean("isSetup");
		}

		// Holds the bundle built by onRetainNonConfigurationInstance; it is null on a fresh start,
		// so the tutorial position stays at zero.
		if (getLastNonConfigurationInstance() instanceof Bundle) {
			savedInstanceState = (Bundle) getLastNonConfigurationInstance();
			tutorialView = savedInstanceState.getInt("tutorialView");
			tutorialPeriod = savedInstanceState.getInt("tutorialPeriod");
		}
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// A title still empty means populateViews never ran, so nothing is retained and onCreate
		// skips the restore.
		if (title == null || title.getText().length() == 0) {
			return null;
		}

		// Writes axis edits into the shared schedule so the recreated screen shows them.
		applySetpoints();

		// The flags go back into the intent because onCreate of the recreated screen reads them
		// from its extras.
		getIntent().putExtra("mode", mode.name());
		getIntent().putExtra("isTutorial", isTutorial);
		getIntent().putExtra("isSetup", isSetup);

		Bundle savedInstanceState = new Bundle();
		if (isTutorial) {
			savedInstanceState.putInt("tutorialView", tutorialView);
			// tutorialPeriod is stored only when the current step is a DaySchedule; otherwise the
			// restore reads zero.
			if (tutorialViews[tutorialView] instanceof DaySchedule) {
				final int tutorialPeriod = ((DaySchedule) tutorialViews[tutorialView]).getTutorialPeriod();
				savedInstanceState.putInt("tutorialPeriod", tutorialPeriod);
			}
		}

		return savedInstanceState;
	}

	@Override
	protected boolean initViews() {
		if (!super.initViews()) {
			return false;
		}

		// If the thermostat or the shared schedule is missing, the screen finishes with result
		// 8235 and no transition, and the false return stops callers from going on.
		thermostat = ScheduleCache.getThermostat(uuid);
		if (thermostat == null) {
			DebugLog.logWarning(TAG, "thermostat null, finishing activity");
			setResult(8235, null);
			finish();
			overridePendingTransition(0, 0);
			return false;
		}

		if (ScheduleCache.schedule == null) {
			DebugLog.logWarning(TAG, "schedule null, finishing activity");
			setResult(8235, null);
			finish();
			overridePendingTransition(0, 0);
			return false;
		}

		// Settings of the current mode inside the shared schedule; applySetpoints and saveTimes
		// change them in place.
		scheduleSettings = ScheduleCache.schedule.getScheduleSettings(mode);

		final RelativeLayout header = findViewById(R.id.header);
		title = header.findViewById(R.id.title);
		nextButton = header.findViewById(R.id.next_btn);
		switchButton = header.findViewById(R.id.switch_btn);

		editor = findViewById(R.id.editor);
		editor.setOnClickListener(new ScheduleClickListener(this));

		axis = findViewById(R.id.axis);
		axis.setPeriodDisplay(this);

		transparency = findViewById(R.id.transparency);
		transparency.setOnClickListener(new QuickActionClickListener(this));

		// Outside setup, setup-only views are hidden and the title moves 6 dp in, for example 12
		// px at density 2.0; the switch button shows only when the thermostat supports the
		// opposite mode.
		if (!isSetup) {
			setupOnlyView.setVisibility(View.GONE);

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) title.getLayoutParams();
			params.leftMargin = (int) (6 * getResources().getDisplayMetrics().density);
			title.setLayoutParams(params);

			ThermostatMode switchMode = (mode == ThermostatMode.HEAT) ? ThermostatMode.COOL : ThermostatMode.HEAT;
			if (thermostat.isSupportedThermostatMode(switchMode)) {
				switchButton.setVisibility(View.VISIBLE);
				switchButton.setOnClickListener(new ResetClickListener(this));
			}
		}

		// Editor size, used by getEditorWidth and getEditorHeight, is known only after layout, hence the
		// layout listener.
		editor.getViewTreeObserver().addOnGlobalLayoutListener(new EditorLayoutListener(this));
		handler = new Handler();

		return true;
	}

	protected void populateViews() {
		if (!isSetup) {
			if (switchButton.getVisibility() == View.VISIBLE) {
				// The button shows the mode it switches to, so a heat schedule gets the cool
				// image.
				int resId = (mode == ThermostatMode.HEAT) ? R.drawable.btn_cool : R.drawable.btn_heat;
				Drawable image = getResources().getDrawable(resId);
				switchButton.setBackgroundDrawable(image);
				switchButton.setContentDescription(mode == ThermostatMode.HEAT ? "Cool" : "Heat");
			}
			nextButton.setSelected(true);
			nextButton.setText("Save");
			nextButton.setOnClickListener(new SaveClickListener(this));
		} else {
			nextButton.setOnClickListener(new CopyClickListener(this));
			if (isTutorial) {
				nextButton.setText("Next");
			} else {
				nextButton.setSelected(true);
				nextButton.setText("Done");
			}
		}

		// Axis limits come from the thermostat's own minimum and maximum setpoints for this mode.
		axis.configure(mode, ScheduleCache.unit, thermostat.getMinSetpoint(mode), thermostat.getMaxSetpoint(mode));

		if (isTutorial) {
			axis.setDragEnabled(true);
			axis.setLabelsVisible(false);
		}

		// With a null view the step check reaches isLocked only when the current tutorialViews
		// entry is itself null.
		checkTutorialStep(null);

		// determine setpoints using the first day of the week on which nobody is home
		Day activeDay = Day.MONDAY;
		// The loop stops at the first day not at home; if every day is at home, the Monday default
		// stays.
		for (Day day : Day.values()) {
			if (!scheduleSettings.isHome(day)) {
				activeDay = day;
				break;
			}
		}
		axis.setMorningValue(scheduleSettings.getTemp(activeDay, Period.MORNING));
		axis.setDayValue(scheduleSettings.getTemp(activeDay, Period.DAY));
		axis.setEveningValue(scheduleSettings.getTemp(activeDay, Period.EVENING));
		axis.setNightValue(scheduleSettings.getTemp(activeDay, Period.NIGHT));

		// set the title
		title.setText((mode == ThermostatMode.HEAT) ? "Heat Schedule" : "Cool Schedule");
		setTitle(title.getText());
	}

	protected void bindDaySchedule(DaySchedule daySchedule, CheckBox atHome, Day day) {
		// The checked state is set before the new listener is attached, so the initial state does
		// not reach that listener.
		atHome.setChecked(scheduleSettings.isHome(day));
		atHome.setOnCheckedChangeListener(new DayCheckedListener(this, daySchedule));

		// Times go in the fixed order morning, day, evening, night, positions 0 to 3.
		List<Integer> savedTimes = new ArrayList<Integer>();
		savedTimes.add(scheduleSettings.getTime(day, Period.MORNING));
		savedTimes.add(scheduleSettings.getTime(day, Period.DAY));
		savedTimes.add(scheduleSettings.getTime(day, Period.EVENING));
		savedTimes.add(scheduleSettings.getTime(day, Period.NIGHT));

		daySchedule.configure(mode, atHome.isChecked(), savedTimes, ScheduleCache.unit, this, axis);
	}

	protected void goToNextScreen() {
		clearTips();

		// Tips are cleared first, so they go away even when a locked tutorial step blocks
		// navigation.
		if (isTutorial && isLocked()) {
			return;
		}

		// The axis is reset and its values written back before either screen starts.
		axis.reset();
		applySetpoints();

		// A heat schedule moves on to the cool schedule when cool is supported; a cool schedule,
		// or a heat-only thermostat, goes to ScheduleAwayView with the schedule type's ordinal.
		if (mode != ThermostatMode.COOL && thermostat.isSupportedThermostatMode(ThermostatMode.COOL)) {
			Intent intent = new Intent(this, ComfortLevelView.class);
			intent.putExtra("uuid", uuid);
			intent.putExtra("mode", ThermostatMode.COOL.name());
			startActivityForResult(intent, 0);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
		} else {
			Intent intent = new Intent(this, ScheduleAwayView.class);
			intent.putExtra("uuid", uuid);
			intent.putExtra("type", scheduleSettings.getType().ordinal());
			startActivityForResult(intent, 0);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
		}
	}

	protected void saveSchedule() {
		// saved is never cleared here, so each screen instance submits at most once, even on
		// repeated taps.
		if (saved)
			return;

		saved = true;

		axis.reset();
		applySetpoints();

		/* Flurry Event Logging */
		FlurryAgent.logEvent("Saved schedule");

		thermostat.setSchedule(ScheduleCache.schedule);
		ScheduleSync.submit(uuid, thermostat.getLocationId(), ScheduleCache.schedule, false);
		// Clearing the cache after submit makes any later initViews take the finish path until the
		// schedule is loaded again.
		ScheduleCache.schedule = null;

		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}

	protected void animateClose() {
		clearTips();

		axis.reset();
		applySetpoints();

		// Shrinks the editor horizontally from full width to zero about its horizontal center over
		// 500 ms; ModeSwitchAnimationListener handles the end.
		ScaleAnimation scale = new ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0f);
		scale.setDuration(500);
		scale.setAnimationListener(new ModeSwitchAnimationListener(this));
		editor.startAnimation(scale);
	}

	protected void showTutorial() {
		TutorialPopup popup;
		if (isSetup) {
			popup = new TutorialPopup(this,
				"Tap to adjust temperatures. Tap Done when you are finished editing your " + mode.name().toLowerCase() + " schedule.",
				PointerSide.LEFT, getEditorWidth(), getEditorHeight(), 0, 1.4);
		} else {
			popup = new TutorialPopup(this,
				"Tap to adjust temperatures.", PointerSide.LEFT, getEditorWidth(), getEditorHeight(), 0, 1.1);

			if (switchButton.getVisibility() == View.VISIBLE) {
				// show tip over switch button

				TutorialPopup popup2 = new TutorialPopup(this,
					"Tap to switch between Heat and Cool.", PointerSide.UP, getEditorWidth(), getEditorHeight(), (int) (32 * getResources().getDisplayMetrics().density));

				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					 ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				// Centers the pointer on the switch button and lifts the popup so its tip touches
				// the editor's top edge.
				lp.leftMargin = switchButton.getLeft() + (switchButton.getMeasuredWidth() / 2) - popup2.getHorizontalPointerPosition();
				lp.topMargin = 0 - popup2.getVerticalPointerPosition();
				popup2.setLayoutParams(lp);

				addTip(popup2);
			}
		}

		// The pointer tip lands on the axis edge: with an axis width of 40 px in landscape (factor
		// 2) and a pointer at 12 px, leftMargin is 80 - 12 = 68.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		int factor = 1;
		if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT)
			factor = 2;
		lp.leftMargin = (int) (factor * getResources().getDimension(R.dimen.schedule_axis_port_width));
		lp.leftMargin -= popup.getHorizontalPointerPosition();
		lp.topMargin = axis.getTopOffset();
		lp.topMargin = lp.topMargin - popup.getVerticalPointerPosition();

		popup.setLayoutParams(lp);

		addTip(popup);
	}

	protected void showHomeTip(CheckBox atHome, PointerSide side) {
		String text;
		if (isSetup) {
			if (atHome.isChecked()) {
				text = "If people are home during the day, tap Next to continue. Otherwise, tap to uncheck.";
			} else {
				text = "If people are not home during the day, tap Next to continue. Otherwise, tap to check.";
			}
		} else {
			text = "If people are home during the day, this should be checked.";
		}

		TutorialPopup popup = null;
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A LEFT pointer sits at the checkbox's right edge, RIGHT at its left edge, both at
		// mid-height; UP sits at its bottom center; popup is created only for these three sides.
		switch (side) {
			case LEFT:
				// 18 dp of padding, for example 36 px at density 2.0.
				int padding = (int) (18 * getResources().getDisplayMetrics().density);
				popup = new TutorialPopup(this, text, side, getEditorWidth(), getEditorHeight(), padding);
				lp.leftMargin = atHome.getLeft() + atHome.getWidth() - popup.getHorizontalPointerPosition();
				lp.topMargin = atHome.getTop() + (atHome.getHeight() / 2) - popup.getVerticalPointerPosition();
				break;

			case RIGHT:
				padding = (int) (18 * getResources().getDisplayMetrics().density);
				popup = new TutorialPopup(this, text, side, getEditorWidth(), getEditorHeight(), padding);
				lp.leftMargin = atHome.getLeft() - popup.getHorizontalPointerPosition();
				lp.topMargin = atHome.getTop() + (atHome.getHeight() / 2) - popup.getVerticalPointerPosition();
				break;

			case UP:
				popup = new TutorialPopup(this, text, side, getEditorWidth(), getEditorHeight());
				lp.leftMargin = atHome.getLeft() + (atHome.getWidth() / 2) - popup.getHorizontalPointerPosition();
				lp.topMargin = atHome.getTop() + atHome.getHeight() - popup.getVerticalPointerPosition();
				break;
		}
		popup.setLayoutParams(lp);

		addTip(popup);
	}

	protected void applySetpoints() {
		// the away setpoint may not be more comfortable than the day setpoint
		double away = scheduleSettings.getAwaySetpoint();
		// Example: in HEAT with away 70 and day 68, away becomes 68; in COOL with away 74 and day
		// 76, away becomes 76.
		if ((mode == ThermostatMode.HEAT && away > axis.getDayValue()) || (mode == ThermostatMode.COOL && away < axis.getDayValue())) {
			away = axis.getDayValue();
		}

		// Order morning, day, evening, night, away is the layout setTemps receives.
		double[] temps = new double[5];
		temps[0] = axis.getMorningValue();
		temps[1] = axis.getDayValue();
		temps[2] = axis.getEveningValue();
		temps[3] = axis.getNightValue();
		temps[4] = away;

		scheduleSettings.setTemps(temps);

		// When isCarrier() is true and a deadband is set, the other mode's temperatures are
		// adjusted against this mode's new ones.
		if (thermostat.isCarrier() && thermostat.getDeadband() != null) {
			ThermostatMode otherMode = (mode == ThermostatMode.HEAT) ? ThermostatMode.COOL : ThermostatMode.HEAT;
			ScheduleCache.schedule.getScheduleSettings(otherMode).adjustTempsForDeadband(scheduleSettings, thermostat.getDeadband());
		}
	}

	protected void saveTimes(List<Integer> times, ScheduleType scheduleType, int day) {
		scheduleSettings.saveTimes(times, scheduleType, day);

		// When isCarrier() is true the same times are copied into the other mode, keeping heat and
		// cool times equal.
		if (thermostat.isCarrier() && ScheduleCache.schedule != null) {
			ThermostatMode otherMode = (mode == ThermostatMode.HEAT) ? ThermostatMode.COOL : ThermostatMode.HEAT;
			ScheduleCache.schedule.getScheduleSettings(otherMode).saveTimes(times, scheduleType, day);
		}
	}

	protected void checkTutorialStep(View view) {
		if (!isTutorial)
			return;

		if (tutorialViews[tutorialView] != view)
			return;

		// Called only when the given view is the current step; its return value is not used here.
		isLocked();
	}
	
	/**
	 * Every popup added through addTip is listed here, so clearTips can remove each one from the
	 * editor.
	 */
	private List<TutorialPopup> tipViews = new ArrayList<TutorialPopup>();

	@Override
	public int getEditorWidth() {
		return editor.getMeasuredWidth();
	}

	@Override
	public int getEditorHeight() {
		return editor.getMeasuredHeight();
	}

	@Override
	public int getStep() {
		return 0;
	}

	@Override
	public void addTip(TutorialPopup popup) {
		tipViews.add(popup);
		editor.addView(popup);
	}

	@Override
	public void clearTips() {
		for (TutorialPopup p : tipViews)
			editor.removeView(p);
		tipViews.clear();
	}

	@Override
	public String getPeriodLabel(Period period) {
		return period.getLabel();
	}

	@Override
	public void setPeriodEnabled(boolean enabled) {
		// Disabling fades the overlay in to 0.83 alpha over 900 ms and makes it clickable so it
		// catches taps; the visibility checks keep repeated calls from restarting a fade.
		if (!enabled) {
			clearTips();

			if (transparency.getVisibility() == View.GONE) {
				Animation anim = new AlphaAnimation(0.0f, 0.83f);
				anim.setFillAfter(true);
				anim.setDuration(900);
				transparency.setVisibility(View.VISIBLE);
				transparency.setClickable(true);
				transparency.startAnimation(anim);
			}

		} else {
			if (transparency.getVisibility() == View.VISIBLE) {
				// Fading out takes 500 ms; HideAnimationListener handles the end, since fill-after
				// alone would keep the overlay in place.
				Animation anim = new AlphaAnimation(0.83f, 0.0f);
				anim.setDuration(500);
				anim.setFillAfter(true);
				anim.setAnimationListener(new HideAnimationListener(this));
				transparency.startAnimation(anim);
			}
		}
	}

	@Override
	public int getMinValue2() {
		return thermostat.isCarrier() ? 45 : 59;
	}

	@Override
	public int getDisplayWidth() {
		// Width of the default display in pixels.
		return getWindowManager().getDefaultDisplay().getWidth();
	}

	/**
	 * Set by saveSchedule to block a second submit.
	 */
	private boolean saved = false;

}

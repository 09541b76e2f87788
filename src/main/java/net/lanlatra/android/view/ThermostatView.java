/*
 * Shows one thermostat read from the shared data cache and turns taps on its screen into commands
 * sent through the application object. onCreate finds the thermostat by its "uuid" extra, binds
 * the views and gives each control a listener that calls back into this activity; onResume
 * registers the broadcast receiver, redraws and may show a weekly prompt. refresh reloads the
 * thermostat and its location, picks whether a setpoint change goes to heat or cool, and redraws
 * through updateDisplay. Setpoint presses build up in setpointOffset on top of baseSetpoint and
 * are posted with a delay on the shared handler, which also times the schedule proposal. Each
 * setting command marks its setting as processing in the cache before it is sent, so the redraw
 * that follows shows the spinner.
 */
package net.lanlatra.android.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.luxproducts.deriva.thermostat.R;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import net.lanlatra.android.ThermostatFormat;
import net.lanlatra.android.model.Day;
import net.lanlatra.android.model.DrEvent;
import net.lanlatra.android.model.FanMode;
import net.lanlatra.android.model.HoldMode;
import net.lanlatra.android.model.Location;
import net.lanlatra.android.model.Period;
import net.lanlatra.android.model.ScheduleSettings;
import net.lanlatra.android.model.Thermostat;
import net.lanlatra.android.model.ThermostatMode;
import net.lanlatra.android.model.ThermostatStatus;
import net.lanlatra.android.view.schedule.AdvancedSchedule;
import net.lanlatra.android.view.schedule.ScheduleCache;
import net.lanlatra.android.view.schedule.SevenDaySchedule;
import net.lanlatra.android.view.schedule.WeekdaySatSunSchedule;
import net.lanlatra.android.view.schedule.WeekdayWeekendSchedule;
import net.lanlatra.android.widget.AbstractSettingView;
import net.lanlatra.android.widget.ControlListener;
import net.lanlatra.android.widget.PopupMessage;
import net.lanlatra.android.widget.TemperatureView;
import net.lanlatra.android.widget.ThermostatControlPopup;
import net.lanlatra.android.widget.WeatherDisplay;

/**
 * One thermostat, opened from LocationView with its "uuid". Commands go through the
 * MercuryApplication; the screen redraws from the DataCache on every REFRESH_VIEW broadcast.
 */
public class ThermostatView extends SetAwayActivity implements ControlListener {
	static final String TAG = ThermostatView.class.getSimpleName();

	/**
	 * Ids passed to showDialog; onCreateDialog builds the matching dialog for each of them.
	 */
	static final int OPT_OUT_DIALOG = 601;
	static final int SCHEDULE_INTRO_DIALOG = 603;
	static final int FIRMWARE_DIALOG = 604;
	static final int SMART_SHIFT_DIALOG = 605;
	static final int HOLD_DURATION_DIALOG = 606;

	/** A setpoint change is sent this long after the last up or down press. */
	static final long ADJUST_DELAY = 2000;
	/** An efficient-schedule proposal fades after this long without an answer. */
	static final long PROPOSAL_DELAY = 15000;
	/** The firmware and schedule prompts ask at most once a week per thermostat. */
	static final long PROMPT_INTERVAL = 604800000L;

	String uuid;
	Thermostat thermostat;
	Location location;

	/**
	 * Created while the activity is constructed, so its runnables run on the UI thread; the
	 * setpoint delay, the proposal fade and the status update are all posted here.
	 */
	final Handler handler = new Handler();
	/**
	 * Posted ADJUST_DELAY after each setpoint press and removed again on the next press or by
	 * cancelPending, so only the last press of a burst lets it run.
	 */
	Runnable adjustRunnable = new HoldCheckRunnable(this);
	Runnable applySetpointRunnable = new ApplySetpointRunnable(this);
	Runnable proposalRunnable = new FadeNotificationRunnable(this);
	Runnable updateStatusRunnable = new UpdateStatusRunnable(this);

	// The setpoint change being made: base + offset in the display unit, held until holdUntil.
	boolean useFahrenheit;
	/**
	 * HEAT or COOL; refresh sets it before the first updateDisplay, which reads it for the toggle
	 * label and the target colour.
	 */
	ThermostatMode setpointMode;
	/**
	 * The setpoint in the display unit: Fahrenheit as stored, or converted to Celsius by
	 * fahrenheitToCelsiusHalf.
	 */
	double baseSetpoint = 0.0;
	/**
	 * Steps the user has added but not sent yet; zero means no change is pending and hides the
	 * change panel.
	 */
	double setpointOffset = 0.0;
	Date holdUntil;
	String holdUntilLabel;

	// The efficient-schedule proposal shown after a setpoint change.
	boolean proposalPending = false;
	/**
	 * While it is set and no proposal is showing, updateDisplay calls proposeSchedule with it.
	 */
	ThermostatScheduleEntry scheduleChange;

	// Demand-response opt-out (dialog 601).
	String optOutMessage;
	/**
	 * Paired with optOutMessage for the opt-out dialog; nothing in this class reads it.
	 */
	double drEventId;

	/**
	 * Rebuilt by each refresh from the cache's processing flags for every setting.
	 */
	ThermostatStatus pendingStatus;

	// The option popups last opened for mode, fan and hold.
	AbstractSettingView modeOptions;
	/**
	 * Kept so applySetting can tell whether the popup is still attached and close it on a second
	 * tap.
	 */
	AbstractSettingView fanOptions;
	AbstractSettingView holdSettingView;

	TextView nameView;
	TextView modeView;
	TextView fanView;
	TextView holdView;
	TextView offlineView;
	TextView drView;
	View awayFlag;
	View smartShiftIcon;
	Button awayButton;
	Button toggleButton;
	View optOutButton;
	View targetPanel;
	LinearLayout popupContainer;
	TemperatureView indoorTemp;
	TemperatureView targetTemp;
	View refreshButton;
	View refreshProgress;
	View setpointChangePanel;
	View setpointUpIndicator;
	View setpointDownIndicator;
	View scheduleNotification;
	View scheduleAcceptButton;
	View scheduleDeclineButton;
	/**
	 * Mode, fan and hold buttons in that order; the listeners below use the indices, and
	 * updateDisplay disables all three while offline.
	 */
	View[] controls;
	WeatherDisplay weatherDisplay;

	/**
	 * Holds the receiver and its actions; registered only between onResume and onPause.
	 */
	private ReceiverRegistry receiverRegistry;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A missing extra or a thermostat the cache no longer holds closes the screen with no
		// animation. Returning before setContentView leaves views and receiverRegistry unset,
		// which is fine because Android skips onResume and onPause for an activity finished in
		// onCreate.
		uuid = getIntent().getStringExtra("uuid");
		if (uuid != null) {
			thermostat = dataCache.getThermostat(uuid);
		}
		if (thermostat == null) {
			finish();
			overridePendingTransition(0, 0);
			return;
		}
		// May be null; refresh and updateDisplay check for it before using the location.
		location = dataCache.getLocation(thermostat.getLocationId());

		setContentView(R.layout.thermostat_view);
		nameView = findViewById(R.id.thermostat_name);
		modeView = findViewById(R.id.mode);
		fanView = findViewById(R.id.fan);
		holdView = findViewById(R.id.hold);
		offlineView = findViewById(R.id.offline_label);
		drView = findViewById(R.id.dr_label);
		awayFlag = findViewById(R.id.away_flag);
		smartShiftIcon = findViewById(R.id.smart_shift_icon);
		awayButton = findViewById(R.id.away_btn);
		toggleButton = findViewById(R.id.setpoint_toggle_btn);
		optOutButton = findViewById(R.id.opt_out_btn);
		targetPanel = findViewById(R.id.target_panel);
		popupContainer = findViewById(R.id.popup_container);
		indoorTemp = findViewById(R.id.indoor_temp);
		targetTemp = findViewById(R.id.target_temp);
		refreshButton = findViewById(R.id.refresh_btn);
		refreshProgress = findViewById(R.id.refresh_progress);
		// The weather text gets "Outside " in front of it.
		weatherDisplay = new WeatherDisplay("Outside ", (TextView) findViewById(R.id.weather_temp), (ImageView) findViewById(R.id.weather_icon));
		setpointChangePanel = findViewById(R.id.setpoint_change_panel);
		setpointUpIndicator = findViewById(R.id.setpoint_up_indicator);
		setpointDownIndicator = findViewById(R.id.setpoint_down_indicator);
		scheduleNotification = findViewById(R.id.schedule_notification);
		scheduleAcceptButton = findViewById(R.id.schedule_accept_btn);
		scheduleDeclineButton = findViewById(R.id.schedule_decline_btn);
		// Their order must match the indices 0, 1 and 2 used when the listeners are attached
		// below.
		controls = new View[] { findViewById(R.id.mode_btn), findViewById(R.id.fan_btn), findViewById(R.id.hold_btn) };

		// The refresh button, indoor temperature and offline label each get their own refresh
		// listener.
		refreshButton.setOnClickListener(new ThermostatRefreshButtonListener(this));
		indoorTemp.setOnClickListener(new ThermostatRefreshClickListener(this));
		offlineView.setOnClickListener(new ThermostatRefreshListener(this));
		targetTemp.setOnClickListener(new ThermostatTargetListener(this));
		toggleButton.setOnClickListener(new ThermostatToggleListener(this));
		// The same listener class serves both buttons; only the +1 or −1 given to it differs.
		findViewById(R.id.setpoint_up_btn).setOnClickListener(new SetpointStepListener(this, 1));
		findViewById(R.id.setpoint_down_btn).setOnClickListener(new SetpointStepListener(this, -1));
		scheduleAcceptButton.setOnClickListener(new EfficientScheduleAcceptClickListener(this));
		scheduleDeclineButton.setOnClickListener(new EfficientScheduleDeclineClickListener(this));
		findViewById(R.id.adjust_until_btn).setOnClickListener(new AdjustUntilEditClickListener(this));
		awayButton.setOnClickListener(new AwayToggleClickListener(this));
		controls[0].setOnClickListener(new ChangeModeClickListener(this));
		controls[1].setOnClickListener(new ChangeFanClickListener(this));
		controls[2].setOnClickListener(new ChangeHoldListener(this));
		optOutButton.setOnClickListener(new OptOutClickListener(this));
		findViewById(R.id.schedule_btn).setOnClickListener(new ThermostatScheduleListener(this));
		findViewById(R.id.settings_btn).setOnClickListener(new SettingsClickListener(this));
		findViewById(R.id.runtime_btn).setOnClickListener(new RuntimeClickListener(this));
		findViewById(R.id.program_offers_btn).setOnClickListener(new ProgramOffersClickListener(this));
		findViewById(R.id.connect_btn).setOnClickListener(new ConnectThermostatClickListener(this));

		// Actions are only collected here; register in onResume turns them on.
		receiverRegistry = new ReceiverRegistry(this);
		receiverRegistry.setReceiver(new ThermostatBroadcastReceiver(this));
		receiverRegistry.addAction("RadioThermostat.com.REFRESH_VIEW_BROADCAST_SIGNAL");
		receiverRegistry.addAction("RadioThermostat.com.AUTH_EXCEPTION_BROADCAST_SIGNAL");
		receiverRegistry.addAction("RadioThermostat.com.SET_AWAY_SUCCESSFUL_BROADCAST_SIGNAL");
		receiverRegistry.addAction("RadioThermostat.com.SET_HOLD_SUCCESSFUL_BROADCAST_SIGNAL");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Broadcasts are received only in the foreground, so refresh runs here to catch up on any
		// change that came in while paused.
		receiverRegistry.register();
		refresh();
		showPrompt();
	}

	@Override
	protected void onPause() {
		receiverRegistry.unregister();
		super.onPause();
	}

	/**
	 * Reads the thermostat and its location again from the cache and redraws.
	 */
	void refresh() {
		// If the cache has lost the thermostat, the last copy is kept, so thermostat is never null
		// after onCreate.
		Thermostat current = dataCache.getThermostat(uuid);
		if (current != null) {
			thermostat = current;
			location = dataCache.getLocation(thermostat.getLocationId());
		}
		useFahrenheit = dataCache.fahrenheit;
		if (location != null) {
			weatherDisplay.updateWeather(this, location, !useFahrenheit);
		}
		// AUTO keeps the side the toggle chose; heat modes change the heat setpoint.
		if (thermostat.getThermostatMode() == ThermostatMode.COOL) {
			setpointMode = ThermostatMode.COOL;
		} else if (thermostat.getThermostatMode() != ThermostatMode.AUTO || setpointMode == null) {
			setpointMode = ThermostatMode.HEAT;
		}
		updateDisplay();

		// The flags are copied before updateStatusRunnable is posted, so the queued update works
		// from this snapshot.
		pendingStatus = new ThermostatStatus();
		for (ThermostatStatus.Setting setting : ThermostatStatus.Setting.values()) {
			pendingStatus.setProcessing(setting, dataCache.isSettingProcessing(uuid, setting));
		}
		handler.post(updateStatusRunnable);
	}

	void updateDisplay() {
		ThermostatMode mode = thermostat.getThermostatMode();
		// The target follows the side a change goes to, so in AUTO it shows whichever setpoint the
		// toggle selected.
		Double setpoint = (setpointMode == ThermostatMode.COOL) ? thermostat.getCoolSetpoint() : thermostat.getHeatSetpoint();
		if (setpoint != null) {
			// When the setpoint is null, baseSetpoint keeps its last value and the target shows no
			// number.
			baseSetpoint = useFahrenheit ? setpoint : ThermostatFormat.fahrenheitToCelsiusHalf(setpoint);
		}
		nameView.setText(thermostat.getName());
		modeView.setText(mode != null ? mode.getLabel() : "");
		FanMode fan = thermostat.getFanMode();
		fanView.setText(getString(R.string.thermostat_view_fan, fan != null ? thermostat.getFanModeDescription(fan) : ""));
		holdView.setText(holdLabel(thermostat.getHoldMode()));
		indoorTemp.setTemperature(thermostat.getAmbientTemp(), useFahrenheit);
		// Shows the value the user is steering to: for example a base of 70 °F with an offset of
		// −2 shows 68.
		targetTemp.setTemperatureText(setpoint != null ? Double.valueOf(baseSetpoint + setpointOffset) : null, useFahrenheit, false);

		// The target shows in the colour of the side it changes; OFF has no target.
		boolean hasTarget = true;
		// Heat red is the default, so HEAT and EMERGENCY_HEAT need no case of their own.
		int color = R.color.heating_red;
		if (mode == null) {
			hasTarget = false;
		} else {
			switch (mode) {
			case HEAT:
			case EMERGENCY_HEAT:
				break;
			case COOL:
				color = R.color.cooling_blue;
				break;
			case AUTO:
				color = setpointMode == ThermostatMode.COOL ? R.color.cooling_blue : R.color.heating_red;
				break;
			case OFF:
				hasTarget = false;
				break;
			}
		}
		targetTemp.setColor(getResources().getColor(color));
		// setpointMode has been set by refresh by this point; a null value would fail here.
		toggleButton.setVisibility(mode == ThermostatMode.AUTO ? View.VISIBLE : View.GONE);
		toggleButton.setText(setpointMode.getLabel());

		boolean away = location != null && location.isAway();
		awayFlag.setVisibility(away ? View.VISIBLE : View.GONE);
		awayButton.setText(away ? R.string.end_away_label : R.string.set_away_label);
		awayButton.setSelected(away);
		smartShiftIcon.setVisibility(thermostat.isSmartShift() ? View.VISIBLE : View.GONE);

		// An offline thermostat that is not reachable on the home network takes no commands.
		boolean offline = thermostat.isOffline() && !thermostat.isDirectlyConnected();
		offlineView.setVisibility(offline ? View.VISIBLE : View.GONE);
		// The label text is picked even while it is hidden, so it is already right once the
		// thermostat goes offline.
		offlineView.setText(thermostat.isRtcoa() ? R.string.offline_check_wifi : R.string.offline_check_network);
		// INVISIBLE rather than GONE, so the target panel keeps its space in the layout.
		targetPanel.setVisibility(hasTarget && !offline ? View.VISIBLE : View.INVISIBLE);
		for (View control : controls) {
			control.setEnabled(!offline);
		}

		// The active event takes precedence; the next one is shown only when none is active.
		DrEvent dr = thermostat.getActiveDr() != null ? thermostat.getActiveDr() : thermostat.getNextDr();
		drView.setVisibility(dr != null ? View.VISIBLE : View.GONE);
		if (dr != null) {
			drView.setText(dr.isOptedOut() ? R.string.thermostat_view_dr_opted_out
					: dr == thermostat.getActiveDr() ? R.string.thermostat_view_dr_active : R.string.thermostat_view_dr_next);
		}
		// The button shows when either the active or the next event still accepts an opt-out.
		optOutButton.setVisibility(canOptOut(thermostat.getActiveDr()) || canOptOut(thermostat.getNextDr()) ? View.VISIBLE : View.GONE);
		// Program offers: enabled, an offer loaded and to be displayed (stored after login).
		findViewById(R.id.program_offers_btn).setVisibility(dataCache.programOffersEnabled && dataCache.programOfferPending && dataCache.displayProgramOffer ? View.VISIBLE : View.GONE);

		// Up or down arrow by the sign of the pending offset; both hidden at zero.
		setpointChangePanel.setVisibility(setpointOffset != 0.0 ? View.VISIBLE : View.GONE);
		setpointUpIndicator.setVisibility(setpointOffset > 0.0 ? View.VISIBLE : View.GONE);
		setpointDownIndicator.setVisibility(setpointOffset < 0.0 ? View.VISIBLE : View.GONE);

		// proposeSchedule may clear scheduleChange or set proposalPending, so the lines below read
		// the result.
		if (scheduleChange != null && !proposalPending) {
			proposeSchedule();
		}
		scheduleNotification.setVisibility(proposalPending ? View.VISIBLE : View.GONE);
		scheduleAcceptButton.setEnabled(scheduleChange != null);
		scheduleDeclineButton.setEnabled(scheduleChange != null);
	}

	private static boolean canOptOut(DrEvent dr) {
		// An event already opted out of offers no second opt-out.
		return dr != null && dr.allowsOptOut() && !dr.isOptedOut();
	}

	String holdLabel(HoldMode holdMode) {
		if (holdMode == null) {
			return "";
		}
		switch (holdMode) {
		case NO_HOLD:
			return getString(R.string.thermostat_view_hold_none);
		case PERMANENT_HOLD:
			return getString(R.string.thermostat_view_hold_permanent);
		case TEMPORARY_HOLD:
			return getString(R.string.thermostat_view_hold_temporary);
		case SMART_RECOVERY:
			return getString(R.string.thermostat_view_hold_smart_recovery);
		case VACATION:
			return getString(R.string.thermostat_view_hold_vacation);
		// Any hold mode not listed above gets the vacation-hold label.
		default:
			return getString(R.string.thermostat_view_hold_vacation_hold);
		}
	}

	/**
	 * A setpoint change that saves energy (heat lowered, cool raised) offers to make the new
	 * setpoint the schedule's for the period it was made in; the offer fades unless answered.
	 */
	private void proposeSchedule() {
		// No schedule, or none for the change's mode, drops the proposal.
		ScheduleSettings settings = thermostat.getSchedule() == null ? null
				: thermostat.getSchedule().getScheduleSettings(scheduleChange.mode);
		// Example: in HEAT an offset of −2 saves energy and is proposed; +2 is dropped. In COOL
		// the sign is reversed.
		boolean efficient = scheduleChange.mode == ThermostatMode.COOL ? scheduleChange.offset > 0 : scheduleChange.offset < 0;
		if (settings == null || !efficient) {
			scheduleChange = null;
			return;
		}
		scheduleChange.period = periodAt(settings, scheduleChange.time);
		proposalPending = true;
		// clearEfficientProposal removes this callback when the proposal is answered first.
		handler.postDelayed(proposalRunnable, PROPOSAL_DELAY);
	}

	/**
	 * The period in force at the time: the last one that starts at or before it that day, else the
	 * night of the day before.
	 */
	static Period periodAt(ScheduleSettings settings, Calendar time) {
		// With Calendar's constants Sunday is 1, so Monday (2) gives (2+5)%7 = 0 and Sunday gives
		// (1+5)%7 = 6.
		Day day = Day.values()[(time.get(Calendar.DAY_OF_WEEK) + 5) % 7];
		int minutes = time.get(Calendar.HOUR_OF_DAY) * 60 + time.get(Calendar.MINUTE);
		// Used when no period has started yet that day, such as shortly after midnight.
		Period found = Period.NIGHT;
		// Later matches overwrite earlier ones, so the last period in enum order whose start has
		// passed wins. Example: at 07:30 (450 minutes), a period starting at 360 matches and one
		// starting at 480 does not.
		for (Period period : Period.values()) {
			Integer start = settings.getTime(day, period);
			if (start != null && start.intValue() <= minutes) {
				found = period;
			}
		}
		return found;
	}

	/**
	 * One press of the target's up or down button: moves the pending setpoint a step (1 °F or
	 * 0.5 °C) within the thermostat's limits, and sends it once the presses stop.
	 */
	void adjustSetpoint(int direction) {
		double step = useFahrenheit ? 1.0 : 0.5;
		// The limits are stored in Fahrenheit; in Celsius they are converted with the same
		// function used for baseSetpoint, so both are compared in the same unit.
		double limit = direction > 0 ? thermostat.getMaxSetpoint(setpointMode) : thermostat.getMinSetpoint(setpointMode);
		if (!useFahrenheit) {
			limit = ThermostatFormat.fahrenheitToCelsiusHalf(limit);
		}
		double target = baseSetpoint + setpointOffset + direction * step;
		// A press that would pass the limit changes nothing, and it neither closes popups nor
		// restarts the timer.
		if (direction > 0 ? target > limit : target < limit) {
			return;
		}
		hidePopups();
		// Removing and reposting restarts the 2000 ms wait, so presses 1.5 s apart send one change
		// after the last press.
		handler.removeCallbacks(adjustRunnable);
		setpointOffset += direction * step;
		updateDisplay();
		handler.postDelayed(adjustRunnable, ADJUST_DELAY);
	}

	/**
	 * True while a command for this thermostat is still being sent.
	 */
	boolean isBusy() {
		// Checks the live cache flags, not the snapshot in pendingStatus.
		for (ThermostatStatus.Setting setting : ThermostatStatus.Setting.values()) {
			if (dataCache.isSettingProcessing(uuid, setting)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Drops a setpoint change that has not been sent yet.
	 */
	void cancelPending() {
		// Only the delayed runnable and the pending values are cleared; the redraw then shows the
		// unchanged base setpoint.
		handler.removeCallbacks(adjustRunnable);
		setpointOffset = 0.0;
		holdUntil = null;
		holdUntilLabel = null;
		updateDisplay();
	}

	/**
	 * The heat/cool toggle only matters for an AUTO thermostat.
	 */
	boolean isToggleDisabled() {
		return thermostat.getThermostatMode() != ThermostatMode.AUTO;
	}

	/**
	 * Switches the setpoint that a change applies to between heat and cool.
	 */
	void applyToggle() {
		// Any value other than HEAT, including null, becomes HEAT.
		setpointMode = (setpointMode == ThermostatMode.HEAT) ? ThermostatMode.COOL : ThermostatMode.HEAT;
		updateDisplay();
	}

	void setMode(ThermostatMode mode) {
		// The processing flag is set before refresh, so the status snapshot refresh builds
		// includes it and the spinner shows.
		dataCache.setSettingProcessing(uuid, ThermostatStatus.Setting.MODE, true);
		// The local copy is changed at once so the redraw shows the new mode without waiting for
		// the cache.
		thermostat.setThermostatMode(mode);
		application.setThermostatMode(uuid, mode);
		refresh();
	}

	@Override
	public void onThermostatModeSelected(ThermostatMode thermostatMode) {
		hidePopups();
		setMode(thermostatMode);
	}

	@Override
	public void onFanModeSelected(FanMode fanMode) {
		hidePopups();
		dataCache.setSettingProcessing(uuid, ThermostatStatus.Setting.FAN, true);
		thermostat.setFanMode(fanMode);
		application.setFanMode(uuid, fanMode);
		refresh();
	}

	@Override
	public void onHoldModeSelected(boolean on) {
		hidePopups();
		dataCache.setSettingProcessing(uuid, ThermostatStatus.Setting.HOLD, true);
		// The popup gives only on or off, so the local hold is set to permanent or none.
		thermostat.setHoldMode(on ? HoldMode.PERMANENT_HOLD : HoldMode.NO_HOLD);
		application.setHold(uuid, on);
		refresh();
	}

	/**
	 * Opens the editor of the thermostat's schedule type, on the schedule of the mode it runs in
	 * (cool when cooling or when it cannot heat, else heat).
	 */
	void openSchedule() {
		// Example: a cool-only thermostat in AUTO gets COOL because it cannot heat; a heat pump in
		// AUTO gets HEAT.
		ThermostatMode mode = (thermostat.getThermostatMode() == ThermostatMode.COOL
				|| !thermostat.isSupportedThermostatMode(ThermostatMode.HEAT)) ? ThermostatMode.COOL : ThermostatMode.HEAT;
		Class<?> editor;
		// The schedule type's ordinal is looked up in SwitchMapHolder.SCHEDULE_TYPE; 1, 2 and 3
		// pick the three fixed layouts, and any other value picks AdvancedSchedule.
		switch (SwitchMapHolder.SCHEDULE_TYPE[
				ScheduleCache.edit(thermostat).getScheduleSettings(mode).getType().ordinal()]) {
		case 1:
			editor = WeekdayWeekendSchedule.class;
			break;
		case 2:
			editor = WeekdaySatSunSchedule.class;
			break;
		case 3:
			editor = SevenDaySchedule.class;
			break;
		default:
			editor = AdvancedSchedule.class;
			break;
		}
		Intent intent = new Intent(this, editor);
		intent.putExtra("uuid", uuid);
		intent.putExtra("mode", mode.name());
		// isSetup false and request code 0 open the editor for an existing schedule.
		intent.putExtra("isSetup", false);
		startActivityForResult(intent, 0);
		overridePendingTransition(R.anim.slide_up, 0);
	}

	/**
	 * The schedule prompt was declined: it asks again after a week.
	 */
	void declineSchedulePrompt() {
		// Writing the current time restarts the week that showPrompt waits; the firmware and
		// schedule prompts share this date.
		application.getServiceHelper().setFirmwareQueryDate(uuid, new Date().getTime());
		refresh();
	}

	void clearEfficientProposal() {
		proposalPending = false;
		// Removing the fade callback stops it from running after the proposal has been answered.
		handler.removeCallbacks(proposalRunnable);
		scheduleChange = null;
		updateDisplay();
	}

	void showHoldDurationDialog() {
		showDialog(HOLD_DURATION_DIALOG);
	}

	/**
	 * At most one prompt a week per thermostat: the firmware update when the cloud announces one
	 * (the target firmware the home screen fetched) for a thermostat on the home network, else the
	 * schedule setup when it has none.
	 */
	void showPrompt() {
		// Example: declined three days ago, 259200000 ms have passed, which is less than
		// 604800000, so nothing is shown.
		if (new Date().getTime() - application.getServiceHelper().getFirmwareQueryDate(uuid) < PROMPT_INTERVAL) {
			return;
		}
		// Firmware is asked about first; the schedule prompt is shown only when no firmware prompt
		// is, so one call shows at most one dialog.
		if (dataCache.shouldNotifyFirmwareUpdate() && thermostat.isDirectlyConnected()) {
			showDialog(FIRMWARE_DIALOG);
		} else if (!thermostat.isScheduleWizzed()) {
			showDialog(SCHEDULE_INTRO_DIALOG);
		}
	}

	void startSound(int rawResource) {
		// MediaPlayer.create returns null when the resource cannot be prepared; then no sound
		// plays.
		MediaPlayer player = MediaPlayer.create(this, rawResource);
		if (player != null) {
			player.start();
		}
	}

	void showMessage(String message) {
		// The null listener lets OK just close the dialog.
		new AlertDialog.Builder(this).setMessage(message).setPositiveButton("OK", null).show();
	}

	/**
	 * Shows the progress spinner while a refresh runs or any setting in the status is being sent.
	 */
	void updateStatus(ThermostatStatus status) {
		// A manual refresh pauses the cache, so the spinner stays on while it runs even with no
		// setting pending; a null status leaves only this flag.
		boolean processing = dataCache.isPaused;
		for (ThermostatStatus.Setting setting : ThermostatStatus.Setting.values()) {
			if (status != null && status.isProcessing(setting)) {
				processing = true;
			}
		}
		refreshProgress.setVisibility(processing ? View.VISIBLE : View.GONE);
		// The button turns INVISIBLE rather than GONE, so the spinner can take its place without
		// moving the layout.
		refreshButton.setVisibility(processing ? View.INVISIBLE : View.VISIBLE);
	}

	/**
	 * While SmartShift runs the thermostat, changing its mode asks to turn SmartShift off first.
	 */
	void checkOperatingMode(AbstractSettingView options, ThermostatStatus.Setting setting) {
		// Only a mode change is stopped; fan and hold open their popups at once.
		if (setting == ThermostatStatus.Setting.MODE && thermostat.isSmartShift()) {
			showDialog(SMART_SHIFT_DIALOG);
		} else {
			applySetting(this, options, setting);
		}
	}

	void hidePopups() {
		// All popups share this container, so clearing it closes whichever one is open.
		popupContainer.removeAllViews();
	}

	/**
	 * Opens the popup of a setting (mode, fan and hold options; for the target a message with its
	 * hold), or closes it when it is open.
	 */
	static void applySetting(ThermostatView view, AbstractSettingView widget, ThermostatStatus.Setting setting) {
		// Opening or closing any popup first drops an unsent setpoint change.
		view.cancelPending();
		// Checked before hidePopups detaches the widget; a popup that was attached means this tap
		// closes it.
		boolean open = widget != null && widget.getParent() != null;
		view.hidePopups();
		if (open) {
			return;
		}
		// 1: below the buttons, pointer down; 2: beside them in landscape, pointer right.
		int windowLocation = view.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 2 : 1;
		// The popup's vertical offset is one button height plus two margins.
		int top = (int) (view.getResources().getDimension(R.dimen.popup_button_height)
				+ 2 * view.getResources().getDimension(R.dimen.popup_button_landscape_margin));
		AbstractSettingView popup;
		switch (setting) {
		case MODE:
			// Stored so the next tap on the same control can find it open and close it.
			popup = view.modeOptions = new ThermostatControlPopup(view, windowLocation, setting, view.thermostat, view, 0, top);
			break;
		case FAN:
			popup = view.fanOptions = new ThermostatControlPopup(view, windowLocation, setting, view.thermostat, view, 0, top);
			break;
		case HOLD:
			popup = view.holdSettingView = new ThermostatControlPopup(view, windowLocation, setting, view.thermostat, view, 0, top);
			break;
		default:
			// Settings without options, such as the target, show a message with the current hold
			// label.
			popup = new PopupMessage(view, windowLocation, setting, 0, 0, view.holdLabel(view.thermostat.getHoldMode()));
			break;
		}
		// The container was emptied above, so this popup is the only one showing.
		view.popupContainer.addView(popup);
		Animation slide;
		if (windowLocation == 1) {
			// The offsets are pixels: the popup slides from 40 px above to 10 px above its place
			// in 200 ms; landscape moves along x instead.
			slide = new TranslateAnimation(0, 0, -40, -10);
			slide.setAnimationListener(new SlideDownListener(view, popup));
		} else {
			slide = new TranslateAnimation(-40, -10, 0, 0);
			slide.setAnimationListener(new SlideRightListener(view, popup));
		}
		slide.setDuration(200);
		popup.startAnimation(slide);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Managed dialogs are built once per id and then reused, so only text that changes is set
		// again in onPrepareDialog.
		if (id == OPT_OUT_DIALOG) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(optOutMessage);
			builder.setPositiveButton(R.string.thermostat_view_opt_out_button, new OptOutDrDialogListener(this));
			builder.setNegativeButton(R.string.thermostat_view_cancel, null);
			return builder.create();
		} else if (id == HOLD_DURATION_DIALOG) {
			// Minutes per option; -1 holds until the next scheduled transition.
			Map<CharSequence, Integer> options = new LinkedHashMap<CharSequence, Integer>();
			options.put("next scheduled", -1);
			options.put("1 hour", 60);
			options.put("2 hours", 120);
			options.put("4 hours", 240);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.thermostat_view_hold_until_title);
			builder.setItems(options.keySet().toArray(new CharSequence[0]), new TimedHoldOptionListener(this, options));
			// Dismissing the list without a choice goes to its own listener.
			builder.setOnCancelListener(new NextScheduleCancelListener(this));
			return builder.create();
		} else if (id == SMART_SHIFT_DIALOG) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.thermostat_view_smart_shift_message);
			builder.setPositiveButton(R.string.thermostat_view_smart_shift_disable, new SmartShiftDisableListener(this));
			builder.setNegativeButton(R.string.thermostat_view_cancel, null);
			return builder.create();
		} else if (id == SCHEDULE_INTRO_DIALOG) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.thermostat_view_schedule_intro_message);
			builder.setPositiveButton(R.string.thermostat_view_schedule_intro_button, new ScheduleIntroDialogListener(this));
			builder.setNegativeButton(R.string.thermostat_view_not_now, new CancelDialogListener(this));
			return builder.create();
		} else if (id == FIRMWARE_DIALOG) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.thermostat_view_firmware_message);
			builder.setPositiveButton(R.string.thermostat_view_firmware_button, new UpdateFirmwareDialogListener(this));
			builder.setNegativeButton(R.string.thermostat_view_not_now, new FirmwareNotNowListener(this));
			return builder.create();
		}
		return super.onCreateDialog(id);
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		// The cached opt-out dialog would otherwise keep the message of the first event it showed.
		if (id == OPT_OUT_DIALOG) {
			((AlertDialog) dialog).setMessage(optOutMessage);
		}
	}
}

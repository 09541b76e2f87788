package net.lanlatra.android.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.luxproducts.deriva.thermostat.R;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import net.lanlatra.android.ThermostatFormat;
import net.lanlatra.android.model.Location;
import net.lanlatra.android.model.Thermostat;
import net.lanlatra.android.model.ThermostatMode;
import net.lanlatra.android.model.ThermostatStatus;
import net.lanlatra.android.view.schedule.ScheduleIntroView;
import net.lanlatra.android.widget.AbstractSettingView;
import net.lanlatra.android.widget.TemperatureView;

/**
 * One thermostat, opened from LocationView with its "uuid". Commands go through the
 * MercuryApplication; the screen redraws from the DataCache on every REFRESH_VIEW broadcast.
 */
public class ThermostatView extends SetAwayActivity {
	static final String TAG = ThermostatView.class.getSimpleName();

	static final int OPT_OUT_DIALOG = 601;
	static final int HOLD_DURATION_DIALOG = 606;

	String uuid;
	Thermostat thermostat;
	Location location;

	final Handler handler = new Handler();
	Runnable adjustRunnable = new HoldCheckRunnable(this);
	Runnable applySetpointRunnable = new ApplySetpointRunnable(this);
	Runnable proposalRunnable = new FadeNotificationRunnable(this);

	// The setpoint change being made: base + offset in the display unit, held until holdUntil.
	boolean useFahrenheit;
	ThermostatMode setpointMode;
	double baseSetpoint = 0.0;
	double setpointOffset = 0.0;
	Date holdUntil;
	String holdUntilLabel;

	// The efficient-schedule proposal shown after a setpoint change.
	boolean proposalPending = false;
	ThermostatScheduleEntry scheduleChange;

	// Demand-response opt-out (dialog 601).
	String optOutMessage;
	double drEventId;

	ThermostatStatus pendingStatus;

	AbstractSettingView modeOptions;
	AbstractSettingView fanOptions;
	AbstractSettingView holdSettingView;

	TextView nameView;
	TextView modeView;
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

	private ReceiverRegistry receiverRegistry;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		uuid = getIntent().getStringExtra("uuid");
		if (uuid != null) {
			thermostat = dataCache.getThermostat(uuid);
		}
		if (thermostat == null) {
			finish();
			overridePendingTransition(0, 0);
			return;
		}
		location = dataCache.getLocation(thermostat.getLocationId());

		setContentView(R.layout.thermostat_view);
		nameView = (TextView) findViewById(R.id.thermostat_name);
		modeView = (TextView) findViewById(R.id.mode);
		indoorTemp = (TemperatureView) findViewById(R.id.indoor_temp);
		targetTemp = (TemperatureView) findViewById(R.id.target_temp);
		refreshButton = findViewById(R.id.refresh_btn);
		refreshProgress = findViewById(R.id.refresh_progress);
		setpointChangePanel = findViewById(R.id.setpoint_change_panel);
		setpointUpIndicator = findViewById(R.id.setpoint_up_indicator);
		setpointDownIndicator = findViewById(R.id.setpoint_down_indicator);
		scheduleNotification = findViewById(R.id.schedule_notification);
		scheduleAcceptButton = findViewById(R.id.schedule_accept_btn);
		scheduleDeclineButton = findViewById(R.id.schedule_decline_btn);

		refreshButton.setOnClickListener(new RefreshClickListener2(this));
		targetTemp.setOnClickListener(new ThermostatTargetListener(this));
		scheduleAcceptButton.setOnClickListener(new EfficientScheduleAcceptClickListener(this));
		scheduleDeclineButton.setOnClickListener(new EfficientScheduleDeclineClickListener(this));
		findViewById(R.id.adjust_until_btn).setOnClickListener(new AdjustUntilEditClickListener(this));
		findViewById(R.id.away_btn).setOnClickListener(new AwayToggleClickListener(this));
		findViewById(R.id.mode_btn).setOnClickListener(new ChangeModeClickListener(this));
		findViewById(R.id.fan_btn).setOnClickListener(new ChangeFanClickListener(this));
		findViewById(R.id.hold_btn).setOnClickListener(new ChangeHoldListener(this));
		findViewById(R.id.opt_out_btn).setOnClickListener(new OptOutClickListener(this));
		findViewById(R.id.schedule_btn).setOnClickListener(new ThermostatScheduleListener(this));
		findViewById(R.id.settings_btn).setOnClickListener(new SettingsClickListener(this));
		findViewById(R.id.runtime_btn).setOnClickListener(new RuntimeClickListener(this));
		findViewById(R.id.program_offers_btn).setOnClickListener(new ProgramOffersClickListener(this));
		findViewById(R.id.connect_btn).setOnClickListener(new ConnectThermostatClickListener(this));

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
		receiverRegistry.register();
		refresh();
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
		Thermostat current = dataCache.getThermostat(uuid);
		if (current != null) {
			thermostat = current;
			location = dataCache.getLocation(thermostat.getLocationId());
		}
		useFahrenheit = dataCache.fahrenheit;
		// AUTO keeps the side the toggle chose; heat modes change the heat setpoint.
		if (thermostat.getThermostatMode() == ThermostatMode.COOL) {
			setpointMode = ThermostatMode.COOL;
		} else if (thermostat.getThermostatMode() != ThermostatMode.AUTO || setpointMode == null) {
			setpointMode = ThermostatMode.HEAT;
		}
		refreshButton.setVisibility(View.VISIBLE);
		refreshProgress.setVisibility(View.GONE);
		updateDisplay();
	}

	void updateDisplay() {
		Double setpoint = (setpointMode == ThermostatMode.COOL) ? thermostat.getCoolSetpoint() : thermostat.getHeatSetpoint();
		if (setpoint != null) {
			baseSetpoint = useFahrenheit ? setpoint : ThermostatFormat.fahrenheitToCelsiusHalf(setpoint);
		}
		nameView.setText(thermostat.getName());
		modeView.setText(thermostat.getThermostatMode() != null ? thermostat.getThermostatMode().getLabel() : "");
		indoorTemp.setTemperature(thermostat.getAmbientTemp(), !useFahrenheit);
		targetTemp.setTemperature(setpoint, !useFahrenheit);

		setpointChangePanel.setVisibility(setpointOffset != 0.0 ? View.VISIBLE : View.GONE);
		setpointUpIndicator.setVisibility(setpointOffset > 0.0 ? View.VISIBLE : View.GONE);
		setpointDownIndicator.setVisibility(setpointOffset < 0.0 ? View.VISIBLE : View.GONE);

		scheduleNotification.setVisibility(proposalPending ? View.VISIBLE : View.GONE);
		scheduleAcceptButton.setEnabled(scheduleChange != null);
		scheduleDeclineButton.setEnabled(scheduleChange != null);
	}

	/**
	 * True while a command for this thermostat is still being sent.
	 */
	boolean isBusy() {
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
		handler.removeCallbacks(adjustRunnable);
		setpointOffset = 0.0;
		holdUntil = null;
		holdUntilLabel = null;
		updateDisplay();
	}

	/**
	 * The heat/cool toggle only matters for an AUTO thermostat.
	 */
	boolean isEnabled() {
		return thermostat.getThermostatMode() != ThermostatMode.AUTO;
	}

	/**
	 * Switches the setpoint that a change applies to between heat and cool.
	 */
	void applyToggle() {
		setpointMode = (setpointMode == ThermostatMode.HEAT) ? ThermostatMode.COOL : ThermostatMode.HEAT;
		updateDisplay();
	}

	void setMode(ThermostatMode mode) {
		application.setThermostatMode(uuid, mode);
	}

	void openSchedule() {
		Intent intent = new Intent(this, ScheduleIntroView.class);
		intent.putExtra("uuid", uuid);
		startActivityForResult(intent, 0);
		overridePendingTransition(R.anim.slide_up, 0);
	}

	void declineSchedulePrompt() {
		refresh();
	}

	void clearEfficientProposal() {
		proposalPending = false;
		handler.removeCallbacks(proposalRunnable);
		scheduleChange = null;
		updateDisplay();
	}

	void showHoldDurationDialog() {
		showDialog(HOLD_DURATION_DIALOG);
	}

	void startSound(int rawResource) {
		MediaPlayer player = MediaPlayer.create(this, rawResource);
		if (player != null) {
			player.start();
		}
	}

	void showMessage(String message) {
		new AlertDialog.Builder(this).setMessage(message).setPositiveButton("OK", null).show();
	}

	/**
	 * Shows the progress spinner while any setting in the status is being sent.
	 */
	void updateStatus(ThermostatStatus status) {
		boolean processing = false;
		for (ThermostatStatus.Setting setting : ThermostatStatus.Setting.values()) {
			if (status != null && status.isProcessing(setting)) {
				processing = true;
			}
		}
		refreshProgress.setVisibility(processing ? View.VISIBLE : View.GONE);
		refreshButton.setVisibility(processing ? View.INVISIBLE : View.VISIBLE);
	}

	/**
	 * Mode and fan open their options; the setting widget is null when none is built.
	 */
	void checkOperatingMode(AbstractSettingView options, ThermostatStatus.Setting setting) {
		applySetting(this, options, setting);
	}

	static void applySetting(ThermostatView view, AbstractSettingView widget, ThermostatStatus.Setting setting) {
		view.cancelPending();
		if (widget != null) {
			widget.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == OPT_OUT_DIALOG) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(optOutMessage);
			builder.setPositiveButton("Opt Out", new OptOutDrDialogListener(this));
			builder.setNegativeButton("Cancel", null);
			return builder.create();
		} else if (id == HOLD_DURATION_DIALOG) {
			// Minutes per option; -1 holds until the next scheduled transition.
			Map<CharSequence, Integer> options = new LinkedHashMap<CharSequence, Integer>();
			options.put("next scheduled", -1);
			options.put("1 hour", 60);
			options.put("2 hours", 120);
			options.put("4 hours", 240);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Hold until");
			builder.setItems(options.keySet().toArray(new CharSequence[0]), new TimedHoldOptionListener(this, options));
			builder.setOnCancelListener(new NextScheduleCancelListener(this));
			return builder.create();
		}
		return super.onCreateDialog(id);
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		if (id == OPT_OUT_DIALOG) {
			((AlertDialog) dialog).setMessage(optOutMessage);
		}
	}
}

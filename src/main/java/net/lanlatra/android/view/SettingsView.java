/*
 * Loads the thermostat named by the "uuid" extra from the data cache, and closes at once, without
 * animation, when there is none. Otherwise it binds each settings row to a listener, hides the
 * humidity rows when the thermostat has no humidity control, and hides smart shift when there is
 * no smart-shift id. It builds the dialogs that those rows open, by id. Methods such as
 * updateSystem, setHumiditySetpoint, changeBatteryPreference and changeControlLock send a chosen
 * value to the application together with this uuid.
 */
package net.lanlatra.android.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.luxproducts.deriva.thermostat.R;

import java.util.ArrayList;
import java.util.List;

import net.lanlatra.android.model.BatteryProfile;
import net.lanlatra.android.model.LuxControlLock;
import net.lanlatra.android.model.Thermostat;
import net.lanlatra.android.model.ThermostatMode;
import net.lanlatra.android.view.schedule.ScheduleIntroView;

/**
 * Settings of one thermostat, opened from ThermostatView with its "uuid". Each change is sent
 * through the MercuryApplication.
 */
public class SettingsView extends BaseActivity {
	static final String TAG = SettingsView.class.getSimpleName();

	/**
	 * Dialog ids 867 to 875 are built in onCreateDialog; any other id is passed on to the
	 * superclass.
	 */
	static final int CONFIGURATION_DIALOG = 867;
	static final int BATTERY_DIALOG = 868;
	static final int CONTROL_LOCK_DIALOG = 869;
	static final int DEHUMIDIFICATION_DIALOG = 870;
	static final int HUMIDIFICATION_DIALOG = 871;
	static final int HUMIDITY_SETPOINT_DIALOG = 872;
	static final int REPEAT_SCHEDULE_DIALOG = 873;
	static final int SMART_SHIFT_ON_DIALOG = 874;
	static final int SMART_SHIFT_OFF_DIALOG = 875;

	/** Humidity setpoints offered by HUMIDITY_SETPOINT_DIALOG, in percent. */
	static final String[] HUMIDITY_SETPOINTS = { "20", "25", "30", "35", "40", "45", "50", "55", "60", "65", "70" };

	String uuid;
	Thermostat thermostat;
	RadioGroup smartShiftGroup;
	NumberPicker setpointPicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		uuid = getIntent().getStringExtra("uuid");
		if (uuid != null) {
			thermostat = dataCache.getThermostat(uuid);
		}
		// The thermostat is null when the uuid is missing or unknown. The screen then finishes
		// before any layout is set and returns, so nothing below reads the null thermostat; the
		// zero animations close it without a transition.
		if (thermostat == null) {
			finish();
			overridePendingTransition(0, 0);
			return;
		}

		setContentView(R.layout.settings_view);
		smartShiftGroup = findViewById(R.id.smart_shift_group);
		// The saved state is checked before the listener is attached, so showing it sends no
		// change.
		smartShiftGroup.check(thermostat.isSmartShift() ? R.id.on_radio : R.id.off_radio);
		smartShiftGroup.setOnCheckedChangeListener(new SmartShiftToggleListener(this));

		findViewById(R.id.rename_btn).setOnClickListener(new SettingsRenameClickListener(this));
		findViewById(R.id.away_heat_btn).setOnClickListener(new AwayHeatClickListener(this));
		findViewById(R.id.away_cool_btn).setOnClickListener(new AwayCoolClickListener(this));
		findViewById(R.id.configuration_btn).setOnClickListener(new ConfigurationClickListener(this));
		findViewById(R.id.battery_btn).setOnClickListener(new BatteryPreferenceClickListener(this));
		findViewById(R.id.control_lock_btn).setOnClickListener(new ControlLockClickListener(this));
		findViewById(R.id.humidity_mode_btn).setOnClickListener(new HumidityModeClickListener(this));
		findViewById(R.id.humidity_setpoint_btn).setOnClickListener(new HumiditySetpointClickListener(this));
		findViewById(R.id.repeat_schedule_btn).setOnClickListener(new RepeatScheduleClickListener(this));
		findViewById(R.id.firmware_btn).setOnClickListener(new FirmwareUpdateClickListener(this));
		// Both humidity rows depend on the humidity control; setHumiditySetpoint reads the
		// humidity mode from it.
		if (thermostat.getHumidityControl() == null) {
			findViewById(R.id.humidity_mode_btn).setVisibility(View.GONE);
			findViewById(R.id.humidity_setpoint_btn).setVisibility(View.GONE);
		}
		// Smart shift is offered only for a thermostat with a smart-shift schedule.
		if (thermostat.getSmartShiftId() == null) {
			findViewById(R.id.smart_shift_label).setVisibility(View.GONE);
			smartShiftGroup.setVisibility(View.GONE);
		}
	}

	/**
	 * A tap on the smart-shift row asks to confirm the change first (the radio buttons themselves
	 * take no taps).
	 */
	public void showSmartShiftDialog(View v) {
		showDialog(thermostat.isSmartShift() ? SMART_SHIFT_OFF_DIALOG : SMART_SHIFT_ON_DIALOG);
	}

	/**
	 * Checks the chosen radio button as a tap does, so SmartShiftToggleListener sends the change
	 * once (RadioGroup.check also calls it for the button it unchecks, sending the old state too).
	 */
	void confirmSmartShift(boolean on) {
		((RadioButton) findViewById(on ? R.id.on_radio : R.id.off_radio)).setChecked(true);
	}

	/**
	 * Worked cases: HEATING gives OFF and HEAT; AIR_CONDITIONING gives OFF and COOL; BOTH gives
	 * OFF, HEAT, COOL and AUTO. The list replaces the thermostat's modes through setHvacModes.
	 */
	void updateSystem(HvacSystem system) {
		// Off is always offered; auto only where the system both heats and cools.
		List<ThermostatMode> modes = new ArrayList<ThermostatMode>();
		modes.add(ThermostatMode.OFF);
		if (system != HvacSystem.AIR_CONDITIONING) {
			modes.add(ThermostatMode.HEAT);
		}
		if (system != HvacSystem.HEATING) {
			modes.add(ThermostatMode.COOL);
		}
		if (system == HvacSystem.BOTH) {
			modes.add(ThermostatMode.AUTO);
		}
		application.setHvacModes(uuid, modes);
	}

	/**
	 * The setpoint chosen in HUMIDITY_SETPOINT_DIALOG (SetpointChoiceClickListener) is the humidity
	 * level the thermostat's humidity mode works towards.
	 */
	void setHumiditySetpoint(Double setpoint) {
		// The value is cut to a whole number, so 45.0 becomes 45. The current humidity mode is
		// sent along unchanged, so only the level changes.
		application.setHumiditySetpoint(uuid, Integer.valueOf(setpoint.intValue()), thermostat.getHumidityControl().getHumidityMode());
	}

	void changeBatteryPreference(BatteryProfile batteryProfile) {
		application.postBatteryProfile(uuid, batteryProfile);
	}

	void changeControlLock(LuxControlLock controlLock) {
		application.setControlLock(uuid, controlLock);
	}

	/**
	 * Opens the guided schedule setup for this thermostat.
	 */
	void showSetupDialog() {
		Intent intent = new Intent(this, ScheduleIntroView.class);
		intent.putExtra("uuid", uuid);
		startActivityForResult(intent, 0);
		// Exit animation 0 keeps this screen still while the schedule setup slides up over it.
		overridePendingTransition(R.anim.slide_up, 0);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The three-choice dialogs use the positive, neutral and negative buttons as three
		// separate options, not as yes and no.
		if (id == CONFIGURATION_DIALOG) {
			builder.setTitle("HVAC system");
			builder.setPositiveButton(HvacSystem.HEATING.label, new SystemHeatingClickListener(this));
			builder.setNeutralButton(HvacSystem.AIR_CONDITIONING.label, new SystemAirConditioningClickListener(this));
			builder.setNegativeButton(HvacSystem.BOTH.label, new SystemBothClickListener(this));
		} else if (id == BATTERY_DIALOG) {
			builder.setTitle("Battery preference");
			builder.setPositiveButton("Optimized", new BatteryOptimizedClickListener(this));
			builder.setNeutralButton("Balanced", new BatteryBalancedClickListener(this));
			builder.setNegativeButton("High Performance", new BatteryHighPerformanceClickListener(this));
		} else if (id == CONTROL_LOCK_DIALOG) {
			builder.setTitle("Control lock");
			builder.setPositiveButton("Off", new ControlLockOffClickListener(this));
			builder.setNeutralButton("Level 1", new ControlLockLevel1ClickListener(this));
			builder.setNegativeButton("Level 2", new ControlLockLevel2ClickListener(this));
		} else if (id == DEHUMIDIFICATION_DIALOG || id == HUMIDIFICATION_DIALOG) {
			builder.setTitle(id == DEHUMIDIFICATION_DIALOG ? "Dehumidification" : "Humidification");
			// The flag given to setHumiditySetpointOff means "off", so "On" sends false and "Off"
			// sends true. Dehumidification and humidification both use this same call.
			builder.setPositiveButton("On", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					application.setHumiditySetpointOff(uuid, false);
				}
			});
			builder.setNegativeButton("Off", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					application.setHumiditySetpointOff(uuid, true);
				}
			});
		} else if (id == HUMIDITY_SETPOINT_DIALOG) {
			// The picker's values are indexes from 0 to length-1, which is 10, and each index
			// shows the matching entry, so index 5 shows "45". The field keeps this picker so its
			// chosen index can be read after the dialog closes.
			setpointPicker = new NumberPicker(this);
			setpointPicker.setMinValue(0);
			setpointPicker.setMaxValue(HUMIDITY_SETPOINTS.length - 1);
			setpointPicker.setDisplayedValues(HUMIDITY_SETPOINTS);
			builder.setTitle("Humidity setpoint (%)");
			builder.setView(setpointPicker);
			builder.setPositiveButton("Set", new SetpointChoiceClickListener(this, HUMIDITY_SETPOINTS));
			builder.setNegativeButton("Cancel", null);
		} else if (id == SMART_SHIFT_ON_DIALOG) {
			builder.setMessage("Turn Smart Shift on? It shifts your schedule to save energy.");
			builder.setPositiveButton("Turn On", new SmartShiftOnClickListener(this));
			builder.setNegativeButton("Cancel", new SmartShiftOffAltClickListener(this));
		} else if (id == SMART_SHIFT_OFF_DIALOG) {
			builder.setMessage("Turn Smart Shift off?");
			builder.setPositiveButton("Turn Off", new SmartShiftOffClickListener(this));
			builder.setNegativeButton("Cancel", new SmartShiftOnAltClickListener(this));
		} else if (id == REPEAT_SCHEDULE_DIALOG) {
			builder.setMessage("Smart Shift is active on this thermostat.");
			builder.setPositiveButton("Continue", new DialogDismissClickListener(this));
			builder.setNegativeButton("Cancel", null);
		} else {
			return super.onCreateDialog(id);
		}
		// Activity's managed dialogs call onCreateDialog only the first time an id is shown, so
		// every dialog above, setpointPicker included, is built once and then reused.
		return builder.create();
	}
}

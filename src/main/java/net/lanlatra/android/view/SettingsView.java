package net.lanlatra.android.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.NumberPicker;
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

	static final int CONFIGURATION_DIALOG = 867;
	static final int BATTERY_DIALOG = 868;
	static final int CONTROL_LOCK_DIALOG = 869;
	static final int REPEAT_SCHEDULE_DIALOG = 873;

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
		if (thermostat == null) {
			finish();
			overridePendingTransition(0, 0);
			return;
		}

		setContentView(R.layout.settings_view);
		smartShiftGroup = (RadioGroup) findViewById(R.id.smart_shift_group);
		smartShiftGroup.check(thermostat.isSmartShift() ? R.id.on_radio : R.id.off_radio);
		smartShiftGroup.setOnCheckedChangeListener(new SmartShiftToggleListener(this));

		findViewById(R.id.rename_btn).setOnClickListener(new RenameClickListener2(this));
		findViewById(R.id.away_heat_btn).setOnClickListener(new AwayHeatClickListener(this));
		findViewById(R.id.away_cool_btn).setOnClickListener(new AwayCoolClickListener(this));
		findViewById(R.id.configuration_btn).setOnClickListener(new ConfigurationClickListener(this));
		findViewById(R.id.battery_btn).setOnClickListener(new BatteryPreferenceClickListener(this));
		findViewById(R.id.control_lock_btn).setOnClickListener(new ControlLockClickListener(this));
		findViewById(R.id.humidity_mode_btn).setOnClickListener(new HumidityModeClickListener(this));
		findViewById(R.id.humidity_setpoint_btn).setOnClickListener(new HumiditySetpointClickListener(this));
		findViewById(R.id.repeat_schedule_btn).setOnClickListener(new RepeatScheduleClickListener(this));
		findViewById(R.id.firmware_btn).setOnClickListener(new FirmwareUpdateClickListener(this));
	}

	/**
	 * Sets the smart-shift radio group; SmartShiftToggleListener sends the change.
	 */
	void confirmSmartShift(boolean on) {
		smartShiftGroup.check(on ? R.id.on_radio : R.id.off_radio);
	}

	void updateSystem(HvacSystem system) {
		List<ThermostatMode> modes = new ArrayList<ThermostatMode>();
		if (system != HvacSystem.AIR_CONDITIONING) {
			modes.add(ThermostatMode.HEAT);
		}
		if (system != HvacSystem.HEATING) {
			modes.add(ThermostatMode.COOL);
		}
		application.setHvacModes(uuid, modes);
	}

	/**
	 * No command for the adjust limit exists in MercuryApplication; nothing is sent.
	 */
	void setAdjustLimit(Double limit) {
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
		overridePendingTransition(R.anim.slide_up, 0);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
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
		} else if (id == REPEAT_SCHEDULE_DIALOG) {
			builder.setMessage("Smart Shift is active on this thermostat.");
			builder.setPositiveButton("Continue", new DialogDismissClickListener(this));
			builder.setNegativeButton("Cancel", null);
		} else {
			return super.onCreateDialog(id);
		}
		return builder.create();
	}
}

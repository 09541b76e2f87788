package net.lanlatra.android.view;

import android.os.Bundle;
import android.widget.TextView;

import com.luxproducts.deriva.thermostat.R;

import net.lanlatra.android.ThermostatFormat;
import net.lanlatra.android.model.Day;
import net.lanlatra.android.model.Period;
import net.lanlatra.android.model.Schedule;
import net.lanlatra.android.model.Thermostat;
import net.lanlatra.android.model.ThermostatMode;
import net.lanlatra.android.view.schedule.ScheduleCache;

/**
 * Edits one thermostat's away target for the "mode" extra (HEAT or COOL), one degree per step
 * within the thermostat's setpoint limits (or the "minSetpoint" and "maxSetpoint" extras) and, with
 * a "deadband" extra, that far from the other mode's away target. The thermostat is the "uuid"
 * extra, or else the one last selected. Inside the schedule wizard ("isSetup" extra) it edits the
 * schedule being built, which the wizard saves, and keeps the away target no more comfortable than
 * the day temperature.
 */
public class AdjustAwayTargetView extends BaseActivity {

	private String uuid;
	private ThermostatMode mode;
	private boolean isSetup;
	private Schedule schedule;
	private double target;
	private double minSetpoint;
	private double maxSetpoint;
	private TextView targetView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adjust_away_target_view);

		uuid = getIntent().getStringExtra("uuid");
		if (uuid == null)
			uuid = application.getServiceHelper().getUuid();
		mode = ThermostatMode.valueOf(getIntent().getStringExtra("mode"));
		Thermostat thermostat = dataCache.getThermostat(uuid);
		isSetup = getIntent().getBooleanExtra("isSetup", false);
		schedule = isSetup ? ScheduleCache.schedule : thermostat.getSchedule();
		minSetpoint = getIntent().getDoubleExtra("minSetpoint", thermostat.getMinSetpoint(mode));
		maxSetpoint = getIntent().getDoubleExtra("maxSetpoint", thermostat.getMaxSetpoint(mode));
		target = schedule.getScheduleSettings(mode).getAwaySetpoint();
		// With a deadband (Carrier thermostats), the target keeps that far from the other mode's
		// away target: heat below cool, cool above heat.
		if (getIntent().hasExtra("deadband")) {
			double deadband = getIntent().getDoubleExtra("deadband", 0);
			if (mode == ThermostatMode.COOL)
				minSetpoint = Math.max(minSetpoint, schedule.getScheduleSettings(ThermostatMode.HEAT).getAwaySetpoint() + deadband);
			else
				maxSetpoint = Math.min(maxSetpoint, schedule.getScheduleSettings(ThermostatMode.COOL).getAwaySetpoint() - deadband);
		}
		// As the schedule editors keep it: cool away not below the day temperature, heat away not
		// above it (the editors set the same temperatures on every day).
		if (isSetup) {
			double day = schedule.getScheduleSettings(mode).getTemp(Day.MONDAY, Period.DAY);
			if (mode == ThermostatMode.COOL)
				minSetpoint = Math.max(minSetpoint, day);
			else
				maxSetpoint = Math.min(maxSetpoint, day);
		}

		targetView = findViewById(R.id.target_temp);
		findViewById(R.id.up_btn).setOnClickListener(new AdjustAwayTargetUpListener(this));
		findViewById(R.id.down_btn).setOnClickListener(new AdjustAwayTargetDownListener(this));
		findViewById(R.id.done_btn).setOnClickListener(new AdjustAwayTargetDoneListener(this));
		showTarget();
	}

	void increase() {
		target = Math.min(target + 1, maxSetpoint);
		showTarget();
	}

	void decrease() {
		target = Math.max(target - 1, minSetpoint);
		showTarget();
	}

	/**
	 * Keeps the target as the away setpoint of this mode in the schedule and, outside the schedule
	 * wizard, posts it; the other mode's is left as it is.
	 */
	void saveTarget() {
		schedule.getScheduleSettings(mode).setAwaySetpoint(target);
		if (!isSetup && mode == ThermostatMode.COOL)
			application.postAwaySetpoints(uuid, null, target);
		else if (!isSetup)
			application.postAwaySetpoints(uuid, target, null);
		// The schedule wizard (ScheduleAwayView) takes the target into the schedule it saves.
		setResult(RESULT_OK, getIntent().putExtra("target", target));
	}

	private void showTarget() {
		targetView.setText(ThermostatFormat.formatTemperature(target, application.getServiceHelper().isFahrenheit()));
	}
}

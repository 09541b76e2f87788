package net.lanlatra.android.view;

import android.os.Bundle;
import android.widget.TextView;

import com.luxproducts.deriva.thermostat.R;

import net.lanlatra.android.ThermostatFormat;
import net.lanlatra.android.model.Thermostat;
import net.lanlatra.android.model.ThermostatMode;

/**
 * Edits one thermostat's away target for the "mode" extra (HEAT or COOL), one degree per step
 * within the thermostat's setpoint limits (or the "minSetpoint" and "maxSetpoint" extras) and, with
 * a "deadband" extra, that far from the other mode's away target. The thermostat is the "uuid"
 * extra, or else the one last selected.
 */
public class AdjustAwayTargetView extends BaseActivity {

	private String uuid;
	private ThermostatMode mode;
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
		minSetpoint = getIntent().getDoubleExtra("minSetpoint", thermostat.getMinSetpoint(mode));
		maxSetpoint = getIntent().getDoubleExtra("maxSetpoint", thermostat.getMaxSetpoint(mode));
		target = thermostat.getSchedule().getScheduleSettings(mode).getAwaySetpoint();
		// With a deadband (Carrier thermostats), the target keeps that far from the other mode's
		// away target: heat below cool, cool above heat.
		if (getIntent().hasExtra("deadband")) {
			double deadband = getIntent().getDoubleExtra("deadband", 0);
			if (mode == ThermostatMode.COOL)
				minSetpoint = Math.max(minSetpoint, thermostat.getSchedule().getScheduleSettings(ThermostatMode.HEAT).getAwaySetpoint() + deadband);
			else
				maxSetpoint = Math.min(maxSetpoint, thermostat.getSchedule().getScheduleSettings(ThermostatMode.COOL).getAwaySetpoint() - deadband);
		}

		targetView = (TextView) findViewById(R.id.target_temp);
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
	 * Posts the target as the away setpoint of this mode; the other mode's is left as it is.
	 */
	void saveTarget() {
		if (mode == ThermostatMode.COOL)
			application.postAwaySetpoints(uuid, null, target);
		else
			application.postAwaySetpoints(uuid, target, null);
		// The schedule wizard (ScheduleAwayView) takes the target into the schedule it saves.
		setResult(RESULT_OK, getIntent().putExtra("target", target));
	}

	private void showTarget() {
		targetView.setText(ThermostatFormat.formatTemperature(target, application.getServiceHelper().isFahrenheit()));
	}
}

package net.lanlatra.android.view.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.luxproducts.deriva.thermostat.R;

import java.util.HashMap;
import java.util.Map;

import net.lanlatra.android.model.Thermostat;
import net.lanlatra.android.model.ThermostatMode;

/**
 * Guided setup, last step: the away targets of the modes the thermostat supports. Finishing saves
 * the schedule built in the wizard as set up by the guided setup and closes the wizard.
 */
public class ScheduleAwayView extends ScheduleView {

	String uuid;
	Thermostat thermostat;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		uuid = getIntent().getStringExtra("uuid");

		setContentView(R.layout.schedule_away_view);
	}

	@Override
	protected boolean initViews() {
		if (!super.initViews()) {
			return false;
		}

		thermostat = ScheduleCache.getThermostat(uuid);

		View heat = findViewById(R.id.away_heat_btn);
		heat.setOnClickListener(new AwayHeatClickListener(this));
		heat.setVisibility(thermostat.isSupportedThermostatMode(ThermostatMode.HEAT) ? View.VISIBLE : View.GONE);

		View cool = findViewById(R.id.away_cool_btn);
		cool.setOnClickListener(new AwayCoolClickListener(this));
		cool.setVisibility(thermostat.isSupportedThermostatMode(ThermostatMode.COOL) ? View.VISIBLE : View.GONE);

		findViewById(R.id.next_btn).setOnClickListener(new AwayClickListener(this));
		return true;
	}

	/**
	 * AdjustAwayTargetView hands back the away target it saved ("mode", "target"), which goes into
	 * the schedule saved at the end.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			ThermostatMode mode = ThermostatMode.valueOf(data.getStringExtra("mode"));
			ScheduleCache.schedule.getScheduleSettings(mode).setAwaySetpoint(data.getDoubleExtra("target", 0));
		}
	}

	void onButtonClicked() {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("alreadyWizzed", Boolean.valueOf(thermostat.isScheduleWizzed()).toString());
		paramMap.put("copied", Boolean.FALSE.toString());
		FlurryAgent.logEvent("Finished guided schedule setup", paramMap);

		thermostat.setSchedule(ScheduleCache.schedule);
		thermostat.setIsScheduleWizzed(true);
		ScheduleSync.submit(uuid, thermostat.getLocationId(), ScheduleCache.schedule, true);
		ScheduleCache.schedule = null;

		setResult(8235, null);
		finish();
	}
}

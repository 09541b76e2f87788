package net.lanlatra.android.view.schedule;

import android.content.Intent;
import android.os.Bundle;

import com.luxproducts.deriva.thermostat.R;

import net.lanlatra.android.model.ScheduleType;
import net.lanlatra.android.model.Thermostat;
import net.lanlatra.android.model.ThermostatMode;

/**
 * Guided setup: the choice of schedule type for thermostat uuid. The choice opens that type's
 * editor in setup mode, with the tutorial, on a copy of the thermostat's schedule.
 */
public class ScheduleTypeView extends ScheduleView {

	String uuid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		uuid = getIntent().getStringExtra("uuid");

		setContentView(R.layout.schedule_type_view);
	}

	@Override
	protected boolean initViews() {
		if (!super.initViews()) {
			return false;
		}

		findViewById(R.id.weekday_weekend_btn).setOnClickListener(new ScheduleTypeClickListener(this, ScheduleType.WEEKDAY_WEEKEND));
		findViewById(R.id.weekday_sat_sun_btn).setOnClickListener(new ScheduleTypeClickListener(this, ScheduleType.WEEKDAY_SATURDAY_SUNDAY));
		findViewById(R.id.seven_day_btn).setOnClickListener(new ScheduleTypeClickListener(this, ScheduleType.SEVEN_DAY));
		return true;
	}

	/** The editor screen of a schedule type. */
	static Class<? extends AbstractSchedule> editorFor(ScheduleType type) {
		switch (type) {
		case WEEKDAY_WEEKEND:
			return WeekdayWeekendSchedule.class;
		case WEEKDAY_SATURDAY_SUNDAY:
			return WeekdaySatSunSchedule.class;
		case SEVEN_DAY:
			return SevenDaySchedule.class;
		default:
			return AdvancedSchedule.class;
		}
	}

	/**
	 * Opens the editor of the chosen type, for heat when the thermostat heats and for cool
	 * otherwise. A thermostat without a schedule starts from the default schedule.
	 */
	void openEditor(ScheduleType type) {
		Thermostat thermostat = ScheduleCache.getThermostat(uuid);
		ScheduleCache.edit(thermostat);

		ThermostatMode mode = thermostat.isSupportedThermostatMode(ThermostatMode.HEAT) ? ThermostatMode.HEAT : ThermostatMode.COOL;

		Intent intent = new Intent(this, editorFor(type));
		intent.putExtra("uuid", uuid);
		intent.putExtra("mode", mode.name());
		intent.putExtra("isSetup", true);
		intent.putExtra("isTutorial", true);
		startActivityForResult(intent, 0);
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}
}

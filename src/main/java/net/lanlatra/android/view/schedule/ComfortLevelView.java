package net.lanlatra.android.view.schedule;

import android.content.Intent;
import android.os.Bundle;

import com.luxproducts.deriva.thermostat.R;

import net.lanlatra.android.model.ThermostatMode;

/**
 * Guided setup: the comfort level step before the schedule of mode (COOL after the heat
 * schedule). Going on opens that mode's editor, of the type the first editor saved.
 */
public class ComfortLevelView extends ScheduleView {

	String uuid;
	ThermostatMode mode;
	EfficiencyLevel comfortLevel = EfficiencyLevel.STANDARD;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		uuid = getIntent().getStringExtra("uuid");
		mode = ThermostatMode.valueOf(getIntent().getStringExtra("mode"));

		setContentView(R.layout.comfort_level_view);
	}

	@Override
	protected boolean initViews() {
		if (!super.initViews()) {
			return false;
		}

		findViewById(R.id.next_btn).setOnClickListener(new ComfortLevelNextListener(this));
		return true;
	}

	void resetComfortLevel() {
		comfortLevel = EfficiencyLevel.STANDARD;
	}

	/**
	 * Goes on to the editor of the view's mode; confirmed is false when the chosen level was
	 * declined and reset.
	 */
	static void applyConfirmation(ComfortLevelView view, boolean confirmed) {
		Intent intent = new Intent(view, ScheduleTypeView.editorFor(
				ScheduleCache.schedule.getScheduleSettings(ThermostatMode.HEAT).getType()));
		intent.putExtra("uuid", view.uuid);
		intent.putExtra("mode", view.mode.name());
		intent.putExtra("isSetup", true);
		view.startActivityForResult(intent, 0);
		view.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}
}

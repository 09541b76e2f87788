package net.lanlatra.android.view.schedule;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.luxproducts.deriva.thermostat.R;

import net.lanlatra.android.model.Day;
import net.lanlatra.android.model.Period;
import net.lanlatra.android.model.ScheduleSettings;
import net.lanlatra.android.model.ThermostatMode;

/**
 * Guided setup: the comfort level step before the schedule of mode (COOL after the heat
 * schedule). Each EfficiencyLevel away from STANDARD moves the mode's temperatures by
 * LEVEL_STEP degrees F, towards savings for the efficient levels; a level below STANDARD is
 * confirmed first. Going on opens that mode's editor, of the type the first editor saved.
 */
public class ComfortLevelView extends ScheduleView {

	private static final int CONFIRM_DIALOG = 1;
	/** Degrees F per comfort level. */
	private static final double LEVEL_STEP = 2;

	String uuid;
	ThermostatMode mode;
	EfficiencyLevel comfortLevel = EfficiencyLevel.STANDARD;
	/** The mode's settings as the wizard brought them here; each level is applied to these. */
	private ScheduleSettings baseSettings;
	private RadioGroup levels;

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

		baseSettings = new ScheduleSettings(mode, ScheduleCache.schedule.getScheduleSettings(mode));
		levels = findViewById(R.id.comfort_levels);
		findViewById(R.id.next_btn).setOnClickListener(new ComfortLevelNextListener(this));
		return true;
	}

	/** Takes the checked level; one less efficient than STANDARD asks for confirmation first. */
	void confirmComfortLevel() {
		comfortLevel = EfficiencyLevel.values()[levels.indexOfChild(findViewById(levels.getCheckedRadioButtonId()))];
		if (comfortLevel.ordinal() > EfficiencyLevel.STANDARD.ordinal()) {
			showDialog(CONFIRM_DIALOG);
		} else {
			applyConfirmation(this, true);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == CONFIRM_DIALOG) {
			return new AlertDialog.Builder(this)
				.setMessage("This comfort level raises your energy costs. Keep it?")
				.setPositiveButton("Keep", new ComfortLevelConfirmListener(this))
				.setNegativeButton("Use Standard", new ComfortLevelCancelListener(this))
				.create();
		}
		return super.onCreateDialog(id);
	}

	void resetComfortLevel() {
		comfortLevel = EfficiencyLevel.STANDARD;
		levels.check(R.id.comfort_standard);
	}

	/**
	 * Applies the comfort level to the mode's temperatures and goes on to the editor of the
	 * view's mode; confirmed is false when the chosen level was declined and reset.
	 */
	static void applyConfirmation(ComfortLevelView view, boolean confirmed) {
		ScheduleSettings settings = new ScheduleSettings(view.mode, view.baseSettings);
		// Efficient levels warm a cool schedule and cool a heat schedule.
		double offset = (EfficiencyLevel.STANDARD.ordinal() - view.comfortLevel.ordinal()) * LEVEL_STEP;
		if (view.mode == ThermostatMode.HEAT) {
			offset = -offset;
		}
		double[] temps = new double[5];
		for (Period period : Period.values()) {
			temps[period.ordinal()] = settings.getTemp(Day.MONDAY, period) + offset;
		}
		temps[4] = settings.getAwaySetpoint() + offset;
		settings.setTemps(temps);
		ScheduleCache.schedule.putScheduleSettings(view.mode, settings);

		Intent intent = new Intent(view, ScheduleTypeView.editorFor(
				ScheduleCache.schedule.getScheduleSettings(ThermostatMode.HEAT).getType()));
		intent.putExtra("uuid", view.uuid);
		intent.putExtra("mode", view.mode.name());
		intent.putExtra("isSetup", true);
		view.startActivityForResult(intent, 0);
		view.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}
}

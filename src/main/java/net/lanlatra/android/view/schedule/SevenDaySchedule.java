package net.lanlatra.android.view.schedule;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import net.lanlatra.android.model.Period;
import net.lanlatra.android.model.ScheduleType;
import net.lanlatra.android.widget.PointerSide;

/**
 * A screen that provides a UI for setting the schedule of each of the seven days of the week, one
 * day at a time, with the guided tutorial of the other editors.
 */
public class SevenDaySchedule extends AdvancedSchedule {

	@Override
	public void onCreate(Bundle autoSave) {
		super.onCreate(autoSave);

		this.scheduleType = ScheduleType.SEVEN_DAY;

		// Tutorial order: the checkbox comes before the schedule.
		this.tutorialViews = new View[] {
				this.dayCheck, this.daySchedule
		};
	}

	@Override
	protected void populateViews() {
		if (this.isTutorial) {
			if (this.tutorialViews[this.tutorialView] == this.dayCheck) {
				handler.post(new SevenDayLeftSwipeTask(this));

				this.daySchedule.setVisibility(View.INVISIBLE);
				this.daySchedule.setSelection(0);

			} else if (this.tutorialViews[this.tutorialView] == this.daySchedule) {
				handler.post(new SevenDayTempHideTask(this));

				this.daySchedule.setSelection(this.tutorialPeriod);
			}
		}

		super.populateViews();
	}

	@Override
	protected void checkTutorialStep(View trigger) {
		super.checkTutorialStep(trigger);

		this.axis.setPeriodEnabled(this.daySchedule.isPeriodEnabled(Period.DAY), Period.DAY);
		this.axis.setPeriodEnabled(this.daySchedule.isPeriodEnabled(Period.EVENING), Period.EVENING);
	}

	@Override
	public boolean isLocked() {
		if (this.tutorialView >= this.tutorialViews.length) {
			clearTips();
			return false;
		}

		if (this.tutorialViews[this.tutorialView] == this.dayCheck) {
			this.tutorialView++;
			this.daySchedule.setVisibility(View.VISIBLE);
			this.daySchedule.refresh();
			return true;

		} else if (this.tutorialViews[this.tutorialView] == this.daySchedule) {
			// Only a selected night period moves the tutorial on
			switch (this.daySchedule.getSelectedPeriod()) {
			case MORNING:
				this.axis.setPeriodEnabled(false, Period.MORNING);
				return true;
			case DAY:
				this.axis.setPeriodEnabled(false, Period.DAY);
				return true;
			case EVENING:
				this.axis.setPeriodEnabled(false, Period.EVENING);
				return true;
			case NIGHT:
				this.axis.setPeriodEnabled(false, Period.NIGHT);
				break;
			}

			// Last step: tutorial mode ends and the next button becomes "Done".
			this.isTutorial = false;
			this.tutorialView++;
			this.axis.setEditable(true);
			this.showTutorial();

			this.nextButton.setSelected(true);
			this.nextButton.setText("Done");
			return true;
		}

		return true;
	}

	@Override
	protected void showTutorial() {
		super.showTutorial();

		if (!this.isSetup) {
			int orientation = getResources().getConfiguration().orientation;
			PointerSide side = (orientation == Configuration.ORIENTATION_PORTRAIT) ? PointerSide.UP : PointerSide.LEFT;
			this.showHomeTip(this.dayCheck, side);

			this.daySchedule.selectPeriod(Period.NIGHT);
		}
	}
}

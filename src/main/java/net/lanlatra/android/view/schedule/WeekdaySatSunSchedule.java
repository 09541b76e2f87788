/*
 * Screen for editing a schedule kept as three groups: weekdays, Saturday and Sunday. Each group
 * has a DaySchedule, a home checkbox and a label. onCreate looks up these views and sets
 * tutorialViews as the ordered tutorial steps. populateViews positions the labels from measured
 * widths, binds each group and, in tutorial mode, hides every group past the current step.
 * isLocked moves tutorialView forward to reveal the groups in turn, and applySetpoints saves the
 * three groups' times at indices 0, 1 and 2 before the base class runs.
 */
package net.lanlatra.android.view.schedule;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.luxproducts.deriva.thermostat.R;

import net.lanlatra.android.model.Day;
import net.lanlatra.android.model.Period;
import net.lanlatra.android.model.ScheduleType;
import net.lanlatra.android.widget.PointerSide;

public class WeekdaySatSunSchedule extends AbstractSchedule {
	
	/**
	 * Schedule editors for the three groups. Weekdays are bound with Day.MONDAY, and the other two
	 * with their own day.
	 */
	DaySchedule weekdaySchedule;
	DaySchedule saturdaySchedule;
	DaySchedule sundaySchedule;
	
	/**
	 * Home checkboxes. Each one is its own tutorial step, placed just before its group's schedule
	 * in tutorialViews.
	 */
	CheckBox weekdayCheck;
	CheckBox saturdayCheck;
	CheckBox sundayCheck;
	
	/**
	 * Column labels whose left margins are computed in populateViews.
	 */
	private TextView weekdayLabel;
	private TextView saturdayLabel;
	private TextView sundayLabel;
	
    @Override
    public void onCreate(Bundle autoSave) {
    	super.onCreate(autoSave);

    	setContentView(R.layout.weekday_saturday_sunday_schedule_view);
    	
    	this.weekdayLabel = ((TextView) this.findViewById(R.id.weekday_label));
    	this.saturdayLabel = ((TextView) this.findViewById(R.id.saturday_label));
    	this.sundayLabel = ((TextView) this.findViewById(R.id.sunday_label));
    	
    	this.weekdayCheck = ((CheckBox) this.findViewById(R.id.weekday_home));
    	this.saturdayCheck = ((CheckBox) this.findViewById(R.id.saturday_home));
    	this.sundayCheck = ((CheckBox) this.findViewById(R.id.sunday_home));
    	
    	this.weekdaySchedule = ((DaySchedule) this.findViewById(R.id.weekday_schedule));
    	this.saturdaySchedule = ((DaySchedule) this.findViewById(R.id.saturday_schedule));
    	this.sundaySchedule = ((DaySchedule) this.findViewById(R.id.sunday_schedule));

    	// This order defines the tutorial. populateViews and isLocked compare
    	// tutorialViews[tutorialView] by identity with these fields, so reordering or dropping an
    	// entry changes what is hidden and when steps advance.
    	this.tutorialViews = new View[] {
    			this.weekdayCheck, this.weekdaySchedule,
    			this.saturdayCheck, this.saturdaySchedule,
    			this.sundayCheck, this.sundaySchedule
    	};
    }
    
    @Override
    protected void populateViews() {
		// The weekday label starts right after the axis, so its left margin is the axis's measured
		// width.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.weekdayLabel.getLayoutParams();
		
		// The axis is measured against the editor's measured size so that the width read next is
		// current.
		this.axis.measure(this.editor.getMeasuredWidth(), this.editor.getMeasuredHeight());
		lp.leftMargin = this.axis.getMeasuredWidth();
		this.weekdayLabel.setLayoutParams(lp);
		
		this.weekdayLabel.measure(this.editor.getMeasuredWidth(), this.editor.getMeasuredHeight());
		this.saturdayLabel.measure(this.editor.getMeasuredWidth(), this.editor.getMeasuredHeight());
		
		int w = this.axis.getMeasuredWidth();
		w += this.weekdayLabel.getMeasuredWidth();
		
		// Centres the Saturday label between the weekday label's right edge (w) and the Sunday
		// label's left edge. For example, axis 60, weekday label 100, Sunday left 400 and Saturday
		// width 80 give w = 160, remaining = 240, and a margin of 160 + (240 - 80) / 2 = 240.
		// getLeft comes from the last layout pass, so this depends on a layout having happened.
		int remaining = this.sundayLabel.getLeft() - w;
		lp = (RelativeLayout.LayoutParams) this.saturdayLabel.getLayoutParams();
		lp.leftMargin = w + (remaining - this.saturdayLabel.getMeasuredWidth()) / 2;
		this.saturdayLabel.setLayoutParams(lp);
    	
    	// Each group is bound to its checkbox and one representative day, with Day.MONDAY standing
    	// for all weekdays.
    	bindDaySchedule(this.weekdaySchedule, this.weekdayCheck, Day.MONDAY);
    	bindDaySchedule(this.saturdaySchedule, this.saturdayCheck, Day.SATURDAY);
    	bindDaySchedule(this.sundaySchedule, this.sundayCheck, Day.SUNDAY);
    	
    	// Some hoops to jump through for the tutorial
    	if (this.isTutorial) {
    		// In tutorial mode, the current step decides what is visible. Each branch posts its
    		// own task to handler, shows the current step and hides every group past it, resetting
    		// hidden schedules to selection 0. On this first step even the weekday schedule is
    		// hidden.
    		if (this.tutorialViews[this.tutorialView] == this.weekdayCheck) {
    			handler.post(new WeekdaySatSunLeftSwipeTask(this));
    			
    			this.weekdaySchedule.setVisibility(View.INVISIBLE);
    	    	this.weekdaySchedule.setSelection(0);
    	    	
    	    	this.saturdayLabel.setVisibility(View.INVISIBLE);
    	    	this.saturdayCheck.setVisibility(View.INVISIBLE);
    	    	this.saturdaySchedule.setVisibility(View.INVISIBLE);
    			this.saturdaySchedule.setSelection(0);
    			
    			this.sundayLabel.setVisibility(View.INVISIBLE);
    	    	this.sundayCheck.setVisibility(View.INVISIBLE);
    			this.sundaySchedule.setVisibility(View.INVISIBLE);
    			this.sundaySchedule.setSelection(0);
    			
    			
    		} else if (this.tutorialViews[this.tutorialView] == this.weekdaySchedule) {
    			handler.post(new WeekdaySatSunTempHideTask(this));

    			// On a schedule step, that schedule shows tutorialPeriod as selected, and the
    			// groups after it stay hidden.
    			this.weekdaySchedule.setSelection(this.tutorialPeriod);
    			
    			this.saturdayLabel.setVisibility(View.INVISIBLE);
    			this.saturdayCheck.setVisibility(View.INVISIBLE);
    			this.saturdaySchedule.setVisibility(View.INVISIBLE);
    			this.saturdaySchedule.setSelection(0);
    			
    			this.sundayLabel.setVisibility(View.INVISIBLE);
    	    	this.sundayCheck.setVisibility(View.INVISIBLE);
    			this.sundaySchedule.setVisibility(View.INVISIBLE);
    			this.sundaySchedule.setSelection(0);
    			
    		} else if (this.tutorialViews[this.tutorialView] == this.saturdayCheck) {
    			// On the Saturday checkbox step, its schedule and all Sunday views are hidden.
    			handler.post(new WeekdaySatSunSecondLeftSwipeTask(this));
    			
    			this.saturdaySchedule.setVisibility(View.INVISIBLE);
    			this.saturdaySchedule.setSelection(0);
    			
    			this.sundayLabel.setVisibility(View.INVISIBLE);
    	    	this.sundayCheck.setVisibility(View.INVISIBLE);
    			this.sundaySchedule.setVisibility(View.INVISIBLE);
    			this.sundaySchedule.setSelection(0);
    			
    		} else if (this.tutorialViews[this.tutorialView] == this.saturdaySchedule) {
    			handler.post(new WeekdaySatSunSecondTempHideTask(this));

    			this.saturdaySchedule.setSelection(this.tutorialPeriod);
    			
    			this.sundayLabel.setVisibility(View.INVISIBLE);
    	    	this.sundayCheck.setVisibility(View.INVISIBLE);
    			this.sundaySchedule.setVisibility(View.INVISIBLE);
    			this.sundaySchedule.setSelection(0);
    			
    		} else if (this.tutorialViews[this.tutorialView] == this.sundayCheck) {
    			// On the Sunday checkbox step, only the Sunday schedule is hidden.
    			handler.post(new WeekdaySatSunThirdLeftSwipeTask(this));
    			
    			this.sundaySchedule.setVisibility(View.INVISIBLE);
    			this.sundaySchedule.setSelection(0);
    			
    		} else if (this.tutorialViews[this.tutorialView] == this.sundaySchedule) {
    			handler.post(new WeekdaySatSunThirdTempHideTask(this));

    			// On the last step, every group is visible.
    			this.sundaySchedule.setSelection(this.tutorialPeriod);
    		}
    	}

    	super.populateViews();
    }
    
    /**
     * After the base step check, this recomputes the axis's DAY and EVENING flags. MORNING and
     * NIGHT are not touched here.
     */
    @Override
    protected void checkTutorialStep(View trigger) {
    	super.checkTutorialStep(trigger);
    	
		// A period shows as enabled on the axis only when it is enabled in all three groups. For
		// example, if Saturday has DAY disabled, DAY is disabled on the axis.
		this.axis.setPeriodEnabled(this.weekdaySchedule.isPeriodEnabled(Period.DAY)
				&& this.saturdaySchedule.isPeriodEnabled(Period.DAY)
				&& this.sundaySchedule.isPeriodEnabled(Period.DAY), Period.DAY);
		
		this.axis.setPeriodEnabled(this.weekdaySchedule.isPeriodEnabled(Period.EVENING)
				&& this.saturdaySchedule.isPeriodEnabled(Period.EVENING)
				&& this.sundaySchedule.isPeriodEnabled(Period.EVENING), Period.EVENING);
    }
    
    @Override
    public boolean isLocked() {
    	// Once past the last tutorial step the screen unlocks: the tips are cleared and false
    	// is returned. Every other path returns true.
    	if (this.tutorialView >= this.tutorialViews.length) {
    		clearTips();
    		return false;
    	}
    	
    	// Special case for this schedule
    	if (this.tutorialViews[this.tutorialView] == this.weekdayCheck) {
    		// A checkbox step advances at once and reveals its group's schedule, refreshing it now
    		// that it is visible.
    		this.tutorialView++;
    		this.weekdaySchedule.setVisibility(View.VISIBLE);
    		this.weekdaySchedule.refresh();
    		return true;
    		
    	} else if (this.tutorialViews[this.tutorialView] == this.weekdaySchedule) {
    		// Only a selected night period moves the tutorial on
    		switch (this.weekdaySchedule.getSelectedPeriod()) {
    		// Any selection other than NIGHT disables that period on the axis and keeps the screen
    		// on this step.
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
    			// NIGHT also disables its axis entry, then leaves the switch so the step advances.
    			break;
    		}
    		
    		this.tutorialView++;

    		// The home tip moves to the next group's checkbox, and that label and checkbox appear.
    		// Its schedule stays hidden until that checkbox step passes.
    		this.showHomeTip(this.saturdayCheck, PointerSide.RIGHT);
    		
    		this.saturdayLabel.setVisibility(View.VISIBLE);
    		this.saturdayCheck.setVisibility(View.VISIBLE);
    		return true;
    		
    	} else if (this.tutorialViews[this.tutorialView] == this.saturdayCheck) {
    		this.tutorialView++;
    		this.saturdaySchedule.setVisibility(View.VISIBLE);
    		this.saturdaySchedule.refresh();
    		return true;
    		
    	} else if (this.tutorialViews[this.tutorialView] == this.saturdaySchedule) {
    		// Same rule as the weekday schedule step: only a NIGHT selection advances.
    		switch (this.saturdaySchedule.getSelectedPeriod()) {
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
    		
    		this.tutorialView++;
    		
    		this.showHomeTip(this.sundayCheck, PointerSide.RIGHT);
    		
    		this.sundayLabel.setVisibility(View.VISIBLE);
    		this.sundayCheck.setVisibility(View.VISIBLE);
    		return true;
    		
    	} else if (this.tutorialViews[this.tutorialView] == this.sundayCheck) {
    		this.tutorialView++;
    		this.sundaySchedule.setVisibility(View.VISIBLE);
    		this.sundaySchedule.refresh();
    		return true;
    		
    	} else if (this.tutorialViews[this.tutorialView] == this.sundaySchedule) {
    		switch (this.sundaySchedule.getSelectedPeriod()) {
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
    		
    		// On the final step, tutorial mode ends and tutorialView reaches the array length, so
    		// the next isLocked call clears tips and returns false. The axis becomes editable, and
    		// the next button is selected and reads Done.
    		this.isTutorial = false;
    		this.tutorialView++;
    		this.axis.setEditable(true);
    		this.showTutorial();
    		
    		this.nextButton.setSelected(true);
    		this.nextButton.setText("Done");
    		return true;
    	}
    	
		// With the six steps built in onCreate, every entry is matched above, so this line is not
		// reached.
		return true;
    }
    
    /**
     * Outside setup, after the base tutorial is shown, this adds a home tip on the Saturday
     * checkbox and selects NIGHT on the Saturday schedule. The tip points right in portrait and up
     * in any other orientation.
     */
    @Override
    protected void showTutorial() {
    	super.showTutorial();
    	
    	if (!this.isSetup) {
    		int orientation = getResources().getConfiguration().orientation;
    		PointerSide side = (orientation == Configuration.ORIENTATION_PORTRAIT) ? PointerSide.RIGHT : PointerSide.UP;
    		this.showHomeTip(this.saturdayCheck, side);
    		
    		this.saturdaySchedule.selectPeriod(Period.NIGHT);
    	}
    }

    @Override
    protected void applySetpoints() {
    	// Times are saved under WEEKDAY_SATURDAY_SUNDAY at index 0 for weekdays, 1 for Saturday
    	// and 2 for Sunday, before the base class applies setpoints.
    	saveTimes(this.weekdaySchedule.getSchedule(), ScheduleType.WEEKDAY_SATURDAY_SUNDAY, 0);
    	saveTimes(this.saturdaySchedule.getSchedule(), ScheduleType.WEEKDAY_SATURDAY_SUNDAY, 1);
    	saveTimes(this.sundaySchedule.getSchedule(), ScheduleType.WEEKDAY_SATURDAY_SUNDAY, 2);
    	
		super.applySetpoints();
    }
}

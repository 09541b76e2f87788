/*
 * Screen for editing a schedule kept as two groups, weekdays and weekend, each with a DaySchedule,
 * a home checkbox and a label. onCreate sets tutorialViews as four steps. populateViews places the
 * weekday label, binds weekdays with Day.MONDAY and the weekend with Day.SATURDAY, and in tutorial
 * mode hides what lies past the current step. isLocked moves through the steps, and applySetpoints
 * saves the groups' times at indices 0 and 1.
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

/**
 * A screen that provides a UI for setting the weekday/weekend schedule
 */
public class WeekdayWeekendSchedule extends AbstractSchedule {
	
	private static final String TAG = WeekdayWeekendSchedule.class.getSimpleName();
	
	/**
	 * Schedule editors for the two groups, bound in populateViews.
	 */
	DaySchedule weekdaySchedule;
	DaySchedule weekendSchedule;
	
	CheckBox weekdayCheck;
	CheckBox weekendCheck;
	
	private TextView weekdayLabel;
	private TextView weekendLabel;
	
    @Override
    public void onCreate(Bundle autoSave) {
    	super.onCreate(autoSave);
    	
    	setContentView(R.layout.weekday_weekend_schedule_view);
    	
    	this.weekdayLabel = ((TextView) this.findViewById(R.id.weekday_label));
    	this.weekendLabel = ((TextView) this.findViewById(R.id.weekend_label));
    	
    	this.weekdayCheck = ((CheckBox) this.findViewById(R.id.weekday_home));
    	this.weekendCheck = ((CheckBox) this.findViewById(R.id.weekend_home));
    	
    	this.weekdaySchedule = ((DaySchedule) this.findViewById(R.id.weekday_schedule));
    	this.weekendSchedule = ((DaySchedule) this.findViewById(R.id.weekend_schedule));

    	// This is the step order. populateViews and isLocked compare tutorialViews[tutorialView]
    	// by identity with these fields, so each checkbox step comes before its schedule.
    	this.tutorialViews = new View[] {
    			this.weekdayCheck, this.weekdaySchedule,
    			this.weekendCheck, this.weekendSchedule
    	};
    }
    
    @Override
    protected void populateViews() {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.weekdayLabel.getLayoutParams();
		
		this.axis.measure(this.editor.getMeasuredWidth(), this.editor.getMeasuredHeight());
		// The label sits 20 dp past the axis, converted by display density and truncated by the
		// cast. An axis of 60 px at density 2.0 gives 60 + 40 = 100; at density 1.33 the offset is
		// 26.6, cut to 26.
		lp.leftMargin = this.axis.getMeasuredWidth() + (int) (20 * getResources().getDisplayMetrics().density);
		this.weekdayLabel.setLayoutParams(lp);
    	
    	// Each group gets one representative day: Day.MONDAY for weekdays and Day.SATURDAY for the
    	// weekend.
    	bindDaySchedule(this.weekdaySchedule, this.weekdayCheck, Day.MONDAY);
    	bindDaySchedule(this.weekendSchedule, this.weekendCheck, Day.SATURDAY);
    	
    	// Some hoops jumping through for the tutorial mode
       	if (this.isTutorial) {
    		// In tutorial mode, each branch posts its own task to handler and hides the groups
    		// past the current step, resetting hidden schedules to selection 0. On this first step
    		// even the weekday schedule is hidden.
    		if (this.tutorialViews[this.tutorialView] == this.weekdayCheck) {
    			handler.post(new WeekdayWeekendLeftSwipeTask(this));
    			
    			this.weekdaySchedule.setVisibility(View.INVISIBLE);
    	    	this.weekdaySchedule.setSelection(0);
    	    	
    	    	this.weekendLabel.setVisibility(View.INVISIBLE);
    	    	this.weekendCheck.setVisibility(View.INVISIBLE);
    	    	this.weekendSchedule.setVisibility(View.INVISIBLE);
    	    	this.weekendSchedule.setSelection(0);
    			
    		} else if (this.tutorialViews[this.tutorialView] == this.weekdaySchedule) {
    			handler.post(new WeekdayWeekendTempHideTask(this));

    			// On the weekday schedule step, tutorialPeriod is shown selected while the weekend
    			// group stays hidden.
    			this.weekdaySchedule.setSelection(this.tutorialPeriod);
    			
    			this.weekendLabel.setVisibility(View.INVISIBLE);
    	    	this.weekendCheck.setVisibility(View.INVISIBLE);
    	    	this.weekendSchedule.setVisibility(View.INVISIBLE);
    	    	this.weekendSchedule.setSelection(0);
    			
    		} else if (this.tutorialViews[this.tutorialView] == this.weekendCheck) {
    			handler.post(new WeekdayWeekendSecondLeftSwipeTask(this));
    			
    			// On the weekend checkbox step, only the weekend schedule is hidden.
    			this.weekendSchedule.setVisibility(View.INVISIBLE);
    	    	this.weekendSchedule.setSelection(0);
    			
    		} else if (this.tutorialViews[this.tutorialView] == this.weekendSchedule) {
    			handler.post(new WeekdayWeekendSecondTempHideTask(this));

    			// On the last step, both groups are visible.
    			this.weekendSchedule.setSelection(this.tutorialPeriod);
    		}
    	}

    	super.populateViews();
    }
    
    @Override
    protected void checkTutorialStep(View trigger) {
    	super.checkTutorialStep(trigger);
    	
		// DAY and EVENING show as enabled on the axis only when they are enabled in both groups.
		// MORNING and NIGHT are not touched here.
		this.axis.setPeriodEnabled(this.weekdaySchedule.isPeriodEnabled(Period.DAY)
				&& this.weekendSchedule.isPeriodEnabled(Period.DAY), Period.DAY);
		this.axis.setPeriodEnabled(this.weekdaySchedule.isPeriodEnabled(Period.EVENING)
				&& this.weekendSchedule.isPeriodEnabled(Period.EVENING), Period.EVENING);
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
    		// This checkbox step advances at once and reveals the weekday schedule, refreshing it.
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
    			break;
    		}
    		
    		this.tutorialView++;

    		// The home tip moves to the weekend checkbox, and its label and checkbox appear. The
    		// weekend schedule stays hidden until that checkbox step.
    		this.showHomeTip(this.weekendCheck, PointerSide.RIGHT);
    		
    		this.weekendLabel.setVisibility(View.VISIBLE);
    		this.weekendCheck.setVisibility(View.VISIBLE);
    		return true;
    		
    	} else if (this.tutorialViews[this.tutorialView] == this.weekendCheck) {
    		this.tutorialView++;
    		this.weekendSchedule.setVisibility(View.VISIBLE);
    		this.weekendSchedule.refresh();
    		return true;
    		
    	} else if (this.tutorialViews[this.tutorialView] == this.weekendSchedule) {
    		switch (this.weekendSchedule.getSelectedPeriod()) {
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
    		// the next isLocked call clears tips and returns false. The axis becomes editable and
    		// the next button reads Done.
    		this.isTutorial = false;
    		this.tutorialView++;
    		this.axis.setEditable(true);
    		this.showTutorial();
    		
    		this.nextButton.setSelected(true);
    		this.nextButton.setText("Done");
    		return true;
    	}
    	
		// With the four steps built in onCreate, each entry is matched above, so this line is not
		// reached.
		return true;
    }
    
    @Override
    protected void showTutorial() {
    	super.showTutorial();
    	
    	if (!this.isSetup) {
    		int orientation = getResources().getConfiguration().orientation;
    		// Outside setup, the home tip goes on the weekday checkbox, pointing up in portrait
    		// and left otherwise, and the weekend schedule gets NIGHT selected.
    		PointerSide side = (orientation == Configuration.ORIENTATION_PORTRAIT) ? PointerSide.UP : PointerSide.LEFT;
    		this.showHomeTip(this.weekdayCheck, side);
    		
    		this.weekendSchedule.selectPeriod(Period.NIGHT);
    	}
    }
    
    @Override
    protected void applySetpoints() {
    	// Weekday times are saved under WEEKDAY_WEEKEND at index 0 and weekend times at index 1,
    	// before the base class applies setpoints.
    	saveTimes(this.weekdaySchedule.getSchedule(), ScheduleType.WEEKDAY_WEEKEND, 0);
    	saveTimes(this.weekendSchedule.getSchedule(), ScheduleType.WEEKDAY_WEEKEND, 1);
    	
    	super.applySetpoints();
    }
}

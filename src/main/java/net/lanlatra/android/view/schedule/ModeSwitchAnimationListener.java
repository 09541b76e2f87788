/*
 * Completes a heat/cool mode switch once the editor's outgoing animation ends: it toggles the
 * schedule's mode, loads that mode's settings from the cached schedule, repopulates the views,
 * then scales the editor back in.
 */
package net.lanlatra.android.view.schedule;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import net.lanlatra.android.model.ThermostatMode;

class ModeSwitchAnimationListener implements Animation.AnimationListener {
  final AbstractSchedule schedule;

  ModeSwitchAnimationListener(AbstractSchedule schedule) {
    this.schedule = schedule;
  }

  @Override
  public void onAnimationStart(Animation animation) {
    // ignored
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    // With no cached schedule, the mode and settings stay unchanged but the scale-in still runs;
    // any mode other than HEAT switches to HEAT.
    if(ScheduleCache.schedule != null) {
      schedule.mode = schedule.mode == ThermostatMode.HEAT ? ThermostatMode.COOL : ThermostatMode.HEAT;
      schedule.scheduleSettings = ScheduleCache.schedule.getScheduleSettings(schedule.mode);
      schedule.populateViews();
    }

    // Width grows from 0 to full over 500 ms, height stays full, pivoting on the horizontal centre
    // and the top edge.
    ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 1, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.0f);
    scaleAnimation.setDuration(500);
    schedule.editor.startAnimation(scaleAnimation);
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
    //ignored
  }

}

/*
 * Animation listener that acts only when the hide animation ends: it makes the schedule's
 * transparency overlay unclickable and sets it GONE, so the overlay stays visible while it
 * animates.
 */
package net.lanlatra.android.view.schedule;

import android.view.View;
import android.view.animation.Animation;

class HideAnimationListener implements Animation.AnimationListener {
  final AbstractSchedule schedule;
  HideAnimationListener(AbstractSchedule schedule) {
    this.schedule = schedule;
  }

  @Override
  public void onAnimationStart(Animation animation) {
    //ignored
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    schedule.transparency.setClickable(false);
    schedule.transparency.setVisibility(View.GONE);
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
    //ignored
  }
}

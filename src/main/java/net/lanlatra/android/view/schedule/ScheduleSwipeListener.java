/*
 * Gesture listener that turns horizontal flings into day changes: right to left calls nextDay,
 * left to right calls previousDay.
 */
package net.lanlatra.android.view.schedule;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ScheduleSwipeListener extends GestureDetector.SimpleOnGestureListener {
  final AdvancedSchedule schedule;

  ScheduleSwipeListener(AdvancedSchedule schedule) {
    this.schedule = schedule;
  }

  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2,
                         float velocityX, float velocityY) {
    if (e1 == null || e2 == null) {
      return false;
    }
    // A fling counts only past 50 px of horizontal travel at over 50 px/s; e.g. a 60 px leftward
    // move at 80 px/s calls nextDay.
    float swipeMin = 50;
    float minVelocityX = 50;
    // right to left swipe
    if(e1.getX() - e2.getX() > swipeMin && Math.abs(velocityX) > minVelocityX) {
      schedule.nextDay();
      return true;
    } else if (e2.getX() - e1.getX() > swipeMin && Math.abs(velocityX) > minVelocityX) {
      schedule.previousDay();
      return true;
    }
    return false;
  }
}

/*
 * Touch handler that hands every touch on its view to the schedule's gesture detector and returns
 * whether the detector consumed it.
 */
package net.lanlatra.android.view.schedule;

import android.view.MotionEvent;
import android.view.View;

class EditorTouchListener implements View.OnTouchListener {
  final AdvancedSchedule schedule;

  EditorTouchListener(AdvancedSchedule schedule) {
    this.schedule = schedule;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    return schedule.gestureDetector.onTouchEvent(event);
  }
}

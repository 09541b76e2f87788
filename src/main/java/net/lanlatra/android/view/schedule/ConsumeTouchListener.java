/*
 * Touch handler that reports every touch as handled without acting on it, so the touched view
 * never processes the event itself.
 */
package net.lanlatra.android.view.schedule;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener {
  final AdvancedSchedule schedule;

  ConsumeTouchListener(AdvancedSchedule schedule) {
    this.schedule = schedule;
  }

  @Override
  public boolean onTouch(View view, MotionEvent motionEvent) {
    return true;
  }
}

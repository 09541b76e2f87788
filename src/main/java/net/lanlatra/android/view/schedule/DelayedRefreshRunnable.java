/*
 * Runnable that, when run, refreshes the day schedule held by the schedule it was built with.
 */
package net.lanlatra.android.view.schedule;

class DelayedRefreshRunnable implements Runnable {
  final AdvancedSchedule schedule;

  DelayedRefreshRunnable(AdvancedSchedule schedule) {
    this.schedule = schedule;
  }

  @Override
  public void run() {
    schedule.daySchedule.refresh();
  }
}

/*
 * Runnable that shows the tutorial of the schedule owned by the layout listener it was built with.
 */
package net.lanlatra.android.view.schedule;

class ScheduleRefreshRunnable implements Runnable {
  final EditorLayoutListener layoutListener;

  ScheduleRefreshRunnable(EditorLayoutListener layoutListener) {
    this.layoutListener = layoutListener;
  }

  @Override
  public void run() {
    layoutListener.schedule.showTutorial();
  }
}

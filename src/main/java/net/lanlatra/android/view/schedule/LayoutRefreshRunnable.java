package net.lanlatra.android.view.schedule;

/**
 * Posted when the schedule has not been explained yet (outside setup); it only opens the tutorial.
 */
class LayoutRefreshRunnable implements Runnable {
  final EditorLayoutListener layoutListener;

  LayoutRefreshRunnable(EditorLayoutListener layoutListener) {
    this.layoutListener = layoutListener;
  }

  @Override
  public void run() {
    layoutListener.schedule.showTutorial();
  }
}

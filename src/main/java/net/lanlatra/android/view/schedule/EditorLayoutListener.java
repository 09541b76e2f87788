package net.lanlatra.android.view.schedule;

import android.view.ViewTreeObserver;

import net.lanlatra.android.DebugLog;

/**
 * Runs once: it removes itself after its first global layout, so later layout passes do not
 * repopulate or start the session again.
 */
class EditorLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
  final AbstractSchedule schedule;

  EditorLayoutListener(AbstractSchedule schedule) {
    this.schedule = schedule;
  }

  @Override
  public void onGlobalLayout() {
    DebugLog.logDebug(AbstractSchedule.TAG, "Editor layout changed, refresh view!");
    schedule.populateViews();
    // The tutorial is shown after setup only when not already in the tutorial. Outside setup it is
    // shown only when the schedule was not yet explained, and it is then marked as explained.
    if(schedule.isSetup || schedule.getAppProvider().getServiceHelper().isScheduleExplained()) {
      if(schedule.isSetup && !schedule.isTutorial) {
        // Posted rather than called, so the tutorial runs from the handler's queue and not inside
        // this layout callback.
        schedule.handler.post(new ScheduleRefreshRunnable(this));
      }
    } else {
      schedule.handler.post(new LayoutRefreshRunnable(this));
      schedule.getAppProvider().getServiceHelper().markScheduleExplained();
    }

    // Must stay at the end so this pass still completes; without it every layout change would
    // repeat the work above.
    schedule.editor.getViewTreeObserver().removeGlobalOnLayoutListener(this);
  }
}

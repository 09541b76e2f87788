package net.lanlatra.android.view.schedule;

import net.lanlatra.android.model.Period;

/**
 * Lets a schedule editor format, set and redraw the value of each period.
 */
public interface SchedulePeriodCallback {
  /**
   * Formats the text shown for a period.
   */
  String formatPeriod(Period period);

  /**
   * Sets the value associated with a Period.
   */
  void setPeriodValue(double value, Period period);

  /**
   * Refreshes the view.
   */
  void refresh();
}

/*
 * Forwards every click on the view it is attached to to
 * LocationWidgetConfigure.cancelConfiguration, with nothing else done.
 */
package net.lanlatra.android.appwidget;

import android.view.View;

class LocationCancelListener implements View.OnClickListener {
  final LocationWidgetConfigure activity;
  LocationCancelListener(LocationWidgetConfigure configure) {
    activity = configure;
  }

  @Override
  public void onClick(View v) {
    activity.cancelConfiguration();
  }
}

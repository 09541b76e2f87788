/*
 * Any click on the view it is attached to makes the location configure activity show dialog 503.
 */
package net.lanlatra.android.appwidget;

import android.view.View;

class LocationLookupListener implements View.OnClickListener {
  final LocationWidgetConfigure activity;
  LocationLookupListener(LocationWidgetConfigure configure) {
    activity = configure;
  }

  @Override
  public void onClick(View v) {
    activity.showDialog(503);
  }
}

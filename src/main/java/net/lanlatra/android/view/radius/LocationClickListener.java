/*
 * Handles a click by asking the location setup view to save the location that was entered.
 */
package net.lanlatra.android.view.radius;

import android.view.View;

class LocationClickListener implements View.OnClickListener {
  final LocationSetupView view;

  LocationClickListener(LocationSetupView view) {
    this.view = view;
  }

  @Override
  public void onClick(View v) {
    view.saveLocation();
  }
}

/*
 * Dialog button handler that finishes the radius setup view, so pressing that button leaves the
 * screen.
 */
package net.lanlatra.android.view.radius;

import android.content.DialogInterface;

class RadiusSetupNegativeListener implements DialogInterface.OnClickListener {
  final AbstractRadiusSetupView view;

  RadiusSetupNegativeListener(AbstractRadiusSetupView view) {
    this.view = view;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    view.finish();
  }
}

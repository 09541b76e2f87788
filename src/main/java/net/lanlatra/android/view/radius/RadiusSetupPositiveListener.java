/*
 * Dialog button handler that recreates the radius setup view's activity, so its setup runs again
 * from the start.
 */
package net.lanlatra.android.view.radius;

import android.content.DialogInterface;

class RadiusSetupPositiveListener implements DialogInterface.OnClickListener {
  final AbstractRadiusSetupView view;

  RadiusSetupPositiveListener(AbstractRadiusSetupView view) {
    this.view = view;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    view.recreate();
  }
}

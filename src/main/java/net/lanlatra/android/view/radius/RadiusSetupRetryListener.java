/*
 * Recreates the radius setup view's activity when its dialog button is pressed, which restarts the
 * setup steps.
 */
package net.lanlatra.android.view.radius;

import android.content.DialogInterface;

class RadiusSetupRetryListener implements DialogInterface.OnClickListener {
  final AbstractRadiusSetupView view;

  RadiusSetupRetryListener(AbstractRadiusSetupView view) {
    this.view = view;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    view.recreate();
  }
}

/*
 * Dialog button handler that finishes the radius setup view's activity, ignoring which button
 * index is passed.
 */
package net.lanlatra.android.view.radius;

import android.content.DialogInterface;

class RadiusSetupCancelListener implements DialogInterface.OnClickListener {
  final AbstractRadiusSetupView view;

  RadiusSetupCancelListener(AbstractRadiusSetupView view) {
    this.view = view;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    view.finish();
  }
}

/*
 * Dialog button handler that finishes the setup-complete view and closes that screen without any
 * further steps.
 */
package net.lanlatra.android.view.radius;

import android.content.DialogInterface;

class SetupCompleteCancelListener implements DialogInterface.OnClickListener {
  final SetupCompleteView view;

  SetupCompleteCancelListener(SetupCompleteView view) {
    this.view = view;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    view.finish();
  }
}

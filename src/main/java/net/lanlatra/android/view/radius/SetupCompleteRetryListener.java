/*
 * Dialog button handler that sends the setup-complete view back to its location screen by calling
 * openLocationView.
 */
package net.lanlatra.android.view.radius;

import android.content.DialogInterface;

class SetupCompleteRetryListener implements DialogInterface.OnClickListener {
  final SetupCompleteView view;

  SetupCompleteRetryListener(SetupCompleteView view) {
    this.view = view;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    view.openLocationView();
  }
}

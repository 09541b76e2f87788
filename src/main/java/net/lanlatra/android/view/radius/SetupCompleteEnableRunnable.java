/*
 * Shows the view's dialog with id 887, re-enables the done button, and hides the progress bar
 * while keeping its space in the layout.
 */
package net.lanlatra.android.view.radius;

import android.view.View;

class SetupCompleteEnableRunnable implements Runnable {
  final SetupCompleteView view;

  SetupCompleteEnableRunnable(SetupCompleteView view) {
    this.view = view;
  }

  @Override
  public void run() {
    view.showDialogWithId(887);
    view.doneButton.setEnabled(true);
    view.progressBar.setVisibility(View.INVISIBLE);
  }
}

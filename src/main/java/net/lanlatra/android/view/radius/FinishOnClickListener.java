/*
 * Dialog button listener that closes the given radius setup activity, whichever button was
 * pressed.
 */
package net.lanlatra.android.view.radius;

import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {

    final AbstractRadiusSetupView activity;

    FinishOnClickListener(AbstractRadiusSetupView activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}

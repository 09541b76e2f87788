/*
 * Opens StartAPActivity for a result, with the same request code DeviceTypeClickListener uses,
 * when the user says the device is not yet in access-point mode.
 */
package net.lanlatra.android.lux;

import android.content.Intent;
import android.view.View;

class OnStartApClickListener implements View.OnClickListener {
    final ConfirmAPActivity activity;

    OnStartApClickListener(ConfirmAPActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, StartAPActivity.class);
        activity.launchForResult(intent, 2530);
    }
}

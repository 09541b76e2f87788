package net.lanlatra.android.view.provisioning;

import android.app.Activity;
import android.view.View;

/**
 * Click listener for the 'back' button on the Wi-Fi manual entry view.
 */
class ManualEntryBackListener implements View.OnClickListener {

    // The enclosing activity.
    final WifiManualEntryActivity activity;

    /**
     * Ctor
     *
     * @param activity the enclosing activity
     */
    ManualEntryBackListener(WifiManualEntryActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        this.activity.finishWithResult(Activity.RESULT_CANCELED);
    }
}

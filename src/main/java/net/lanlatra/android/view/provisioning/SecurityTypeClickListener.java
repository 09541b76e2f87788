package net.lanlatra.android.view.provisioning;

import android.view.View;

/**
 * Click listener for the security type row on the Wi-Fi manual entry view. It opens the chooser
 * (dialog 0).
 */
class SecurityTypeClickListener implements View.OnClickListener {

    // The enclosing activity.
    final WifiManualEntryActivity activity;

    /**
     * Ctor
     *
     * @param activity the enclosing activity
     */
    SecurityTypeClickListener(WifiManualEntryActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        this.activity.showDialogWithId(0);
    }
}

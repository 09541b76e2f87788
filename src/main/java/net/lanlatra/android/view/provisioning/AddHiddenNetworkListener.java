/*
 * Opens the manual Wi-Fi entry screen when the view is clicked. It starts that screen for a
 * result, with request code 2530, through the owning not-found activity.
 */
package net.lanlatra.android.view.provisioning;

import android.content.Intent;
import android.view.View;

class AddHiddenNetworkListener implements View.OnClickListener {

    final WifiNetworkNotFoundActivity activity;

    AddHiddenNetworkListener(WifiNetworkNotFoundActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, WifiManualEntryActivity.class);
        activity.launchForResult(intent, 2530);
    }
}

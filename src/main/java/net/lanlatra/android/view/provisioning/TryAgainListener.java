/*
 * Handles the try-again button by launching the flow's next intent, while ConnectionErrorActivity
 * stays open under it.
 */
package net.lanlatra.android.view.provisioning;

import android.view.View;

class TryAgainListener implements View.OnClickListener {

    final ConnectionErrorActivity activity;

    TryAgainListener(ConnectionErrorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ProvisioningFlow flow = activity.getAppProvider().getThemeConfig().getProvisioning();

        activity.launch(flow.createNextIntent());
    }
}

/*
 * Handles the "not joined" button by launching the next intent the provisioning flow builds. It
 * then sets RESULT_OK and finishes JoinNetworkActivity, as the "joined" path does.
 */
package net.lanlatra.android.view.provisioning;

import android.app.Activity;
import android.view.View;

class NotJoinedClickListener implements View.OnClickListener {

    final JoinNetworkActivity activity;

    NotJoinedClickListener(JoinNetworkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ProvisioningFlow flow = activity.getAppProvider().getThemeConfig().getProvisioning();

        activity.launch(flow.createNextIntent());
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}

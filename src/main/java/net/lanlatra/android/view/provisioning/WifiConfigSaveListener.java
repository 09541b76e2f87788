/*
 * Handles the connect button. It stores the typed password, empty text included, on the activity's
 * network, then opens the flow's CONFIGURE_NETWORK step for a result with request code 2530.
 */
package net.lanlatra.android.view.provisioning;

import android.content.Intent;
import android.view.View;

class WifiConfigSaveListener implements View.OnClickListener {

    final WifiNetworkConfigurationActivity activity;

    WifiConfigSaveListener(WifiNetworkConfigurationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String password = activity.passwordText.getText().toString();

        activity.network.setPassword(password);

        ProvisioningFlow flow = activity.getAppProvider().getThemeConfig().getProvisioning();

        Intent intent = flow.intentForStep(ProvisioningStep.CONFIGURE_NETWORK);
        activity.launchForResult(intent, 2530);
    }
}

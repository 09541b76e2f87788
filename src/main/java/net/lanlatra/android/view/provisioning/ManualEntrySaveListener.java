package net.lanlatra.android.view.provisioning;

import android.view.View;

import net.lanlatra.android.model.WifiNetwork;

/**
 * Click listener for the 'next' button on the Wi-Fi manual entry view.
 */
class ManualEntrySaveListener implements View.OnClickListener {

    // The enclosing activity.
    final WifiManualEntryActivity activity;

    /**
     * Ctor
     *
     * @param activity the enclosing activity
     */
    ManualEntrySaveListener(WifiManualEntryActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        // The SSID is taken exactly as typed, with no trimming.
        final String ssid = this.activity.networkNameInput.getText().toString();
        final WifiNetwork wifiNetwork = new WifiNetwork(ssid, this.activity.securityType);
        // A password is stored only for security types that need one. Open networks carry none.
        if (this.activity.securityType.isPasswordRequired()) {
            wifiNetwork.setPassword(this.activity.passwordText.getText().toString());
        }
        final ProvisioningFlow flow = this.activity.getAppProvider().getThemeConfig().getProvisioning();
        flow.setNetwork(wifiNetwork);
        // Enters at CONFIGURE_NETWORK because the password has already been collected, which skips
        // the password screen.
        this.activity.launch(flow.intentForStep(ProvisioningStep.CONFIGURE_NETWORK));
    }
}

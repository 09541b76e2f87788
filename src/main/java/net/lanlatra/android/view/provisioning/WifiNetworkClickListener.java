package net.lanlatra.android.view.provisioning;

import android.view.View;
import android.widget.AdapterView;

import net.lanlatra.android.model.WifiNetwork;

/**
 * Click listener for the Wi-Fi network list.
 */
class WifiNetworkClickListener implements AdapterView.OnItemClickListener {

    // The enclosing activity.
    final SelectWifiActivity activity;

    /**
     * Ctor
     *
     * @param activity the enclosing activity
     */
    WifiNetworkClickListener(SelectWifiActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The network must be stored first, because intentForStep reads it to decide whether a
        // password is needed.
        final WifiNetwork n = activity.wifiAdapter.getItem(position);
        activity.flow.setNetwork(n);
        activity.launchForResult(activity.flow.intentForStep(ProvisioningStep.SELECT_NETWORK), 2530);
    }
}

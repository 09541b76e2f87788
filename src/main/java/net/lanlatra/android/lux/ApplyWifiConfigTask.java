/*
 * Writes the provisioner's chosen network to the thermostat on a background thread and reports the
 * outcome to a provisioning callback on the main thread.
 */
package net.lanlatra.android.lux;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import net.lanlatra.android.model.WifiNetwork;
import net.lanlatra.android.services.LocationPermissionChecker;
import net.lanlatra.android.view.provisioning.ProvisioningCallback;

/**
 * Async task to write network configuration.
 */
class ApplyWifiConfigTask extends AsyncTask<Void, Void, Boolean> {

    final LuxDeviceProvisioner provisioner;
    private final ProvisioningCallback callback;
    private final Context context;

    ApplyWifiConfigTask(LuxDeviceProvisioner provisioner,
                               ProvisioningCallback callback, Context context) {
        this.provisioner = provisioner;
        this.callback = callback;
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        WifiNetwork network = provisioner.getNetwork();
        // This is false without any request when no connector exists yet, because setDeviceType
        // has not run. The bssid argument is always passed as null, and getNetwork must return a
        // network here or this throws.
        return provisioner.getWifiConnector() != null &&
                provisioner.getWifiConnector().configureNetwork(network.getSSID(),
                network.getSecurityType(), null, network.getPassword());
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // On Lollipop and later the location permission checker is reset before the callback runs,
        // whatever the result was.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            LocationPermissionChecker.reset(context);
        }

        // A false result, including the case where no connector was set, cancels the flow; only a
        // confirmed write completes it.
        if (!result) {
            callback.onCancel();
        } else {
            callback.onComplete();
        }
    }
}

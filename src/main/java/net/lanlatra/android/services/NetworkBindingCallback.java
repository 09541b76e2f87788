/*
 * Binds the whole process to the first network reported available, then unregisters itself so that
 * later onAvailable calls do not rebind.
 */
package net.lanlatra.android.services;

import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;

final class NetworkBindingCallback extends ConnectivityManager.NetworkCallback {
    final ConnectivityManager connectivityManager;

    NetworkBindingCallback(ConnectivityManager cm) {
        super();
        connectivityManager = cm;
    }

    @Override
    public void onAvailable(Network network) {
        // API 23 and above use bindProcessToNetwork; older versions use the static
        // setProcessDefaultNetwork.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Clearing the old binding first means the new network replaces any earlier one.
            connectivityManager.bindProcessToNetwork(null);
            connectivityManager.bindProcessToNetwork(network);
        } else {
            ConnectivityManager.setProcessDefaultNetwork(null);
            ConnectivityManager.setProcessDefaultNetwork(network);
        }

        connectivityManager.unregisterNetworkCallback(this);
    }
}

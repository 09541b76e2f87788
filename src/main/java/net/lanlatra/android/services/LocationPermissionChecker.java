package net.lanlatra.android.services;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;

/**
 * From Lollipop on, a Wi-Fi network without internet access (the thermostat's own access point)
 * carries the app's traffic only when the process is bound to it. Callers use this on SDK 21 and
 * later only.
 */
public final class LocationPermissionChecker {

    private LocationPermissionChecker() { }

    /**
     * Binds the process to the connected Wi-Fi network and returns true. Without one, it asks for
     * a Wi-Fi network, which NetworkBindingCallback binds once available, and returns false.
     */
    public static boolean isSatisfied(Context context) {
        ConnectivityManager cm = connectivityManager(context);
        for (Network network : cm.getAllNetworks()) {
            NetworkInfo info = cm.getNetworkInfo(network);
            if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI && info.isConnected()) {
                bind(cm, network);
                return true;
            }
        }

        NetworkRequest request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .build();
        cm.requestNetwork(request, new NetworkBindingCallback(cm));
        return false;
    }

    /**
     * Drops the binding, so traffic follows the system's default network again.
     */
    public static void reset(Context context) {
        bind(connectivityManager(context), null);
    }

    private static ConnectivityManager connectivityManager(Context context) {
        return (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private static void bind(ConnectivityManager cm, Network network) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            cm.bindProcessToNetwork(network);
        } else {
            ConnectivityManager.setProcessDefaultNetwork(network);
        }
    }
}

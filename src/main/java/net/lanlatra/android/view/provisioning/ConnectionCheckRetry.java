/*
 * Runnable that CheckWifiConnectionActivity posts with a one-second delay to run its next
 * connection check.
 */
package net.lanlatra.android.view.provisioning;

class ConnectionCheckRetry implements Runnable {

    final CheckWifiConnectionActivity activity;

    ConnectionCheckRetry(CheckWifiConnectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.checkConnection();
    }
}

/*
 * Posted 30 seconds after JoinNetworkActivity is created, to enable its "not joined" button.
 */
package net.lanlatra.android.view.provisioning;

class EnableButtonRunnable implements Runnable {

    final JoinNetworkActivity activity;

    EnableButtonRunnable(JoinNetworkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.notJoinedButton.setEnabled(true);
    }
}

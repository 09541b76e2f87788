/*
 * Turns a tap on a row of the refresh-interval dialog into a call on a RefreshIntervalListener
 * with that row's interval in milliseconds.
 */
package net.lanlatra.android.appwidget;

import android.content.DialogInterface;

final class RefreshIntervalClickListener implements
        DialogInterface.OnClickListener {
    final RefreshIntervalListener listener;

    RefreshIntervalClickListener(RefreshIntervalListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog,
            int which) {
        // which is the tapped row index, so row 2 maps to INTERVALS_MS[2], which is 300000 ms.
        listener.onIntervalSelected(
                RefreshIntervalDialog.INTERVALS_MS[which]);
    }
}

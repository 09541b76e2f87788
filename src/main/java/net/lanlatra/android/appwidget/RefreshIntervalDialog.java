/*
 * Builds a list dialog of fixed refresh intervals, labels each row with formatInterval, and
 * reports the picked interval through a RefreshIntervalListener.
 */
package net.lanlatra.android.appwidget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class RefreshIntervalDialog {
    /**
     * Order matters: the click listener uses the dialog row index directly as an index into this
     * array.
     */
    static final int[] INTERVALS_MS = {
        30 * 1000, // 30 seconds
        60 * 1000, // 1 minute
        5 * 60 * 1000, // 5 minutes
        10 * 60 * 1000, // 10 minutes
        15 * 60 * 1000 // 15 minutes
    };

    /**
     * Index 2, so the default is 5 * 60 * 1000 = 300000 ms.
     */
    public static final int DEFAULT_REFRESH_INTERVAL = INTERVALS_MS[2];

    public static Dialog create(Context context,
            RefreshIntervalListener listener) {
        CharSequence items[] = new CharSequence[INTERVALS_MS.length];
        for (int i = 0; i < INTERVALS_MS.length; i++) {
            items[i] = formatInterval(INTERVALS_MS[i]);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Select Refresh Interval")
                .setItems(items, new RefreshIntervalClickListener(listener));
        return builder.create();
    }

    public static String formatInterval(int intervalMs) {
        String str;
        // Below one minute the value is shown in whole seconds, so 30000 gives "30 seconds".
        // Otherwise it is shown in whole minutes using integer division, so 90000 gives "1 minute"
        // and 300000 gives "5 minutes".
        if (intervalMs < 60 * 1000) {
            str = intervalMs / 1000 + " seconds";
        } else {
            int m = intervalMs / (60 * 1000);
            if (m == 1)
                str = m + " minute";
            else
                str = m + " minutes";
        }

        return str;
    }
}

/*
 * Shows a transition result's message as a short toast when run; Toast needs a thread with a
 * Looper, such as the main thread.
 */
package net.lanlatra.android.geofence;

import android.content.Context;
import android.widget.Toast;

class ToastRunnable implements Runnable {
    final ForegroundTransitionHandler handler;
    final Context context;
    final TransitionResult result;

    ToastRunnable(ForegroundTransitionHandler handler, Context context, TransitionResult result) {
        this.handler = handler;
        this.context = context;
        this.result = result;
    }

    @Override
    public void run() {
        Toast.makeText(context, result.message, Toast.LENGTH_SHORT).show();
    }
}

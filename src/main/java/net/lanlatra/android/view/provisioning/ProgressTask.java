package net.lanlatra.android.view.provisioning;

import net.lanlatra.android.view.AttachableTask;

/**
 * Progress task base class.
 */
public abstract class ProgressTask extends AttachableTask<String, String, Boolean> {

    /**
     * Subclasses report progress as strings. This override only delegates.
     */
    @Override
    protected void onProgressUpdate(String... values) {
        showProgress(values);
    }

    /**
     * Receives each progress update on the UI thread. Subclasses override it to show the strings.
     */
    protected void showProgress(String... values) {
        super.onProgressUpdate(values);
    }
}

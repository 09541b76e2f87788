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
        super.onProgressUpdate(values);
    }
}

package net.lanlatra.android;

import net.lanlatra.android.services.tasks.RefreshSettingsTask;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/** Runs a {@link RefreshSettingsTask} and rethrows its failure on a new thread */
class SettingsTask extends FutureTask<Object> {
    final MercuryApplication application;

    public SettingsTask(MercuryApplication application, RefreshSettingsTask task) {
        // Wraps the runnable with a null result, so a successful get() returns null.
        super(task, null);
        this.application = application;
    }

    @Override
    protected void done() {
        try {
            // get() on a cancelled task throws CancellationException, which this handler does not
            // catch.
            if (!isCancelled()) {
                get();
            }
        }
        catch (ExecutionException e) {
            // rethrow the failure on a separate thread
            new ExceptionRethrower(this, e).start();
        } catch (InterruptedException e) {
            DebugLog.logErrorWithException(MercuryApplication.TAG, "InterruptedException from GetAllSettings", e);
            // Restores the interrupt flag that catching InterruptedException cleared.
            Thread.currentThread().interrupt();
        }
    }
}

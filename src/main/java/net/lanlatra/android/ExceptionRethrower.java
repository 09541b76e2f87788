/*
 * Defines a thread whose run throws the given ExecutionException wrapped in a RuntimeException, so
 * the failure surfaces as uncaught there.
 */
package net.lanlatra.android;

import java.util.concurrent.ExecutionException;

class ExceptionRethrower extends Thread {
    final SettingsTask task;
    final ExecutionException executionException;

    ExceptionRethrower(SettingsTask task, ExecutionException e) {
        this.task = task;
        this.executionException = e;
    }

    @Override
    public void run() {
        throw new RuntimeException(executionException);
    }
}

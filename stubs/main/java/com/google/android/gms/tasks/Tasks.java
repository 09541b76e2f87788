// Stand-in for Google Play services' Tasks (com.google.android.gms.tasks, play-services-tasks): the factory of
// completed tasks that the stand-in clients of com.google.android.gms.location hand back.
// Play services is an app on the phone that these machines lack.
package com.google.android.gms.tasks;

public final class Tasks {
    private Tasks() { }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<TResult>(result, null);
    }

    public static <TResult> Task<TResult> forException(Exception e) {
        return new Task<TResult>(null, e);
    }
}

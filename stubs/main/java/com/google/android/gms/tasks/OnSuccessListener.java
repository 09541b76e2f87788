// Stand-in for Google Play services' OnSuccessListener (com.google.android.gms.tasks, play-services-tasks).
// Play services is an app on the phone that these machines lack.
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}

// Stand-in for Google Play services' OnFailureListener (com.google.android.gms.tasks, play-services-tasks).
// Play services is an app on the phone that these machines lack.
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}

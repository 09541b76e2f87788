package net.lanlatra.android.view.radius;

import com.google.android.gms.tasks.OnFailureListener;

import net.lanlatra.android.DebugLog;

/**
 * Logs the registration error and hands off to the completion screen to recover.
 */
class SetupFailureListener implements OnFailureListener {

    final SetupCompleteView setupView;

    SetupFailureListener(SetupCompleteView setupView) {
        this.setupView = setupView;
    }

    @Override
    public void onFailure(Exception e) {
        // TAG is inherited by SetupCompleteView, so the log is tagged with the superclass's
        // tag.
        DebugLog.logErrorWithException(SetupCompleteView.TAG, "Unable to complete Radius setup", e);
        setupView.onRegistrationFailed();
    }
}

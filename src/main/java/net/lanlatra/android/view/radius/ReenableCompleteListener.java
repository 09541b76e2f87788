/*
 * Runs when a region removal finishes, whether it succeeded or not. It gives back the toggle that
 * the change listener disabled and hides the settings screen's progress bar.
 */
package net.lanlatra.android.view.radius;

import android.view.View;
import android.widget.CompoundButton;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

class ReenableCompleteListener implements OnCompleteListener<Void> {

    final ToggleChangeListener toggleListener;
    final CompoundButton button;

    ReenableCompleteListener(ToggleChangeListener toggleListener, CompoundButton button) {
        this.toggleListener = toggleListener;
        this.button = button;
    }

    @Override
    public void onComplete(Task<Void> task) {
        button.setEnabled(true);
        toggleListener.settingsView.progressBar.setVisibility(View.INVISIBLE);
    }
}

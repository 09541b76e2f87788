/*
 * Gives each radius screen a receiver for the auth-exception broadcast action and a helper for
 * building alert dialogs. onCreate sets the registry up with an AuthExceptionReceiver and that
 * action; onResume registers it and onPause unregisters it, so the receiver is active only between
 * those two calls.
 */
package net.lanlatra.android.view.radius;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import net.lanlatra.android.view.BaseActivity;
import net.lanlatra.android.view.ReceiverRegistry;

/**
 * Base of the radius screens. While a screen is in front, an auth-exception broadcast unwinds it
 * to login.
 */
public abstract class AbstractRadiusView extends BaseActivity {

    /**
     * Created in onCreate, which the lifecycle runs before onResume and onPause use it.
     */
    private ReceiverRegistry receiverRegistry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        receiverRegistry = new ReceiverRegistry(this);
        receiverRegistry.setReceiver(new AuthExceptionReceiver(this));
        // The receiver and action must be in place before register is first called in onResume.
        receiverRegistry.addAction("RadioThermostat.com.AUTH_EXCEPTION_BROADCAST_SIGNAL");
    }

    @Override
    protected void onResume() {
        super.onResume();
        receiverRegistry.register();
    }

    @Override
    protected void onPause() {
        receiverRegistry.unregister();
        super.onPause();
    }

    /**
     * A null cancelLabel leaves the dialog with its OK button only.
     */
    Dialog buildDialog(String title, String message, String okLabel,
                       DialogInterface.OnClickListener okListener, String cancelLabel,
                       DialogInterface.OnClickListener cancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(okLabel, okListener);
        if (cancelLabel != null) {
            builder.setNegativeButton(cancelLabel, cancelListener);
        }
        // create only builds the dialog; the caller must show it or return it from onCreateDialog.
        return builder.create();
    }
}

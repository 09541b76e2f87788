/*
 * Asks the user to join the thermostat's Wi-Fi, then moves on to SelectWifiActivity. It does so
 * once the flow reports setup complete and, on Lollipop and later, LocationPermissionChecker is
 * satisfied. onStart runs that check when the location permission is held and records the outcome
 * in permissionGranted, so onResume repeats the check each time the user returns, for example from
 * Wi-Fi settings. A refused permission leads to dialog 88882. The listener classes here keep a
 * reference back to this activity to do the button and dialog work.
 */
package net.lanlatra.android.view.provisioning;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.luxproducts.deriva.thermostat.R;

import net.lanlatra.android.services.LocationPermissionChecker;
import net.lanlatra.android.view.AddDeviceActivity;
import net.lanlatra.android.view.TextViewSpans;
import net.lanlatra.android.webproxy.LocationPermissions;
import net.lanlatra.android.webproxy.PermissionResult;

public class ConnectToThermostatWifiActivity extends AddDeviceActivity {

    private ProvisioningFlow flow;

    /**
     * True only if the location permission was held at the last onStart; onResume uses it to
     * decide whether to check again.
     */
    private boolean permissionGranted;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.connect_thermostat_wifi_activity);

        flow = application.getThemeConfig().getProvisioning();

        setNetworkNameText();
        bindSettingsButton();
    }

    /**
     * Fills the flow's device name into the "<network_name>" placeholder, then makes that name
     * bold inside the text.
     */
    private void setNetworkNameText() {
        TextView messageText = ((TextView) findViewById(R.id.message));
        String message = messageText.getText().toString();
        String name = flow.getDeviceName();
        message = message.replace("<network_name>", name);
        messageText.setText(message);

        TextViewSpans.applySpan(new StyleSpan(Typeface.BOLD), messageText, name);
    }

    private void bindSettingsButton() {
        View button = findViewById(R.id.goto_settings_button);
        button.setOnClickListener(new WifiSettingsFallbackListener(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reset on every start, so a permission revoked while the screen was stopped stops the
        // checks in onResume.
        permissionGranted = false;

        if (LocationPermissions.hasLocationPermission(this)) {
            proceedIfWifiReady();
            permissionGranted = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (permissionGranted) {
            proceedIfWifiReady();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // GRANTED checks at once, NOT_GRANTED shows the dialog whose button calls openAppSettings,
        // and any other result does nothing.
        PermissionResult result = LocationPermissions.parsePermissionResult(requestCode, grantResults);
        if (result == PermissionResult.GRANTED) {
            proceedIfWifiReady();
        } else if (result == PermissionResult.NOT_GRANTED) {
            showDialogWithId(88882);
        }
    }

    /**
     * Does nothing until flow.isSetupComplete() returns true, and before Lollipop the location
     * check is skipped. On success it launches SelectWifiActivity and finishes, so Back does not
     * return here.
     */
    final void proceedIfWifiReady() {
        if (flow.isSetupComplete()) {
            boolean ready = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ready = LocationPermissionChecker.isSatisfied(this);
            } else {
                ready = true;
            }

            if (ready) {
                Intent intent = new Intent(this, SelectWifiActivity.class);
                launch(intent);
                finish();
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // The defaults "Settings" and "Cancel" are the ones dialog 88882 keeps; the other cases
        // override the button texts.
        String title = null, message = null, positiveButtonText = "Settings", negativeButtonText = "Cancel";

        DialogInterface.OnClickListener positiveListener = null, negativeListener;

        // The cancel button of each dialog finishes the activity through DismissListener.
        negativeListener = new DismissListener(this);

        switch (id) {
            case 88881:
                title = getString(R.string.location_permission_not_granted_title);
                message = getString(R.string.location_wifi_permission_not_granted_message);
                positiveListener = new AppPermissionSettingsListener(this, this);
                positiveButtonText = "OK";
                break;

            case 88882:
                title = getString(R.string.location_permission_not_granted_title);
                message = getString(R.string.location_wifi_permission_required_message);
                positiveListener = new RetryDialogListener(this);
                break;

            // Unknown ids get a generic error with one OK button, which also finishes the
            // activity.
            default:
                title = getString(R.string.ERROR_TITLE);
                message = getString(R.string.UNEXPECTED_ERROR);
                positiveButtonText = "OK";
                negativeButtonText = null;
                positiveListener = negativeListener;
                break;
        }
        return createDialog(title, message, positiveButtonText, positiveListener, negativeButtonText, negativeListener);
    }
}

/*
 * Lets the user type a Wi-Fi network name, pick a security type from a dialog and enter a password
 * when that type needs one. Dialog id 0 lists the types. Its WifiTypeSelectionListener writes the
 * choice into securityType and calls updateSecurityType to refresh the label and show or hide the
 * password field. The connect button is handled by ManualEntrySaveListener, which is given this
 * activity.
 */
package net.lanlatra.android.view.provisioning;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.luxproducts.deriva.thermostat.R;

import net.lanlatra.android.model.WifiSecurityType;
import net.lanlatra.android.view.AddDeviceActivity;

public class WifiManualEntryActivity extends AddDeviceActivity {

    EditText networkNameInput;

    private TextView securityTypeText;

    private Button connectButton;

    TextView passwordText;

    private View securityTypeView, passwordView;

    /**
     * Starts as NONE; after any change, updateSecurityType must run so the label and password
     * field match the value.
     */
    WifiSecurityType securityType = WifiSecurityType.NONE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wifi_manual_entry_activity);

        networkNameInput = findViewById(R.id.network_name);
        securityTypeText = findViewById(R.id.wifi_security_type_text);
        securityTypeView = findViewById(R.id.wifi_security_type_view);
        connectButton = findViewById(R.id.connect_button);
        passwordView = findViewById(R.id.password_view);
        passwordText = findViewById(R.id.password_text);

        bindClickListeners();
        // Runs once at creation, so the label and password field match the default type before any
        // choice is made.
        updateSecurityType();
    }

    private void bindClickListeners() {
        connectButton.setOnClickListener(new ManualEntrySaveListener(this));
        securityTypeView.setOnClickListener(new SecurityTypeClickListener(this));
    }

    final void updateSecurityType() {
        securityTypeText.setText(securityType.getDisplayName());

        boolean passwordVisible = securityType.isPasswordRequired();

        passwordView.setVisibility(passwordVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;

        if (id == 0) {
            // The dialog lists the enum values in declaration order, and the tapped index is used
            // on this same array, so a name and its value always line up.
            WifiSecurityType[] options = WifiSecurityType.values();

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Choose Wi-Fi security type");

            builder.setItems(getSecurityTypeNames(options), new WifiTypeSelectionListener(this, options));

            dialog = builder.create();
        } else {
            // Any other id falls through to the base activity's dialogs.
            dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    private String[] getSecurityTypeNames(WifiSecurityType[] options) {
        String[] names = new String[options.length];
        for (int i = 0; i < options.length; i++) {
            names[i] = options[i].getDisplayName();
        }
        return names;
    }
}

/*
 * Shows the network chosen in the provisioning flow, with its name and security type, and takes
 * the password for it. WifiConfigSaveListener stores that password and moves on to the configure
 * step.
 */
package net.lanlatra.android.view.provisioning;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.luxproducts.deriva.thermostat.R;

import net.lanlatra.android.model.WifiNetwork;
import net.lanlatra.android.view.AddDeviceActivity;

public class WifiNetworkConfigurationActivity extends AddDeviceActivity {

    private TextView networkNameText, securityTypeText;

    TextView passwordText;

    private Button connectButton;

    WifiNetwork network;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wifi_network_configuration_activity);

        networkNameText = findViewById(R.id.network_name_text);
        securityTypeText = findViewById(R.id.security_type_text);
        passwordText = findViewById(R.id.password_text);
        connectButton = findViewById(R.id.connect_button);

        // Read once at creation; onStart closes the screen if the flow has no network.
        network = application.getThemeConfig().getProvisioning().getNetwork();

        bindConnectButton();
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (network != null) {
            // Runs on every start, but after the first run the text no longer holds
            // "<network_name>", so it keeps the name that was filled in first.
            networkNameText.setText(networkNameText.getText().toString().replace("<network_name>", network.getSSID()));

            securityTypeText.setText(network.getSecurityType().getDisplayName());
        } else {
            finish();
        }
    }

    private void bindConnectButton() {

        connectButton.setOnClickListener(new WifiConfigSaveListener(this));
    }

}

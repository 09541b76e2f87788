/*
 * Offers two ways forward when the wanted network is missing. "Get closer" restarts the Wi-Fi scan
 * and reopens network selection, and "add hidden network" opens manual entry. Both start the next
 * screen for a result with request code 2530 and keep this one open.
 */
package net.lanlatra.android.view.provisioning;

import android.os.Bundle;
import android.widget.Button;

import com.luxproducts.deriva.thermostat.R;

import net.lanlatra.android.view.AddDeviceActivity;

public class WifiNetworkNotFoundActivity extends AddDeviceActivity {

    private Button getCloserButton;

    private Button addHiddenNetworkButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wifi_network_not_found_activity);

        getCloserButton = findViewById(R.id.get_closer_button);
        addHiddenNetworkButton = findViewById(R.id.add_hidden_network_button);

        bindButtons();
    }

    private void bindButtons() {
        getCloserButton.setOnClickListener(new ResetWifiListener(this));
        addHiddenNetworkButton.setOnClickListener(new AddHiddenNetworkListener(this));
    }
}

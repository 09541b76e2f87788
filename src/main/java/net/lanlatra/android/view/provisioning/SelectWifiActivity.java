/*
 * Lists nearby Wi-Fi networks from the flow's WifiMonitor so the user can pick one. onCreate
 * connects a WifiNetworkAdapter to the list and registers a WifiScanListener on the scanner, and
 * each onStart asks the scanner to refresh. setLoaded switches between the progress indicator and
 * the list. A tap on a network goes to WifiNetworkClickListener, and the no-network button goes to
 * NetworkNotFoundClickListener.
 */
package net.lanlatra.android.view.provisioning;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.luxproducts.deriva.thermostat.R;

import net.lanlatra.android.services.WifiMonitor;
import net.lanlatra.android.view.AddDeviceActivity;

public class SelectWifiActivity extends AddDeviceActivity {

    private ProgressBar loadingIndicator;

    private Button noNetworkButton;

    ListView wifiList;

    WifiNetworkAdapter wifiAdapter;

    private WifiMonitor wifiScanner;

    ProvisioningFlow flow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.select_wifi_activity);

        wifiList = ((ListView) findViewById(R.id.list_view));
        loadingIndicator = findViewById(R.id.loading_indicator);
        noNetworkButton = findViewById(R.id.no_network_button);

        flow = application.getThemeConfig().getProvisioning();
        wifiScanner = flow.getService();

        setupAdapter();
        bindListeners();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, including returns from other screens, so the scan is asked for
        // again each time the screen becomes visible.
        wifiScanner.refresh();
    }

    private void bindListeners() {
        wifiScanner.addListener(new WifiScanListener(this));
        noNetworkButton.setOnClickListener(new NetworkNotFoundClickListener(this));
        wifiList.setOnItemClickListener(new WifiNetworkClickListener(this));
    }

    private void setupAdapter() {
        wifiAdapter = new WifiNetworkAdapter(this);
        wifiList.setAdapter(wifiAdapter);
    }

    // true hides the progress indicator and shows the list
    void setLoaded(boolean loaded) {
        loadingIndicator.setVisibility(loaded ? View.GONE : View.VISIBLE);
        wifiList.setVisibility(!loaded ? View.GONE : View.VISIBLE);
    }
}

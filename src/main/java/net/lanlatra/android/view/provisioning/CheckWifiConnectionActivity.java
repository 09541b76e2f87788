/*
 * Checks once a second until the phone is on Wi-Fi and the provisioning flow says it is on the
 * network named by the "ssid_name" extra. At that point it opens AddDeviceConnectView and
 * finishes. onResume starts the check, and each miss posts a ConnectionCheckRetry to the handler.
 * onPause clears the handler, so no check runs while the screen is hidden.
 */
package net.lanlatra.android.view.provisioning;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.luxproducts.deriva.thermostat.R;

import net.lanlatra.android.view.AddDeviceActivity;
import net.lanlatra.android.view.AddDeviceConnectView;

/**
 *         Waits until the phone has joined the chosen Wi-Fi network, then opens the connect view.
 */
public class CheckWifiConnectionActivity extends AddDeviceActivity {

    protected TextView messageText;

    protected TextView joinedWifiNameText;

    protected String ssidName;

    /**
     * Set only once the SSID extra has been read, so onResume never checks against a null network
     * name.
     */
    protected boolean checkOnResume;

    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.check_wifi_connection_activity);

        joinedWifiNameText = ((TextView) findViewById(R.id.joined_wifi_name));
        messageText = findViewById(R.id.message);

        bindSettingsButton();

        Bundle bundle = getIntent().getExtras();
        // With no extras there is no network to wait for, so the screen closes at once and the
        // flag stays false.
        if (bundle == null) {
            finish();
        } else {
            ssidName = bundle.getString("ssid_name");
            setSsidText();
            checkOnResume = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (checkOnResume) {
            checkConnection();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the pending check, so each resume runs a single polling loop.
        handler.removeCallbacksAndMessages(null);
    }

    protected void checkConnection() {
        ConnectivityManager connService = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both conditions must hold: a Wi-Fi connection alone is not enough, because the flow must
        // also match the current network to ssidName.
        if (connService.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected() && application.getThemeConfig().getProvisioning().isOnNetwork(ssidName)) {
            openConnectView();
        } else {
            // Check again in a second
            Runnable runnable = new ConnectionCheckRetry(this);
            handler.postDelayed(runnable, 1000L);
        }
    }

    /**
     * Replaces the "<wifi_name>" placeholder in both layout texts; once replaced, the placeholder
     * is gone from the text.
     */
    protected void setSsidText() {
        String message = joinedWifiNameText.getText().toString();
        message = message.replace("<wifi_name>", ssidName);
        joinedWifiNameText.setText(message);

        message = messageText.getText().toString();
        message = message.replace("<wifi_name>", ssidName);
        messageText.setText(message);
    }

    private void bindSettingsButton() {

        View button = findViewById(R.id.goto_settings_button);

        button.setOnClickListener(new OpenWifiSettingsListener(this));
    }

    private void openConnectView() {
        Intent intent = new Intent(this, AddDeviceConnectView.class);
        // The "uuid" extra is filled from the flow's location name.
        intent.putExtra("uuid", application.getThemeConfig().getProvisioning().getLocationName());
        launch(intent);
        finish();
    }
}

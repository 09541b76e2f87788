/*
 * Waits while the thermostat joins the chosen Wi-Fi network and offers two buttons. "Joined" goes
 * on to CheckWifiConnectionActivity, and "not joined" launches the flow's next intent. The
 * activity registers itself as the flow's ProvisioningCallback. When the flow calls onCancel, it
 * stops the timer, opens the flow's connection error screen and finishes.
 */
package net.lanlatra.android.view.provisioning;

import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.TextView;

import com.luxproducts.deriva.thermostat.R;

import net.lanlatra.android.view.AddDeviceActivity;

public class JoinNetworkActivity extends AddDeviceActivity implements ProvisioningCallback {

    /**
     * Handler and runnable are kept so that onDestroy and onCancel can remove the pending enable.
     */
    private Handler timeoutHandler;

    private Runnable timeoutRunnable;

    private TextView joiningText;

    private Button joinedButton;

    /**
     * Package-visible so EnableButtonRunnable can enable it when the timer fires.
     */
    Button notJoinedButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.join_network_activity);

        joiningText = ((TextView) findViewById(R.id.joning_to_wifi_text));
        setJoiningText();

        joinedButton = findViewById(R.id.thermostat_joined);
        notJoinedButton = findViewById(R.id.thermostat_not_joined);

        bindButtons();

        // The flow gets the callback (and writes the network) only on the first creation; the
        // delayed enable is armed on every creation, a recreated screen included.
        if (savedInstanceState == null) {
            application.getThemeConfig().getProvisioning().setCallback(this);
        }
        startTimeoutWatch();
    }

    private void setJoiningText() {
        String message = joiningText.getText().toString();
        // Expects the flow's network to be present already, since its SSID fills the
        // "<thermostat_name>" placeholder.
        String thermostatName = application.getThemeConfig().getProvisioning().getNetwork().getSSID();
        message = message.replace("<thermostat_name>", thermostatName);
        joiningText.setText(message);
    }

    private void bindButtons() {
        joinedButton.setOnClickListener(new JoinedClickListener(this));
        notJoinedButton.setOnClickListener(new NotJoinedClickListener(this));
    }

    private void startTimeoutWatch() {
        timeoutHandler = new Handler();
        timeoutRunnable = new EnableButtonRunnable(this);

        // The delay is 30000 ms, so "not joined" becomes enabled 30 seconds after the screen
        // opens.
        timeoutHandler.postDelayed(timeoutRunnable,
                30000L);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timeoutHandler.removeCallbacks(timeoutRunnable);
    }

    /**
     * Left empty: this screen moves on only through its buttons or onCancel.
     */
    @Override
    public void onComplete() {
    }

    @Override
    public void onCancel() {
        // The null checks guard against a callback that arrives before the timer fields are set.
        if (timeoutHandler != null && timeoutRunnable != null)
            timeoutHandler.removeCallbacks(timeoutRunnable);
        launch(application.getThemeConfig().getProvisioning().createConnectionErrorIntent());
        finish();
    }
}

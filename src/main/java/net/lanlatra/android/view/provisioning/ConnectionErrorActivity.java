/*
 * Shows the connection error screen and binds its try-again button to TryAgainListener. That
 * listener launches the flow's next intent but does not finish this screen.
 */
package net.lanlatra.android.view.provisioning;

import android.os.Bundle;
import android.view.View;

import com.luxproducts.deriva.thermostat.R;

import net.lanlatra.android.view.AddDeviceActivity;

public class ConnectionErrorActivity extends AddDeviceActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.connection_error_activity);

        bindRetryButton();
    }

    private void bindRetryButton() {
        View button = findViewById(R.id.try_again_button);
        button.setOnClickListener(new TryAgainListener(this));
    }
}

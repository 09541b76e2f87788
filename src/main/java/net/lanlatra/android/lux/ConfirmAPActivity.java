/*
 * Asks whether the device is already in access-point mode. Yes goes to the Wi-Fi connection screen
 * through OnConnectClickListener. No opens StartAPActivity through OnStartApClickListener, which
 * uses launchForResult with the same request code as DeviceTypeClickListener.
 */
package net.lanlatra.android.lux;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.style.StyleSpan;
import android.widget.Button;
import android.widget.TextView;

import com.luxproducts.deriva.thermostat.R;

import net.lanlatra.android.view.AddDeviceActivity;
import net.lanlatra.android.view.TextViewSpans;

public class ConfirmAPActivity extends AddDeviceActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must contain begin_connection_text, ap_mode_yes and ap_mode_no, or
        // findViewById returns null and the calls below throw.
        setContentView(R.layout.add_lux_device_confirm_ap_activity);

        TextView title = findViewById(R.id.begin_connection_text);
        TextViewSpans.applySpan(new StyleSpan(Typeface.BOLD), title, "Begin Connection");

        Button yesButton = findViewById(R.id.ap_mode_yes);
        yesButton.setOnClickListener(new OnConnectClickListener(this));

        Button noButton = findViewById(R.id.ap_mode_no);
        noButton.setOnClickListener(new OnStartApClickListener(this));
    }

}

/*
 * Warns that another device is already registered for radius tracking at this location, showing
 * that device's name and registration date, and offers two choices. Both buttons carry an intent
 * to the setup-complete screen that holds every extra this screen received, including the
 * duplicate device id.
 */
package net.lanlatra.android.view.radius;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.luxproducts.deriva.thermostat.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

import net.lanlatra.android.model.GeofenceDevice;

public class DuplicateDeviceView extends AbstractRadiusView {

    private String duplicateDeviceId;
    private String locationId;

    private TextView duplicateText;
    private Button primaryButton;
    private Button secondaryButton;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);

        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            finish();
            overridePendingTransition(0, 0);
            return;
        }

        locationId = extras.getString("locationId");
        duplicateDeviceId = extras.getString("duplicateDeviceId");

        setContentView(R.layout.radius_duplicate_device_view);
        // The device is looked up in the cached location's geofence devices by the duplicate id
        // from the extras.
        GeofenceDevice device = dataCache.getLocation(locationId).getGeofenceDevices().get(duplicateDeviceId);

        SimpleDateFormat sdf = new SimpleDateFormat("M/dd/yy 'at' h:mm a", Locale.US);
        // A device with no registration date shows this fallback text.
        String timestamp = "unknown date";
        if (device.getRegisteredDate() != null) {
            timestamp = sdf.format(device.getRegisteredDate());
        }

        duplicateText = findViewById(R.id.duplicate_device);
        // Fills the %NAME% and %DATE% placeholders in the layout's own text; the date uses the US
        // month/day/two-digit-year and 12-hour pattern above.
        duplicateText.setText(duplicateText.getText().toString()
                .replace("%NAME%", device.getDeviceName())
                .replaceAll("%DATE%", timestamp));
        Intent intent = new Intent(this, SetupCompleteView.class);
        intent.putExtras(extras);

        primaryButton = findViewById(R.id.primary_btn);
        primaryButton.setText("Remove Existing Device");
        primaryButton.setOnClickListener(new DuplicateDeviceContinueListener(this, intent));

        secondaryButton = findViewById(R.id.secondary_btn);
        secondaryButton.setText("Leave Registered");
        secondaryButton.setOnClickListener(new DuplicateDeviceRemoveListener(this, intent));
    }
}

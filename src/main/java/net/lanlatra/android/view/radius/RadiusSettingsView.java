/*
 * Settings screen for radius tracking of one location: an on/off toggle, rows that open the
 * device, address and distance screens, a help row, and the last entry and exit times. Each time
 * the screen resumes, onResume syncs the toggle and row states with the stored registration. The
 * toggle listener, the re-enable callbacks and restartSetup work on the fields kept here.
 * Re-enabling reports back through onRegionReenabled on success or through restartSetup on
 * failure.
 */
package net.lanlatra.android.view.radius;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.luxproducts.deriva.thermostat.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.lanlatra.android.DebugLog;
import net.lanlatra.android.geofence.GeofenceManager;
import net.lanlatra.android.geofence.LocationStats;
import net.lanlatra.android.model.GeofenceDevice;
import net.lanlatra.android.model.Location;

public class RadiusSettingsView extends AbstractRadiusSetupView {

    protected static final String logTag = RadiusSettingsView.class.getSimpleName();

    String locationId;

    private TextView lastEnteredText;
    private TextView lastExitedText;
    RelativeLayout devicesRow;
    RelativeLayout locationRow;
    RelativeLayout radiusRow;
    private RelativeLayout helpRow;

    /**
     * Read by onResume and ReenableRunnable to decide whether the address and distance rows may be
     * enabled; setBusy writes it.
     */
    boolean radiusEnabled = true;

    ToggleButton enableToggle;
    ProgressBar progressBar;

    /**
     * Formats entry and exit times as two-digit month and day, four-digit year and 12-hour time
     * with AM/PM.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy h:mm a", Locale.US);

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            locationId = extras.getString("locationId");
        }

        setContentView(R.layout.radius_settings_view);

        lastEnteredText = findViewById(R.id.radius_last_entered);
        lastExitedText = findViewById(R.id.radius_last_exited);

        enableToggle = findViewById(R.id.radius_toggle);
        progressBar = findViewById(R.id.progress);

        devicesRow = findViewById(R.id.radius_devices);
        devicesRow.setOnClickListener(new RadiusSettingsDevicesClickListener(this));

        locationRow = findViewById(R.id.radius_location);
        locationRow.setOnClickListener(new RadiusSettingsLocationClickListener(this));

        radiusRow = findViewById(R.id.radius_radius);
        radiusRow.setOnClickListener(new RadiusSettingsDistanceClickListener(this));

        helpRow = findViewById(R.id.radius_help);
        helpRow.setOnClickListener(new HelpClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is removed before setChecked so that syncing the toggle to the stored
        // registration does not fire a remove or re-enable request.
        enableToggle.setOnCheckedChangeListener(null);
        boolean registered = GeofenceManager.isRegistered(this, locationId);
        enableToggle.setChecked(registered);
        locationRow.setEnabled(registered && radiusEnabled);
        radiusRow.setEnabled(registered && radiusEnabled);
        enableToggle.setOnCheckedChangeListener(new ToggleChangeListener(this));

        // A location missing from the cache closes the screen, after the toggle and rows have
        // already been synced.
        Location location = dataCache.getLocation(locationId);
        if (location == null) {
            DebugLog.logWarning(logTag, "location null, finishing activity");
            finish();
            overridePendingTransition(0, 0);
            return;
        }
        // Without the location's own geofence device the devices row stays disabled.
        GeofenceDevice foundDevice = null;
        if (location.getGeofenceDevices() != null) {
            foundDevice = location.getGeofenceDevices().get(location.getGeofenceDeviceId());
        }

        if (foundDevice == null) {
            devicesRow.setEnabled(false);
        } else {
            devicesRow.setEnabled(registered);
        }

        LocationStats stats = application.getServiceHelper().getLocationStats();

        // Times come from the service helper's stats, keyed by location id; with no record the
        // labels keep their layout text.
        Date entered = stats.getLastEnter().get(locationId);
        if (entered != null) {
            lastEnteredText.setText(dateFormat.format(entered));
        }

        Date exited = stats.getLastExit().get(locationId);
        if (exited != null) {
            lastExitedText.setText(dateFormat.format(exited));
        }
    }

    final void onRegionReenabled() {
        // Posting to the main looper makes the UI changes run on the main thread, whatever thread
        // calls this method.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new ReenableRunnable(this));
    }

    final void restartSetup() {
        DebugLog.logDebug(logTag, "failed to re-enable disabled region for: " + locationId);
        DebugLog.logDebug(logTag, "Restarting Radius setup");
        Intent intent = new Intent(this, SetupView.class);
        // CLEAR_TOP brings back a setup screen already in the task and closes the activities above
        // it; the location id lets setup start again for the same location.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("locationId", locationId);

        startActivityForResult(intent, 0);
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }

    @Override
    protected void setBusy(boolean busy) {
        radiusEnabled = busy;
    }
}

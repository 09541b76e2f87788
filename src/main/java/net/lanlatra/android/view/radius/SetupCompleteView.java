/*
 * Final radius setup screen. It shows the chosen distance in the user's unit and, when done is
 * pressed, registers the geofence at the centre and radius passed in the extras. The done listener
 * may first register the thermostat for a duplicate device, then reaches registerGeofence through
 * the static helper. Success opens the location screen, and failure is posted to the main thread
 * through onRegistrationFailed. It also builds a dialog with Settings and Cancel buttons.
 */
package net.lanlatra.android.view.radius;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.luxproducts.deriva.thermostat.R;

import net.lanlatra.android.ThermostatFormat;
import net.lanlatra.android.geofence.GeofenceManager;
import net.lanlatra.android.view.LocationView;

public class SetupCompleteView extends AbstractRadiusView {

    String locationId;
    String duplicateDeviceId;
    double latitude;
    double longitude;
    /**
     * Radius in meters as passed in the extras, handed to the registration unchanged.
     */
    double radius;

    Button doneButton;
    ProgressBar progressBar;
    private TextView completeText;

    // Lets the listener classes reach the private registerGeofence.
    static void registerGeofenceFor(SetupCompleteView view, Context context) {
        view.registerGeofence(context);
    }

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
        latitude = extras.getDouble("latitude");
        longitude = extras.getDouble("longitude");
        radius = extras.getDouble("radius");
        duplicateDeviceId = extras.getString("duplicateDeviceId");

        setContentView(R.layout.radius_setup_complete_view);

        completeText = findViewById(R.id.setup_complete);
        // The layout's %RADIUS% placeholder gets the radius converted from meters into the cached
        // unit and formatted.
        double useRadius = GeofenceManager.convertFromMeters(radius, dataCache.miles);
        String distanceString = ThermostatFormat.formatDistance(useRadius, dataCache.miles);
        completeText.setText(completeText.getText().toString().replaceAll("%RADIUS%", distanceString));

        doneButton = findViewById(R.id.done);
        doneButton.setOnClickListener(new CompleteClickListener(this));

        progressBar = findViewById(R.id.progress);
    }

    private void registerGeofence(Context context) {
        GeofenceManager.createRegistration(context, locationId, latitude, longitude, radius)
                .addSuccessListener(new SetupSuccessListener(this))
                .addFailureListener(new SetupFailureListener(this))
                .start();
    }

    final void onRegistrationFailed() {
        // The failure's UI work is posted to the main looper, whatever thread the failure arrives
        // on.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new SetupCompleteEnableRunnable(this));
    }

    final void openLocationView() {
        Intent intent = new Intent(this, LocationView.class);
        // CLEAR_TOP brings back a location screen already in the task and closes the setup screens
        // above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, 0);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Only this dialog id is built here; every other id goes to the superclass.
        if (id == 887) {
            return buildDialog(getString(R.string.ls_not_high_accuracy_title),
                    getString(R.string.ls_not_high_accuracy_message),
                    "Settings", new SetupCompleteRetryListener(this),
                    "Cancel", new SetupCompleteCancelListener(this));
        }
        return super.onCreateDialog(id);
    }
}

/*
 * Lets the user pick a geofence radius for a location on a map, using a stepped slider. onCreate
 * takes the centre and radius from an existing monitored region, or else from the intent extras
 * with a one-unit default radius, and picks the mile or kilometer step table from the cached unit
 * setting. The slider position indexes that table. The slider, map and save listeners share the
 * latitude, longitude, radiusMeters and steps fields held here, and refreshMapLayout redraws the
 * circle.
 */
package net.lanlatra.android.view.radius;

import android.os.Bundle;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Circle;
import com.luxproducts.deriva.thermostat.R;

import net.lanlatra.android.ThermostatFormat;
import net.lanlatra.android.geofence.GeofenceManager;
import net.lanlatra.android.geofence.MonitoredRegion;
import net.lanlatra.android.view.BaseMapActivity;

public class DistanceSetupView extends BaseMapActivity {

    /**
     * Slider values in miles, in ascending order; the slider index picks one entry, so the 19
     * entries give positions 0 to 18.
     */
    static double[] milesSteps = new double[]{0.3, 0.4, 0.5, 0.6, 0.7, 0.8, 0.9, 1.0, 1.5, 2.0, 3.5, 4, 4.5, 5, 10, 20, 30, 40, 60};
    static double[] kilometersSteps = new double[]{0.4, 0.6, 0.8, 1.0, 2.0, 4.0, 6.0, 8.0, 10.0, 20, 40, 80, 100};

    boolean mapReady;
    double latitude;
    double longitude;
    double radiusMeters;
    double[] steps;
    String locationId;

    GoogleMap googleMap;
    Circle circle;

    private TextView title;
    private TextView instructions;
    private TextView distanceText;
    private SeekBar radiusSlider;
    private Button useDistanceButton;
    private SupportMapFragment mapFragment;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);

        Bundle extras = getIntent().getExtras();
        // Without extras or the cached data there is no location or unit to work with, so the
        // screen closes with no animation.
        if (extras == null || dataCache == null) {
            finish();
            overridePendingTransition(0, 0);
            return;
        }

        locationId = extras.getString("locationId");

        setContentView(R.layout.radius_distance_view);

        title = findViewById(R.id.title);
        if (GeofenceManager.isRegistered(this, locationId)) {
            title.setText("Adjust Distance");
        }
        setTitle(title.getText());

        instructions = findViewById(R.id.instructions);
        instructions.setText("Set the distance from your location that will adjust Away mode.");

        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_view);
        mapFragment.getMapAsync(new DistanceMapReadyCallback(this));

        MonitoredRegion region = GeofenceManager.getRegion(this, locationId);
        if (region != null) {
            latitude = region.getLatitude();
            longitude = region.getLongitude();
            radiusMeters = region.getRadius();
        } else {
            latitude = extras.getDouble("latitude");
            longitude = extras.getDouble("longitude");
            radiusMeters = GeofenceManager.convertToMeters(1.0, dataCache.miles);
        }

        steps = dataCache.miles ? milesSteps : kilometersSteps;

        distanceText = findViewById(R.id.distance);
        updateDistanceText();

        radiusSlider = findViewById(R.id.radius_slider);
        radiusSlider.setMax(steps.length - 1);
        int progress = 0;
        double selected = GeofenceManager.convertFromMeters(radiusMeters, dataCache.miles);
        // Picks the last step not above the current radius, and the loop stops at the first larger
        // step: 1.0 miles gives index 7, 2.5 miles gives index 9 (2.0), and anything below the
        // first step stays at 0.
        for (int i = 0; i < steps.length && steps[i] <= selected; i++) {
            progress = i;
        }
        radiusSlider.setProgress(progress);
        radiusSlider.setOnSeekBarChangeListener(new RadiusSeekBarListener(this));

        useDistanceButton = findViewById(R.id.use_distance);
        useDistanceButton.setOnClickListener(new RadiusSaveClickListener(this));
    }

    final void refreshMapLayout() {
        // The circle drawing runs later, posted to the map fragment's view rather than run inline.
        mapFragment.getView().post(new DistanceCircleDrawer(this));
    }

    final void updateDistanceText() {
        double localRadius = GeofenceManager.convertFromMeters(radiusMeters, dataCache.miles);
        distanceText.setText("Your distance: " + ThermostatFormat.formatDistance(localRadius, dataCache.miles));
    }
}

/*
 * Lets the user enter a location's street address, look it up with a background geocoding task,
 * see the result as a map marker and save it. Editor and focus listeners validate fields and start
 * look-ups through the static helpers. The geocode result arrives in showAddress, which stores the
 * address and enables the button. saveLocation pushes changed address fields to the service, then
 * either moves an existing region to the new coordinates with its old radius or goes on to the
 * distance step of a new setup.
 */
package net.lanlatra.android.view.radius;

import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.luxproducts.deriva.thermostat.R;

import net.lanlatra.android.DebugLog;
import net.lanlatra.android.geofence.GeofenceManager;
import net.lanlatra.android.geofence.MonitoredRegion;
import net.lanlatra.android.model.Location;
import net.lanlatra.android.view.BaseMapActivity;

public class LocationSetupView extends BaseMapActivity {

    EditText addressField;
    EditText cityField;
    EditText stateField;
    EditText zipField;

    private String locationId;
    /**
     * Last address the geocoder found; saveLocation stores and passes on its coordinates.
     */
    private Address address;
    // The text of the last look-up started; saveLocation looks up edited text first.
    private String searchedText;
    /**
     * Set by validateField when any of the four fields is empty; while it is true, searchAddress
     * and saveLocation do nothing.
     */
    boolean addressInvalid = false;

    GoogleMap googleMap;
    Marker marker;

    private Button useLocationButton;

    private TextView title;
    private SupportMapFragment mapFragment;

    // Let the listener classes reach the private helpers below.
    static void showAddressFor(LocationSetupView view, Address address) {
        view.showAddress(address);
    }

    static void validateFieldFor(LocationSetupView view, TextView textView) {
        view.validateField(textView);
    }

    static void searchAddressFor(LocationSetupView view, String text) {
        view.searchAddress(text);
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        // Without cached data the method returns before any layout or listener is set.
        if (dataCache == null) {
            return;
        }

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            locationId = extras.getString("locationId");
        }

        setContentView(R.layout.radius_location_view);

        title = findViewById(R.id.title);
        if (GeofenceManager.isRegistered(this, locationId)) {
            title.setText("Adjust Address");
        }
        setTitle(title.getText());

        addressField = findViewById(R.id.address);
        cityField = findViewById(R.id.city);
        stateField = findViewById(R.id.state);
        zipField = findViewById(R.id.zip);

        // A location missing from the cache closes the screen, since the fields and a later save
        // both read from it.
        Location location = dataCache.getLocation(locationId);
        if (location == null) {
            DebugLog.logWarning(logTag, "location null, finishing activity");
            finish();
            overridePendingTransition(0, 0);
            return;
        }
        addressField.setText(location.getStreetAddress());
        cityField.setText(location.getLocality());
        stateField.setText(location.getRegion());
        zipField.setText(location.getPostalCode());

        // One instance of each listener kind serves all four fields.
        LocationEditorActionListener actionListener = new LocationEditorActionListener(this);
        LocationFocusChangeListener focusChangeListener = new LocationFocusChangeListener(this);

        addressField.setOnEditorActionListener(actionListener);
        addressField.setOnFocusChangeListener(focusChangeListener);
        cityField.setOnEditorActionListener(actionListener);
        cityField.setOnFocusChangeListener(focusChangeListener);
        stateField.setOnEditorActionListener(actionListener);
        stateField.setOnFocusChangeListener(focusChangeListener);
        zipField.setOnEditorActionListener(actionListener);
        zipField.setOnFocusChangeListener(focusChangeListener);

        useLocationButton = findViewById(R.id.use_location);
        useLocationButton.setOnClickListener(new LocationClickListener(this));

        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_view);
        mapFragment.getMapAsync(new LocationMapReadyCallback(this));
    }

    private void validateField(TextView textView) {
        CharSequence value = textView.getText();

        // An empty field gets a red "Required" error, and giving it text clears that error.
        if (value.length() == 0) {
            SpannableStringBuilder ssb = new SpannableStringBuilder("Required");
            ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.heating_red)),
                    0, ssb.length(), 0);
            textView.setError(ssb);
        } else {
            textView.setError(null);
        }

        // The overall flag checks all four fields, not only the one just validated, so it stays
        // set until every field has text.
        if (addressField.getText().length() == 0 || cityField.getText().length() == 0 ||
                stateField.getText().length() == 0 || zipField.getText().length() == 0) {
            addressInvalid = true;
            useLocationButton.setText("Invalid Address!");
        } else {
            addressInvalid = false;
        }
    }

    private void searchAddress(String text) {
        if (!addressInvalid) {
            // Stores the text before the look-up starts so saveLocation can tell whether the
            // fields changed since; the button stays disabled until a result arrives.
            searchedText = text;
            useLocationButton.setEnabled(false);
            useLocationButton.setText("Searching...");

            LocationGeocodeTask geocoder = new LocationGeocodeTask(this, this);
            geocoder.execute(new String[]{ text });
        }
    }

    private void showAddress(Address address) {
        // A null result means the look-up found nothing; the button stays disabled from
        // searchAddress, and any earlier found address is kept.
        if (address == null) {
            useLocationButton.setText("Location Not Found!");
        } else {
            this.address = address;
            useLocationButton.setText("Use This Location");
            useLocationButton.setEnabled(true);

            // The marker is placed later through the map view's post, and only once the fragment
            // has a view.
            if (mapFragment.getView() != null) {
                mapFragment.getView().post(new LocationMarkerRunnable(this, address));
            }
        }
    }

    /**
     * Relies on address having been set by a successful showAddress. Fields edited since that
     * search are looked up first. Only changed fields trigger a service update.
     */
    final void saveLocation() {
        if (addressInvalid) {
            return;
        }
        // Builds the same "street, city, state, zip" text used for look-ups; if it differs from
        // the last search, a new look-up runs and the user has to press the button again once it
        // succeeds.
        String text = addressField.getText() + ", " + cityField.getText() + ", " + stateField.getText() + ", " + zipField.getText();
        if (!text.equals(searchedText)) {
            searchAddress(text);
            return;
        }

        Location location = dataCache.getLocation(locationId);
        boolean changed = !addressField.getText().toString().equals(location.getStreetAddress()) ||
                !cityField.getText().toString().equals(location.getLocality()) ||
                !stateField.getText().toString().equals(location.getRegion()) ||
                !zipField.getText().toString().equals(location.getPostalCode());

        if (changed) {
            // The cached location object is changed in place before it is posted.
            location.setStreetAddress(addressField.getText().toString());
            location.setLocality(cityField.getText().toString());
            location.setRegion(stateField.getText().toString());
            location.setPostalCode(zipField.getText().toString());
            application.postLocation(location);
        }

        // For a region that is already registered, registration is redone at the new coordinates
        // with the old radius and the screen closes; otherwise the distance step receives the
        // coordinates as extras.
        if (GeofenceManager.isRegistered(this, locationId)) {
            MonitoredRegion region = GeofenceManager.getRegion(this, locationId);
            GeofenceManager.createRegistration(this, locationId,
                    address.getLatitude(), address.getLongitude(), region.getRadius()).start();

            finish();

        } else {
            Intent intent = new Intent(this, DistanceSetupView.class);
            intent.putExtra("locationId", locationId);
            intent.putExtra("latitude", address.getLatitude());
            intent.putExtra("longitude", address.getLongitude());

            startActivityForResult(intent, 0);
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        }
    }
}

/*
 * Tests the radius setup screens for location 1001 against the CloudRule server. Before each test
 * the phone is given fine location permission and high accuracy mode, signed in, and its cached
 * locations are loaded through sync. open launches a screen with the location id, LAT and LNG and
 * a radius of 1609.34 m, one mile; next then checks which screen a click started. register runs
 * the Done step and waits for the region to be registered before the other settings tests build on
 * it.
 */
package net.lanlatra.android.view.radius;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.Looper;
import android.provider.Settings;
import android.view.inputmethod.EditorInfo;
import android.widget.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import com.google.android.gms.maps.model.LatLng;
import com.luxproducts.deriva.thermostat.R;

import net.lanlatra.android.*;
import net.lanlatra.android.geofence.*;
import net.lanlatra.android.services.LanlaTraApi;
import net.lanlatra.android.view.LocationView;

/** The radius screens: setup wizard (checks, address, distance, duplicate, done), settings, devices. */
@RunWith(RobolectricTestRunner.class)
public class RadiusSetupTest {
    static final double LAT = 42.1015, LNG = -72.5898;
    /**
     * The device name the tests expect the app to register for this phone.
     */
    static final String PHONE = "robolectric robolectric";

    @Rule public CloudRule rule = new CloudRule();
    MercuryApplication app;
    DataCache cache;

    @Before
    public void signIn() {
        app = rule.app();
        // Granted before any screen opens, since SetupView's checks read the permission and
        // location mode.
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        locationMode(Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        cache = app.getDataCache();
        rule.signIn();
        sync();
    }

    void locationMode(int mode) {
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, mode);
    }

    void sync() {
        // Replaces the cached locations with the server's; checked exceptions become
        // AssertionError so callers, including await lambdas, need no throws clause.
        try {
            cache.setLocations(LanlaTraApi.getLocations(cache.authToken, cache.serverUrl, app.getApi()), app);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    net.lanlatra.android.model.Location home() {
        // Syncing first makes each read reflect what the server holds now.
        sync();
        return cache.getLocation("1001");
    }

    <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen, new Intent(app, screen).putExtra("locationId", "1001")
                .putExtra("latitude", LAT).putExtra("longitude", LNG).putExtra("radius", 1609.34)).setup().get();
    }

    static Intent next(Activity from, Class<?> screen) {
        Intent started = shadowOf(from).getNextStartedActivity();
        // Consumes the next started intent and fails unless it targets the given screen.
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    void register() {
        SetupCompleteView done = open(SetupCompleteView.class);
        done.findViewById(R.id.done).performClick();
        // Registration saves the region, then ends by opening the location screen (off the main thread).
        CloudRule.await(() -> GeofenceManager.isRegistered(app, "1001") && shadowOf(done).peekNextStartedActivity() != null);
        sync();
    }

    @Test
    public void checksEnableGetStartedOrShowTheirDialog() {
        // With high accuracy and the permission both in place, Get Started is enabled with no
        // dialog.
        assertTrue(open(SetupView.class).findViewById(R.id.get_started).isEnabled());

        locationMode(Settings.Secure.LOCATION_MODE_SENSORS_ONLY);
        SetupView setup = open(SetupView.class);
        assertFalse(setup.findViewById(R.id.get_started).isEnabled());
        assertEquals(app.getString(R.string.ls_not_high_accuracy_message), shadowOf(dialog()).getMessage());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(setup).getNextStartedActivity().getAction());

        shadowOf(app).denyPermissions("android.permission.ACCESS_FINE_LOCATION");
        // -1 is PackageManager.PERMISSION_DENIED, so the result reports a refusal and the
        // permission dialog follows.
        open(SetupView.class).onRequestPermissionsResult(88880, new String[0], new int[] { -1 });
        assertEquals(app.getString(R.string.location_permission_required_message), shadowOf(dialog()).getMessage());
    }

    @Test
    public void addressIsGeocodedShownAndAChangeIsSaved() {
        SetupView setup = open(SetupView.class);
        setup.findViewById(R.id.get_started).performClick();
        Intent intent = next(setup, LocationSetupView.class);
        // Before the map is ready and the first look-up is back there is no address to use.
        assertFalse(Robolectric.buildActivity(LocationSetupView.class, intent).create().get().findViewById(R.id.use_location).isEnabled());
        LocationSetupView view = Robolectric.buildActivity(LocationSetupView.class, intent).setup().get();
        Button use = view.findViewById(R.id.use_location);
        // The label changes once the look-up of the intent's coordinates has returned.
        CloudRule.await(() -> "Use This Location".contentEquals(use.getText()));
        assertEquals(new LatLng(LAT, LNG), view.googleMap.getMarkers().get(0).getPosition());

        // An edited address is looked up before it is used.
        view.addressField.setText("5 Cedar Lane");
        view.zipField.setText("01106");
        // The first click only geocodes the edited address; the second uses it, sending longitude
        // -72.5662 on and saving the postal code to the server.
        use.performClick();
        CloudRule.await(() -> "Use This Location".contentEquals(use.getText()));
        use.performClick();
        assertEquals(-72.5662, next(view, DistanceSetupView.class).getDoubleExtra("longitude", 0), 1e-9);
        CloudRule.await(() -> "01106".equals(home().getPostalCode()));

        view.stateField.setText("CT");
        // The search action starts a look-up; with state CT this address is expected not to be
        // found, disabling the button.
        view.zipField.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        CloudRule.await(() -> "Location Not Found!".contentEquals(use.getText()) && !use.isEnabled());
    }

    @Test
    public void sliderSetsTheDistanceInTheUsersUnits() {
        DistanceSetupView view = open(DistanceSetupView.class);
        ((SeekBar) view.findViewById(R.id.radius_slider)).setProgress(9);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Your distance: 2.0 miles", text(view, R.id.distance));
        assertEquals(3218.68, view.googleMap.getCircles().get(0).getRadius(), 1e-6);
        view.findViewById(R.id.use_distance).performClick();
        assertEquals(3218.68, next(view, SetupCompleteView.class).getDoubleExtra("radius", 0), 1e-6);

        // With miles off, progress 4 gives 2 kilometers, 2000 m.
        cache.miles = false;
        view = open(DistanceSetupView.class);
        ((SeekBar) view.findViewById(R.id.radius_slider)).setProgress(4);
        assertEquals(2000.0, view.radiusMeters, 1e-9);
        assertEquals("Your distance: 2 kilometers", text(view, R.id.distance));
    }

    @Test
    public void failedRegistrationsSettingsButtonGoesOnAndCancelCloses() {
        SetupCompleteView done = open(SetupCompleteView.class);
        // The failure callback is called directly; the positive button moves on to the location
        // screen, the negative one closes this screen.
        done.onRegistrationFailed();
        shadowOf(Looper.getMainLooper()).idle();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        next(done, LocationView.class);
        assertFalse(done.isFinishing());

        done = open(SetupCompleteView.class);
        done.onRegistrationFailed();
        shadowOf(Looper.getMainLooper()).idle();
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.isFinishing());
    }

    @Test
    public void aDuplicateDeviceIsRemovedThenDoneRegistersTheGeofence() throws Exception {
        // Registering a device under this phone's name beforehand makes the distance step route to
        // the duplicate warning.
        LanlaTraApi.registerGeofenceDevice(PHONE, "1001", cache.authToken, cache.serverUrl, app.getApi());
        String duplicate = home().getGeofenceDeviceId();
        DistanceSetupView distance = open(DistanceSetupView.class);
        distance.findViewById(R.id.use_distance).performClick();
        DuplicateDeviceView warning = Robolectric.buildActivity(DuplicateDeviceView.class, next(distance, DuplicateDeviceView.class)).setup().get();
        assertTrue(text(warning, R.id.duplicate_device).contains(PHONE));
        // The primary button removes the duplicate device and continues to the completion screen.
        warning.findViewById(R.id.primary_btn).performClick();

        SetupCompleteView done = Robolectric.buildActivity(SetupCompleteView.class, next(warning, SetupCompleteView.class)).setup().get();
        // The one-mile radius from open is shown as 1.0 miles and registered as 1609.34 m.
        assertTrue(text(done, R.id.setup_complete).contains("1.0 miles"));
        done.findViewById(R.id.done).performClick();
        CloudRule.await(() -> shadowOf(done).peekNextStartedActivity() != null);
        next(done, LocationView.class);
        assertEquals(1609.34, GeofenceManager.getRegion(app, "1001").getRadius(), 1e-9);
        assertFalse(home().getGeofenceDevices().containsKey(duplicate));
        assertEquals(PHONE, home().getGeofenceDevices().get(home().getGeofenceDeviceId()).getDeviceName());
    }

    @Test
    public void doneLeavesThisPhonesNewDeviceInTheCachedLocation() {
        SetupCompleteView done = open(SetupCompleteView.class);
        done.findViewById(R.id.done).performClick();
        // No refresh from the test: the app itself must learn the id the cloud gave the device.
        CloudRule.await(() -> cache.getLocation("1001").getGeofenceDeviceId() != null);
        net.lanlatra.android.model.Location cached = cache.getLocation("1001");
        assertEquals(PHONE, cached.getGeofenceDevices().get(cached.getGeofenceDeviceId()).getDeviceName());
        assertTrue(open(RadiusSettingsView.class).devicesRow.isEnabled());
    }

    @Test
    public void settingsToggleTurnsTheRadiusOffAndOnAgain() {
        register();
        RadiusSettingsView view = open(RadiusSettingsView.class);
        ToggleButton toggle = view.findViewById(R.id.radius_toggle);
        assertTrue(toggle.isChecked() && view.locationRow.isEnabled() && view.devicesRow.isEnabled());
        String first = home().getGeofenceDeviceId();

        // Turning the radius off unregisters the region, leaves it pending and disables the
        // location row until the server has dropped this phone's device.
        toggle.performClick();
        assertTrue(!GeofenceManager.isRegistered(app, "1001") && GeofenceManager.isPending(app, "1001"));
        assertTrue(toggle.isEnabled() && !view.locationRow.isEnabled());
        CloudRule.await(() -> !home().getGeofenceDevices().containsKey(first));

        // Turning it on again registers anew, giving the phone a new device id on the server.
        toggle.performClick();
        CloudRule.await(() -> !GeofenceManager.isPending(app, "1001") && view.locationRow.isEnabled());
        assertTrue(GeofenceManager.isRegistered(app, "1001") && toggle.isEnabled());
        assertTrue(home().getGeofenceDevices().containsKey(home().getGeofenceDeviceId()));
    }

    @Test
    public void settingsRowsOpenTheirScreensAndLastTimesShow() {
        register();
        // Only an entry is recorded, so last exited stays empty and last entered shows a
        // dd/dd/dddd date.
        LocationStats.entered(app, "1001");
        RadiusSettingsView view = open(RadiusSettingsView.class);
        assertTrue(text(view, R.id.radius_last_entered).matches("\\d\\d/\\d\\d/\\d{4} .*"));
        assertEquals("", text(view, R.id.radius_last_exited));
        view.devicesRow.performClick();
        assertEquals("1001", next(view, DevicesView.class).getStringExtra("locationId"));
        view.locationRow.performClick();
        next(view, LocationSetupView.class);
        view.radiusRow.performClick();
        next(view, DistanceSetupView.class);
        view.findViewById(R.id.radius_help).performClick();
        next(view, HelpView.class);
        assertTrue(text(open(HelpView.class), R.id.radius_help_how).contains("quarter mile"));
    }

    @Test
    public void devicesListThisPhoneFirstAndOverrideOrDeleteTheOthers() {
        register();
        DevicesView view = open(DevicesView.class);
        assertEquals(PHONE, text(view, R.id.device_name));
        LinearLayout others = view.findViewById(R.id.device_list);
        // This phone is listed separately above; the list holds the two other devices.
        assertEquals(2, others.getChildCount());
        TextView status = others.getChildAt(0).findViewById(R.id.status);
        assertEquals(app.getString(R.string.home_label), status.getText().toString());

        // Confirming the override sets the first device to away on screen at once; the server's
        // device 501 follows.
        others.getChildAt(0).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.away_label), status.getText().toString());
        CloudRule.await(() -> "AWAY".equals(home().getGeofenceDevices().get("501").getState().name()));

        view.openContextMenu(others.getChildAt(0));
        // Deleting through the context menu removes the row at once and the device from the server
        // afterwards.
        view.onContextItemSelected(new RoboMenuItem(R.id.delete));
        assertEquals(0, others.getChildCount());
        CloudRule.await(() -> !home().getGeofenceDevices().containsKey("501"));
    }
}

/*
 * End-to-end tests of adding a thermostat: a stub thermostat on the LAN and a DiscoveryResponder
 * that answers the network search, driven through the real screens under Robolectric. Each test
 * starts a screen, waits for the next screen it starts, then opens that screen from the intent, so
 * the flow advances one activity at a time as a user would. The static helpers run the main looper
 * while they poll, so work posted to the main thread by background tasks gets delivered. The
 * theme's provisioning flow is swapped by reflection to choose which path through the screens is
 * tested; setUp uses the rtcoa flow.
 */
package net.lanlatra.android.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.luxproducts.deriva.thermostat.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import net.lanlatra.android.CloudRule;
import net.lanlatra.android.ThemeAttributes;
import net.lanlatra.android.view.provisioning.ProvisioningFlow;
import net.lanlatra.stubs.thermostat.*;

/** Adding a thermostat found on the LAN (rtcoa flow): search, list, connect, result, failure. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {

    /**
     * Gives the signed-in app and the test cloud that the connect steps register the device with.
     */
    @Rule
    public CloudRule rule = new CloudRule();
    ThermostatDevice device;
    DiscoveryResponder responder;

    @Before
    public void setUp() throws Exception {
        rule.signIn();
        // Each test starts with this device serving on the LAN; some tests change its firmware or
        // cloud settings before the flow runs.
        device = new ThermostatDevice("5c0ffee00001", "Hallway").start();
        // The responder answers the network search with this device until the device is removed
        // from it.
        responder = new DiscoveryResponder().add(device).start();
        responder.setDiscoveryProperties();
        useFlow("rtcoa");
    }

    @After
    public void tearDown() {
        responder.stop();
        device.stop();
    }

    /** Sets the theme's flow code, as a theme with that provisioningLayout would. */
    void useFlow(String code) throws Exception {
        // The field is private, so reflection sets it on the app's ThemeAttributes instance, where
        // it stays for the rest of the test.
        Field flow = ThemeAttributes.class.getDeclaredField("provisioningLayout");
        flow.setAccessible(true);
        flow.set(rule.app().getThemeConfig(), ProvisioningFlow.create(code, rule.app()));
    }

    /** Runs the main looper until the condition holds, for up to the given seconds. */
    public static void waitFor(BooleanSupplier condition, int seconds) throws InterruptedException {
        // Deadline in wall-clock milliseconds: for 10 seconds, end is now plus 10000.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            // Fails the test with this message once the deadline passes while the condition is
            // still false.
            assertTrue("not within " + seconds + " s", System.currentTimeMillis() < end);
            // Advances the main looper 50 ms so posted and delayed messages run, then sleeps so
            // background threads progress; each turn costs about 100 ms of wall time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** The next screen started, once one has been. */
    public static Intent next(Activity activity, int seconds) throws InterruptedException {
        // Peeking leaves the intent queued so that get can take it, and taking it keeps the next
        // call from seeing the same intent.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, seconds);
        return shadowOf(activity).getNextStartedActivity();
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Fails here if the flow started a different screen than the one expected.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Clears intents left by earlier screens, so next on the new screen sees only what that
        // screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // setup drives the activity through create, start, resume and visible.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Clicks the view and returns the screen it started. */
    public static Intent click(Activity screen, int id) throws InterruptedException {
        screen.findViewById(id).performClick();
        // Waits at most one second for the click to start a screen.
        return next(screen, 1);
    }

    public static String screenOf(Intent intent) {
        return intent.getComponent().getClassName();
    }

    public static void clickRow(Activity screen, int listId, int position) {
        ListView list = (ListView) screen.findViewById(listId);
        // Builds the row view from the adapter and passes the position as both position and id;
        // performItemClick calls the list's item-click listener.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void searchListConnectWithFirmwareUpdateAndCloudStepsThenRename() throws Exception {
        // Starts from the profile screen, which holds the add-thermostat button.
        ProfileView profile = Robolectric.buildActivity(ProfileView.class).setup().get();
        // The rtcoa flow has no first screen: Add Thermostat offers the search of the network.
        profile.findViewById(R.id.add_thermostat_btn).performClick();
        // Accepts the offer to search the network.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Gives the search up to ten seconds to find the device and start the list screen.
        Intent list = next(profile, 10);
        // The list intent carries each found device as an extra keyed by its name, with its
        // address as the value.
        assertEquals(device.getAddress(), list.getStringExtra("Hallway"));
        AddDeviceListView listView = open(AddDeviceListView.class, list);
        clickRow(listView, R.id.list_view, 0);
        AddDeviceConnectView connect = open(AddDeviceConnectView.class, next(listView, 1));

        // Sixty seconds covers all connect steps, which update the device's firmware and its cloud
        // settings.
        AddDeviceResultView result = open(AddDeviceResultView.class, next(connect, 60));
        // The connect steps left the device on firmware 1.94.
        assertEquals("1.94", device.getFirmwareVersion());
        JsonObject settings = device.getCloud();
        // The device was told to check in at the test cloud with status 1 and an interval of 300.
        assertEquals(rule.cloud.getBaseUrl() + "/thermostat/checkin", settings.get("url").getAsString());
        assertEquals(1, settings.get("status").getAsInt());
        assertEquals(300, settings.get("interval").getAsInt());
        // The cloud now shows the device as not offline.
        assertFalse(rule.cloud.getThermostat("5c0ffee00001").get("offline").getAsBoolean());
        result.findViewById(R.id.rename_button).performClick();
        ShadowActivity.IntentForResult rename = shadowOf(result).getNextStartedActivityForResult();
        // Rename is started for a result with request code 6173 and the new device's uuid.
        assertEquals(6173, rename.requestCode);
        assertEquals(RenameView.class.getName(), screenOf(rename.intent));
        assertEquals("5c0ffee00001", rename.intent.getStringExtra("uuid"));
    }

    @Test
    public void connectThermostatUnderTheAppsThemeConnectsItToTheCloud() throws Exception {
        useFlow("deriva"); // the app's own theme code
        // A second stub with the uuid of a thermostat on the account and firmware already at 1.94.
        ThermostatDevice living = new ThermostatDevice("0a1b2c3d4e01", "Living Room", "1.94").start();
        try {
            rule.app().getDataCache();
            rule.signIn();
            // Loads the account so ThermostatView can find the thermostat by uuid.
            rule.app().getAllSettings(false, false);
            waitFor(() -> rule.app().getDataCache().getThermostat("0a1b2c3d4e01") != null, 10);
            ThermostatView view = Robolectric.buildActivity(ThermostatView.class,
                    new Intent().putExtra("uuid", "0a1b2c3d4e01")).setup().get();
            // Pointing the model at the stub gives the connect button an address to use.
            view.thermostat.setIpAddress(living.getAddress());
            AddDeviceConnectView connect = open(AddDeviceConnectView.class, click(view, R.id.connect_btn));
            assertEquals(AddDeviceResultView.class.getName(), screenOf(next(connect, 60)));
            assertEquals(1, living.getCloud().get("status").getAsInt());
            // Also checks that the connect steps left no cloud record under the key "null".
            assertNull(rule.cloud.getThermostat("null"));
        } finally {
            living.stop();
        }
    }

    @Test
    public void addAnotherAfterALuxAddConnectsTheDevicePickedFromTheSearchList() throws Exception {
        useFlow("deriva");
        device.setFirmwareVersion("1.94");
        // Opens the result screen directly, as it stands after a completed add, to use its search
        // button.
        AddDeviceResultView result = open(AddDeviceResultView.class, new Intent(rule.app(), AddDeviceResultView.class));
        result.findViewById(R.id.search_button).performClick();
        // The search leads to the list screen, and a row leads to connect, as in the first test.
        AddDeviceListView listView = open(AddDeviceListView.class, next(result, 10));
        clickRow(listView, R.id.list_view, 0);
        AddDeviceConnectView connect = open(AddDeviceConnectView.class, next(listView, 1));
        assertEquals(AddDeviceResultView.class.getName(), screenOf(next(connect, 60)));
        assertEquals(1, device.getCloud().get("status").getAsInt());
        assertNull(rule.cloud.getThermostat("null"));
    }

    @Test
    public void stepErrorShowsFailureThatRetriesWithTheSameAddress() throws Exception {
        useFlow("txu");
        device.setFirmwareVersion("1.94");
        // The test relies on this non-numeric interval to make a connect step fail.
        device.setCloud("interval", "never");
        // Connect is opened directly with the name and address extras the list screen would pass.
        AddDeviceConnectView connect = open(AddDeviceConnectView.class, new Intent(rule.app(), AddDeviceConnectView.class)
                .putExtra("name", "Hallway").putExtra("ip", device.getAddress()));
        AddDeviceResultFailureView failure = open(AddDeviceResultFailureView.class, next(connect, 20));
        // Matched by prefix, so any detail after the first sentence does not matter.
        assertTrue(text(failure, R.id.message).startsWith("Unable to communicate with the thermostat."));
        Intent retry = click(failure, R.id.try_again_button);
        assertEquals(AddDeviceConnectView.class.getName(), screenOf(retry));
        // Try again carries the same address back to the connect screen.
        assertEquals(device.getAddress(), retry.getStringExtra("ip"));
    }

    @Test
    public void searchCancelledOrFindingNoneAndBothResultScreensGoBack() throws Exception {
        AddDeviceResultView result = open(AddDeviceResultView.class, new Intent(rule.app(), AddDeviceResultView.class));
        result.findViewById(R.id.search_button).performClick();
        // Keeps the task of the first search so its end can be awaited after the dialog is
        // cancelled.
        AddDeviceSearchTask cancelled = result.searchTask;
        // Cancelling the progress dialog cancels the search.
        ShadowDialog.getLatestDialog().cancel();
        waitFor(() -> cancelled.getStatus() == AsyncTask.Status.FINISHED, 10);
        // A cancelled search starts no screen.
        assertNull(shadowOf(result).peekNextStartedActivity());
        // With the device gone, the next search finds nothing and shows an alert instead.
        responder.remove(device);
        result.findViewById(R.id.search_button).performClick();
        waitFor(() -> "No thermostats were found on this network.".equals(
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()), 10);
        // Done on the result screen leads back to the profile screen.
        assertEquals(ProfileView.class.getName(), screenOf(click(result, R.id.done_button)));

        AddDeviceResultFailureView failure = open(AddDeviceResultFailureView.class,
                new Intent(rule.app(), AddDeviceResultFailureView.class).putExtra("fromLocationView", true));
        assertEquals(LocationView.class.getName(), screenOf(click(failure, R.id.done_button)));
        // An auth failure broadcast ends the screen with result code 591 once the looper delivers
        // it.
        failure.sendBroadcast(new Intent("RadioThermostat.com.AUTH_EXCEPTION_BROADCAST_SIGNAL"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(591, shadowOf(failure).getResultCode());
    }

    @Test
    public void connectEndsWith591WhenTheCloudRefusesTheToken() throws Exception {
        useFlow("LUX");
        // The invalid token makes the cloud refuse the connect request.
        rule.app().getDataCache().authToken = "expired";
        // Only a uuid is given, for a device the test cloud does not hold.
        AddDeviceConnectView connect = open(AddDeviceConnectView.class,
                new Intent(rule.app(), AddDeviceConnectView.class).putExtra("uuid", "a0b1c2d3e4f5"));
        // Polls isFinishing, since the screen finishes itself.
        waitFor(connect::isFinishing, 10);
        assertEquals(591, shadowOf(connect).getResultCode());
        // The refused token left no cloud record for the uuid.
        assertNull(rule.cloud.getThermostat("a0b1c2d3e4f5"));
    }
}

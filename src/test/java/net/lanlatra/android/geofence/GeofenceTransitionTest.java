/*
 * Robolectric tests of geofencing for location 1002: GeofenceManager registers a region of 1609.34
 * m around latitude LAT, simulated GPS fixes move the phone in and out, and the transition
 * handlers move the region between HOME, AWAY and UNKNOWN while the app reports to the cloud,
 * shows toasts or notifications and queues widget refreshes. The QueuedWork shadow only records
 * each enqueued intent in a static list shared with the app's threads, so a test finds the latest
 * work for a service with work() and runs BackgroundTransitionHandler itself with handle(). The
 * list is cleared in setup and before each phase of a test so work() sees only that phase, and
 * sync() copies the server's locations into the DataCache.
 */
package net.lanlatra.android.geofence;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.*;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.JobIntentService;

import java.time.Duration;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowToast;

import com.luxproducts.deriva.thermostat.R;

import net.lanlatra.android.*;
import net.lanlatra.android.appwidget.*;
import net.lanlatra.android.services.LanlaTraApi;

/** The phone's location, through the Play services stand-in, reaches the cloud as HOME and AWAY. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeofenceTransitionTest.QueuedWork.class)
public class GeofenceTransitionTest {
    /**
     * Latitude of the region's centre; moveTo(LAT + 0.1) goes about 11 km north, well outside the
     * 1609.34 m radius, and moveTo(LAT) returns to the centre.
     */
    static final double LAT = 42.1015;

    /** Keeps the work JobIntentService.enqueueWork queues (Robolectric's job scheduler drops it). */
    @Implements(JobIntentService.class)
    public static class QueuedWork {
        /** Added to by the app's worker threads while the test reads it. */
        static final List<Intent> queued = new CopyOnWriteArrayList<Intent>();

        @Implementation
        protected static void enqueueWork(Context context, ComponentName component, int jobId, Intent work) {
            // Copies the intent with its target component set, so work() can pick entries by
            // service class name.
            queued.add(new Intent(work).setComponent(component));
        }
    }

    @Rule public CloudRule rule = new CloudRule();
    MercuryApplication app;
    DataCache cache;
    LocationManager gps;
    NotificationManager notes;

    @Before
    public void register() throws Exception {
        app = rule.app();
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        gps = app.getSystemService(LocationManager.class);
        notes = app.getSystemService(NotificationManager.class);
        cache = app.getDataCache();
        rule.signIn();
        // The list is static and outlives each test, so it is emptied before this test's
        // registration can add to it.
        QueuedWork.queued.clear();
        // The cabin (1002) is away and has no other device.
        GeofenceManager.createRegistration(app, "1002", LAT, 0, 1609.34).start();
        // Setup waits until registration has added a GPS listener, because a simulated fix reaches
        // the app only through such a listener.
        CloudRule.await(() -> !shadowOf(gps).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
        // Brings the cache in line with the server after registration, including the geofence
        // device id later tests read.
        sync();
    }

    void sync() throws Exception {
        // Fetches the locations with the cache's own token and server URL and stores them back
        // into the same cache.
        cache.setLocations(LanlaTraApi.getLocations(cache.authToken, cache.serverUrl, app.getApi()), app);
    }

    void moveTo(double lat) {
        android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        shadowOf(gps).simulateLocation(fix);
        // Idling the main looper runs whatever the fix posted there before moveTo returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    String state() {
        return GeofenceManager.getRegion(app, "1002").getState();
    }

    Intent work(Class<?> service) {
        Intent last = null;
        // Iterating a CopyOnWriteArrayList walks a snapshot, so adds from app threads during the
        // loop do not throw; the last match wins, or null when that service has no queued work.
        for (Intent work : QueuedWork.queued) {
            if (work.getComponent().getClassName().equals(service.getName())) last = work;
        }
        return last;
    }

    void handle(Intent work) {
        // Runs the handler in a freshly created service on the test thread.
        Robolectric.buildService(BackgroundTransitionHandler.class).create().get().onHandleWork(work);
    }

    static Intent transition(int type) {
        // Builds the extras the handlers read: a transition code under geofenceTransition and the
        // location id.
        return new Intent().putExtra("geofenceTransition", type).putExtra("locationId", "1002");
    }

    @Test
    public void registeringReportsAtOnceThenLeavingStartsAwayAndComingBackDwells() throws Exception {
        // Widget 7 is bound to LocationWidgetProvider and pointed at 1002, so a report for that
        // location queues a LocationWidgetService refresh for it.
        shadowOf(AppWidgetManager.getInstance(app)).bindAppWidgetId(7, new ComponentName(app, LocationWidgetProvider.class));
        new LocationWidgetPrefs(app, 7).setLocationId("1002");
        moveTo(LAT);
        // The report ends with the toast and then the refresh of the location's widget.
        CloudRule.await(() -> ShadowToast.getTextOfLatestToast() != null && work(LocationWidgetService.class) != null);
        assertEquals(app.getString(R.string.radius_end_away_message), ShadowToast.getTextOfLatestToast());
        assertEquals("HOME", state());
        assertTrue(app.getServiceHelper().getLocationStats().getLastEnter().containsKey("1002"));

        QueuedWork.queued.clear();
        moveTo(LAT + 0.1);
        // Leaving queues handler work, run here; it posts notification 12121 with the start-away
        // text, sets AWAY and queues the widget refresh.
        handle(work(BackgroundTransitionHandler.class));
        CloudRule.await(() -> shadowOf(notes).getNotification(12121) != null && work(LocationWidgetService.class) != null);
        assertEquals(app.getString(R.string.radius_start_away_message), shadowOf(shadowOf(notes).getNotification(12121)).getContentText());
        assertEquals("AWAY", state());
        // After sync the server's copy of 1002 is away too, and the refresh names widget 7 with
        // away set.
        sync();
        assertTrue(cache.getLocation("1002").isAway());
        Intent refresh = work(LocationWidgetService.class);
        assertEquals(7, refresh.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertTrue(refresh.getBooleanExtra("away", false));

        QueuedWork.queued.clear();
        moveTo(LAT);
        // Coming back queues nothing at once; only after two minutes on the main looper does
        // handler work appear, with transition code 4.
        assertNull(work(BackgroundTransitionHandler.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals(4, work(BackgroundTransitionHandler.class).getIntExtra("geofenceTransition", 0));
    }

    @Test
    public void onlyAChangedStateIsReported() {
        final List<String> reported = new ArrayList<String>();
        // Records each reported state instead of acting on it; attachBaseContext gives it the app
        // as context without a service lifecycle, and postNotification does nothing.
        BaseTransitionHandler handler = new BaseTransitionHandler() {
            { attachBaseContext(app); }
            @Override public void onRegionStateChanged(Context c, MonitoredRegion r, String st) { reported.add(st); }
            @Override protected void postNotification(Context c, String l, String st, String a) { }
        };
        MonitoredRegion region = GeofenceManager.getRegion(app, "1002");
        // With the stored state already HOME, codes 4 and 1 report nothing and code 2 reports AWAY
        // once.
        region.setState("HOME");
        GeofenceManager.addRegion(app, region);
        handler.onHandleWork(transition(4));
        handler.onHandleWork(transition(1));
        handler.onHandleWork(transition(2));
        assertEquals("[AWAY]", reported.toString());
    }

    @Test
    public void aDeviceDeletedOnTheServerIsAnErrorThatLeavesTheState() throws Exception {
        // Sets the static debugBuild flag, then the server drops the location's geofence device
        // before a code 2 transition is handled.
        MercuryApplication.debugBuild = true;
        LanlaTraApi.unregisterGeofenceDevice(cache.getLocation("1002").getGeofenceDeviceId(), "1002",
                cache.authToken, cache.serverUrl, app.getApi());
        handle(transition(2));
        CloudRule.await(() -> shadowOf(notes).getNotification(12122) != null);
        // The handler posts notification 12122 rather than 12121, the region's state becomes
        // UNKNOWN and no exit time is recorded.
        assertNull(shadowOf(notes).getNotification(12121));
        assertEquals("UNKNOWN", state());
        assertFalse(app.getServiceHelper().getLocationStats().getLastExit().containsKey("1002"));
    }

    @Test
    public void everyRefreshKeepsTheRegionsInStepWithTheServer() throws Exception {
        moveTo(LAT);
        CloudRule.await(() -> "HOME".equals(state()));
        String device = cache.getLocation("1002").getGeofenceDeviceId();
        // A state posted straight to the server shows up in the region after one sync.
        LanlaTraApi.postProximityState("AWAY", "1002", device, cache.authToken, cache.serverUrl, app.getApi());
        sync();
        assertEquals("AWAY", state());

        // Once the server drops the device, the next sync unregisters the region, and leaving the
        // area then queues no handler work.
        LanlaTraApi.unregisterGeofenceDevice(device, "1002", cache.authToken, cache.serverUrl, app.getApi());
        sync();
        assertFalse(GeofenceManager.isRegistered(app, "1002"));
        QueuedWork.queued.clear();
        moveTo(LAT + 0.1);
        assertNull(work(BackgroundTransitionHandler.class));
    }
}

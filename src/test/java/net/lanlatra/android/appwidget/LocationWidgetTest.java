/*
 * Drives the location widget through a shadowed AppWidgetManager, with
 * ThermostatWidgetTest.RunWork among the shadows, against a fresh cloud server for each test. Each
 * test creates one widget with the location_widget layout. It either goes through
 * LocationWidgetConfigure or writes the widget's prefs directly with configure. It then reads the
 * drawn texts back through ThermostatWidgetTest.shown. Sign-in happens only when a test calls
 * rule.signIn, so the missing-token case can be tested too.
 */
package net.lanlatra.android.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import com.luxproducts.deriva.thermostat.R;

import net.lanlatra.android.CloudRule;
import net.lanlatra.android.MercuryApplication;
import net.lanlatra.android.geofence.BaseTransitionHandler;
import net.lanlatra.android.geofence.MonitoredRegion;

/** The location widget: configure, draw from the cloud, set and end away, refresh after a transition. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ThermostatWidgetTest.RunWork.class)
public class LocationWidgetTest {

    @Rule public CloudRule rule = new CloudRule();
    MercuryApplication app;
    AppWidgetManager manager;
    int widget;

    @Before
    public void createWidget() {
        app = rule.app();
        manager = AppWidgetManager.getInstance(app);
        // The returned id is the widget every prefs object and shown lookup in this class refers
        // to.
        widget = shadowOf(manager).createWidget(LocationWidgetProvider.class, R.layout.location_widget);
    }

    String shown(int id) {
        return ThermostatWidgetTest.shown(manager, widget, id);
    }

    /**
     * Writes the prefs without the configure screen. The name "Saved" differs from every cloud
     * location name, so a test can tell whether a redraw took the name from prefs or from the
     * cloud.
     */
    void configure(String locationId) {
        LocationWidgetPrefs prefs = new LocationWidgetPrefs(app, widget);
        prefs.setLocationId(locationId);
        prefs.setLocationName("Saved");
    }

    @Test
    public void configuringLooksUpPicksAndSavesThenDrawsFromTheCloud() {
        rule.signIn();
        LocationWidgetConfigure screen = Robolectric.buildActivity(LocationWidgetConfigure.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget)).setup().get();
        screen.findViewById(R.id.lookup_button).performClick();
        // The lookup returns the signed-in account's locations as a list dialog. Item 0 is Cabin,
        // which the save below stores as location id 1002.
        AlertDialog list = (AlertDialog) ThermostatWidgetTest.afterLookup();
        assertEquals("[Cabin, Home]", Arrays.toString(shadowOf(list).getItems()));
        shadowOf(list).clickOnItem(0);
        assertEquals("Cabin", ((TextView) screen.findViewById(R.id.location_name)).getText().toString());
        screen.findViewById(R.id.save_button).performClick();

        // A configure screen must return RESULT_OK with the widget id, or the widget host drops
        // the widget.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(widget, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertEquals("1002", new LocationWidgetPrefs(app, widget).getLocationId());
        assertEquals("Cabin", shown(R.id.location_name));
        // In this seed Cabin is away, so the status reads Away and the button offers the opposite
        // action, End Away.
        assertEquals("Away", shown(R.id.away_status));
        assertEquals("End Away", shown(R.id.away_button));
    }

    @Test
    public void aLookupWithTheCloudDownShowsTheUnexpectedErrorMessage() {
        rule.signIn();
        // Stopping the server before the lookup makes the request fail. The toast comes from
        // background work, so the test waits for it instead of checking right away.
        rule.cloud.stop();
        LocationWidgetConfigure screen = Robolectric.buildActivity(LocationWidgetConfigure.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget)).setup().get();
        screen.findViewById(R.id.lookup_button).performClick();
        CloudRule.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.UNEXPECTED_ERROR), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theAwayButtonSetsAndEndsAwayInTheCloud() {
        rule.signIn();
        configure("1001");
        LocationWidgetProvider.updateAllWidgets(app, manager);
        // Location 1001 starts not away, so the first click below sets away.
        assertEquals("Home", shown(R.id.away_status));

        shadowOf(manager).getViewFor(widget).findViewById(R.id.away_button).performClick();
        // Idling lets the work posted by the click finish, so both the cloud state and the redrawn
        // widget can be checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(rule.cloud.getLocation("1001").get("away").getAsBoolean());
        assertEquals("Away", shown(R.id.away_status));

        shadowOf(manager).getViewFor(widget).findViewById(R.id.away_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The second click ends away, and the button goes back to offering Set Away.
        assertFalse(rule.cloud.getLocation("1001").get("away").getAsBoolean());
        assertEquals("Set Away", shown(R.id.away_button));
    }

    @Test
    public void aGeofenceTransitionRedrawsTheWidgetsOfItsLocation() {
        rule.signIn();
        configure("1002");
        // The anonymous subclass's initializer attaches the application as its base context before
        // refreshWidgets, which needs a context. The two overrides are left empty, so only the
        // widget refresh runs.
        new BaseTransitionHandler() {
            {
                attachBaseContext(app);
                refreshWidgets(app, "1002", false);
            }
            @Override public void onRegionStateChanged(Context c, MonitoredRegion r, String st) { }
            @Override protected void postNotification(Context c, String l, String st, String a) { }
        };
        // The name stays the prefs value "Saved", so this redraw keeps the stored name rather than
        // the cloud's name for 1002.
        assertEquals("Saved", shown(R.id.location_name));
        assertEquals("Home", shown(R.id.away_status));
    }

    @Test
    public void unknownLocationsAndAMissingTokenShowAMessage() {
        // Without signIn no token is stored, so the widget shows the sign-in message and no away
        // button, whatever the location id.
        configure("9999");
        LocationWidgetProvider.updateAllWidgets(app, manager);
        assertEquals("Please sign in to app.", shown(R.id.error_message));
        assertNull(shown(R.id.away_button));

        rule.signIn();
        LocationWidgetProvider.updateAllWidgets(app, manager);
        // Once a token exists, the unknown id 9999 gets the access message instead. This shows the
        // token check comes before the location lookup.
        assertEquals("Can't access this location.", shown(R.id.error_message));
    }
}

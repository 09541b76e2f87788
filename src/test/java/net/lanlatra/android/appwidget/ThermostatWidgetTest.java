/*
 * Robolectric tests of the thermostat home-screen widget, from the configure screen through
 * drawing, periodic refresh and deletion. The RunWork shadow makes JobIntentService.enqueueWork
 * build the target service and call its onHandleWork on the calling thread, so a test can read the
 * widget right after work() instead of waiting. Each test gets a fresh app from CloudRule and a
 * new widget id from createWidget. configure() or the configure screen stores that id's thermostat
 * in WidgetPrefs, work(), an in-app refresh or an alarm gets it drawn, and shown() reads the drawn
 * views back through the shadow AppWidgetManager.
 */
package net.lanlatra.android.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.JobIntentService;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import com.luxproducts.deriva.thermostat.R;

import net.lanlatra.android.CloudRule;
import net.lanlatra.android.MercuryApplication;
import net.lanlatra.android.view.Authentication;
import net.lanlatra.android.view.LocationView;

/** The thermostat widget: configure, draw from the cloud or the cache, periodic update, delete. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ThermostatWidgetTest.RunWork.class)
public class ThermostatWidgetTest {

    /** Runs queued widget work at once in a new service (Robolectric's job scheduler drops it). */
    @Implements(JobIntentService.class)
    public static class RunWork {
        /**
         * Loads the class the ComponentName names through the app's class loader, creates that
         * service with the work intent and calls its protected onHandleWork by reflection. Nothing
         * is queued: the work finishes before enqueueWork returns, and a component that is not a
         * Service fails at asSubclass with a ClassCastException.
         */
        @Implementation
        protected static void enqueueWork(Context context, ComponentName component, int jobId, Intent work) {
            Class<? extends Service> type = ReflectionHelpers.loadClass(context.getClassLoader(), component.getClassName()).asSubclass(Service.class);
            ReflectionHelpers.callInstanceMethod(Robolectric.buildService(type, work).create().get(), "onHandleWork",
                    ClassParameter.from(Intent.class, work));
        }
    }

    /**
     * Supplies the application, the cloud server the app talks to (rule.cloud) and signIn(); app,
     * manager and widget are set again from it before every test.
     */
    @Rule public CloudRule rule = new CloudRule();
    MercuryApplication app;
    AppWidgetManager manager;
    int widget;

    @Before
    public void createWidget() {
        app = rule.app();
        manager = AppWidgetManager.getInstance(app);
        // Adds a widget of ThermostatWidgetProvider with the thermostat layout and keeps its id;
        // the tests put this id in prefs and intent extras, and shown() reads its views.
        widget = shadowOf(manager).createWidget(ThermostatWidgetProvider.class, R.layout.thermostat_widget);
    }

    /** Text of a view of the widget as the home screen shows it, or null when not visible. */
    static String shown(AppWidgetManager manager, int widget, int id) {
        View v = shadowOf(manager).getViewFor(widget).findViewById(id);
        // Three outcomes: null for a view that is GONE or INVISIBLE, its text for a TextView, and
        // an empty string for any other visible view, so assertEquals("", shown(R.id.cool_icon))
        // means the icon is showing.
        return v.getVisibility() != View.VISIBLE ? null : v instanceof TextView ? ((TextView) v).getText().toString() : "";
    }

    String shown(int id) {
        return shown(manager, widget, id);
    }

    /** The latest dialog once the lookup has finished. */
    static Dialog afterLookup() {
        // Waits until the lookup's progress dialog is no longer the latest dialog; a null latest
        // dialog also ends the wait, since null is never an instance of ProgressDialog.
        CloudRule.await(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Stores the thermostat without going through the configure screen. The name "Saved" differs
     * from every cloud name, so a test can tell whether a draw used the prefs or the cloud, as
     * when "Saved" later becomes "Cabin".
     */
    void configure(String uuid) {
        WidgetPrefs prefs = new WidgetPrefs(app, widget);
        prefs.setUuid(uuid);
        prefs.setThermostatName("Saved");
    }

    void work(String action) {
        // Hands ThermostatWidgetService an intent with the given action; the tests assert on what
        // it drew right after this call, with no wait.
        ThermostatWidgetService.startWork(app, new Intent(app, ThermostatWidgetService.class).setAction(action));
    }

    @Test
    public void configuringLooksUpPicksAndSavesThenDrawsFromTheCloud() {
        rule.signIn();
        ThermostatWidgetConfigure screen = Robolectric.buildActivity(ThermostatWidgetConfigure.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget)).setup().get();
        screen.findViewById(R.id.lookup_button).performClick();
        // The lookup lists three names; row 2 of [Cabin, Living Room, Upstairs] is Upstairs, which
        // fills the name field and later saves uuid 0a1b2c3d4e02.
        AlertDialog list = (AlertDialog) afterLookup();
        assertEquals("[Cabin, Living Room, Upstairs]", Arrays.toString(shadowOf(list).getItems()));
        shadowOf(list).clickOnItem(2);
        assertEquals("Upstairs", ((TextView) screen.findViewById(R.id.thermostat_name)).getText().toString());
        screen.findViewById(R.id.refresh_interval_button).performClick();
        // Row 1 of the interval dialog relabels the button as one minute; after save it reads back
        // as 60000 ms.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        assertEquals("Refresh every 1 minute", ((TextView) screen.findViewById(R.id.refresh_interval_button)).getText().toString());
        screen.findViewById(R.id.save_button).performClick();

        // Save finishes the screen with RESULT_OK and the widget id in the result, and the widget
        // is drawn at once from the cloud.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(widget, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertEquals("0a1b2c3d4e02", new WidgetPrefs(app, widget).getUuid());
        assertEquals(60000, app.getServiceHelper().getWidgetRefreshInterval(0));
        assertEquals("Upstairs", shown(R.id.thermostat_name));
        assertEquals("75", shown(R.id.ambient_temp_whole));
        assertEquals("74", shown(R.id.target_temp_whole));
        // Upstairs is drawn cooling: the cool icon is visible (empty string) while the heat icon
        // and the error line are hidden (null).
        assertEquals("", shown(R.id.cool_icon));
        assertNull(shown(R.id.heat_icon));
        assertNull(shown(R.id.error_message));
    }

    @Test
    public void aRefusedLookupSignsOutAndCancellingPlacesNoWidget() {
        // An auth token the cloud refuses makes the lookup end with the no-thermostats message,
        // and the first broadcast sent is the sign-out signal.
        app.getServiceHelper().setAuthToken("expired");
        ThermostatWidgetConfigure screen = Robolectric.buildActivity(ThermostatWidgetConfigure.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget)).setup().get();
        screen.findViewById(R.id.lookup_button).performClick();
        assertEquals("No thermostats were found.", shadowOf((AlertDialog) afterLookup()).getMessage().toString());
        assertEquals("RadioThermostat.com.SIGN_OUT_BROADCAST_SIGNAL", shadowOf(app).getBroadcastIntents().get(0).getAction());

        // Cancelling the wait drops the result: no list opens.
        rule.signIn();
        screen.findViewById(R.id.lookup_button).performClick();
        ShadowDialog.getLatestDialog().cancel();
        // The task still runs to its end; waiting for FINISHED lets the checks below see the state
        // after its result step has run.
        CloudRule.await(() -> screen.lookupTask.getStatus() == AsyncTask.Status.FINISHED);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertTrue(screen.thermostats.isEmpty());

        // Cancel finishes with RESULT_CANCELED and leaves the widget's prefs without a uuid.
        screen.findViewById(R.id.cancel_button).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertNull(new WidgetPrefs(app, widget).getUuid());
    }

    @Test
    public void aLookupWithTheCloudDownShowsTheUnexpectedErrorMessage() {
        rule.signIn();
        // With the cloud server stopped the lookup fails outright; the error arrives as a toast,
        // not a dialog, so the test waits for the toast text.
        rule.cloud.stop();
        ThermostatWidgetConfigure screen = Robolectric.buildActivity(ThermostatWidgetConfigure.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget)).setup().get();
        screen.findViewById(R.id.lookup_button).performClick();
        CloudRule.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.UNEXPECTED_ERROR), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void redrawsWithoutATargetHideTheHeatIcon() {
        rule.signIn();
        configure("0a1b2c3d4e01");
        // Thermostat 0a1b2c3d4e01 is first drawn with the heat icon visible; setting its tmode
        // field on the server to OFF shows OFF as the mode and hides the icon.
        work("UPDATE_ALL");
        assertEquals("", shown(R.id.heat_icon));
        rule.cloud.setThermostatField("0a1b2c3d4e01", "tmode", "OFF");
        work("UPDATE_ALL");
        assertEquals("OFF", shown(R.id.mode));
        assertNull(shown(R.id.heat_icon));

        // Back in HEAT the widget is redrawn once, then again with no auth token: the sign-in
        // message replaces the thermostat data and the heat icon is hidden even though the mode is
        // HEAT.
        rule.cloud.setThermostatField("0a1b2c3d4e01", "tmode", "HEAT");
        work("UPDATE_ALL");
        app.getServiceHelper().setAuthToken(null);
        work("UPDATE_ALL");
        assertEquals("Please sign in to app.", shown(R.id.error_message));
        assertNull(shown(R.id.heat_icon));
    }

    @Test
    public void theServiceDrawsModesErrorsAndASignInMessageAndATapOpensTheApp() {
        // Two widgets share one UPDATE_ALL: the configured one for 0a1b2c3d4e03 and a second whose
        // uuid "gone" matches no thermostat.
        int unknown = shadowOf(manager).createWidget(ThermostatWidgetProvider.class, R.layout.thermostat_widget);
        new WidgetPrefs(app, unknown).setUuid("gone");
        configure("0a1b2c3d4e03");
        // Signed out, the widget keeps the name stored in prefs and shows only the sign-in
        // message.
        work("UPDATE_ALL");
        assertEquals("Saved", shown(R.id.thermostat_name));
        assertEquals("Please sign in to app.", shown(R.id.error_message));

        rule.signIn();
        // Signed in, the cloud name Cabin is drawn and written back to prefs; in AUTO mode the
        // single target line is hidden, and the other widget gets the no-access message.
        work("UPDATE_ALL");
        assertEquals("Cabin", shown(R.id.thermostat_name));
        assertEquals("Cabin", new WidgetPrefs(app, widget).getThermostatName());
        assertEquals("AUTO", shown(R.id.mode));
        assertNull(shown(R.id.target_temp));
        assertEquals("Can't access this thermostat.", shown(manager, unknown, R.id.error_message));

        // Tapping the widget starts Authentication with the widget id as an extra.
        shadowOf(manager).getViewFor(widget).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Authentication.class.getName(), started.getComponent().getClassName());
        assertEquals(widget, started.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
    }

    @Test
    public void everyInAppRefreshRedrawsTheWidgetsFromTheCache() {
        rule.signIn();
        configure("0a1b2c3d4e01");
        // LocationView is set up, then getAllSettings refreshes the app's data; the widget is
        // redrawn from that cached data without any work() call, which is why the test waits for
        // the name instead of asserting at once.
        Robolectric.buildActivity(LocationView.class).setup();
        app.getAllSettings(false, false);
        CloudRule.await(() -> "Living Room".equals(shown(R.id.thermostat_name)));
        assertEquals("72", shown(R.id.ambient_temp_whole));
        assertEquals("70", shown(R.id.target_temp_whole));
        assertEquals("", shown(R.id.heat_icon));
    }

    @Test
    public void widgetsUpdateAtTheChosenIntervalUntilTheLastIsDeleted() {
        rule.signIn();
        configure("0a1b2c3d4e02");
        // The interval is stored before updateAllWidgets, which then schedules a repeating alarm
        // with that interval in milliseconds.
        app.getServiceHelper().setWidgetRefreshInterval(30000);
        ThermostatWidgetProvider.updateAllWidgets(app, manager);
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(30000, alarm.interval);

        // Changing the server's temp to 78.0 and firing the alarm redraws the reading; idling the
        // main looper lets what the alarm sends run, and only the whole part, 78, is drawn.
        rule.cloud.setThermostatField("0a1b2c3d4e02", "temp", 78.0);
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("78", shown(R.id.ambient_temp_whole));

        // Deleting the widget and then disabling the provider clears the widget's prefs and
        // cancels the alarm, leaving none scheduled.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setClass(app, ThermostatWidgetProvider.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget));
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setClass(app, ThermostatWidgetProvider.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(new WidgetPrefs(app, widget).getUuid());
        assertNull(alarms.peekNextScheduledAlarm());
    }
}

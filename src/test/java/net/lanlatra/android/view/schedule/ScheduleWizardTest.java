/*
 * Walks the guided schedule setup under Robolectric against CloudRule's cloud, starting from
 * ScheduleIntroView for the upstairs thermostat. Robolectric does not launch started activities,
 * so next() takes the intent a screen started, checks its class and starts it. handBack() feeds a
 * finished screen's result code and data to the screen that launched it, imitating the activity
 * stack. ScheduleCache is shared static state: tests that open a middle screen directly first fill
 * it with ScheduleCache.edit, and the full run ends with it cleared. Checks finish by polling the
 * cloud's JSON, often its scheduleWizzed flag.
 */
package net.lanlatra.android.view.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static net.lanlatra.android.view.schedule.ScheduleEditorTest.*;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.luxproducts.deriva.thermostat.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import net.lanlatra.android.CloudRule;
import net.lanlatra.android.MercuryApplication;
import net.lanlatra.android.model.ThermostatMode;
import net.lanlatra.android.view.AdjustAwayTargetView;

/** The guided schedule setup against the cloud stand-in: intro, type, tutorial, comfort, away, copy. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleWizardTest {
    /**
     * UUID of the thermostat the wizard builds a schedule for; setup also makes it the service
     * helper's current uuid.
     */
    static final String UPSTAIRS = "0a1b2c3d4e02";

    @Rule public CloudRule cloud = new CloudRule();
    MercuryApplication app;
    ScheduleIntroView intro;

    @Before
    public void openIntro() {
        app = cloud.app();
        app.getDataCache();
        cloud.signIn();
        app.getServiceHelper().setUuid(UPSTAIRS);   // as the home screen leaves it
        app.getAllSettings(false, false);
        // The intro is started only after the thermostat is cached, since it is opened with this
        // UUID.
        CloudRule.await(() -> app.getDataCache().getThermostat(UPSTAIRS) != null);
        // Held in a field so tests can click its buttons and later check that it finishes once a
        // result is handed back.
        intro = start(ScheduleIntroView.class, new Intent(app, ScheduleIntroView.class).putExtra("uuid", UPSTAIRS));
    }

    /**
     * getNextStartedActivity removes the intent it returns, so successive calls walk through the
     * screens in the order they were started.
     */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent started = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return start(type, started);
    }

    /** Hands a finished screen's result to the one that started it. */
    static void handBack(Activity child, Activity parent) {
        assertTrue(child.isFinishing());
        // The child's own starting intent serves as the request, and its result code and data are
        // whatever it set before finishing.
        Shadows.shadowOf(parent).receiveResult(child.getIntent(), Shadows.shadowOf(child).getResultCode(), Shadows.shadowOf(child).getResultIntent());
    }

    @Test
    public void guidedSetupBuildsAndSavesTheSchedule() {
        intro.scheduleTypeButton.performClick();
        ScheduleTypeView type = next(intro, ScheduleTypeView.class);
        type.findViewById(R.id.weekday_weekend_btn).performClick();
        WeekdayWeekendSchedule heat = next(type, WeekdayWeekendSchedule.class);
        // Tutorial: each home check box, then each row up to its night period.
        heat.weekdayCheck.performClick();
        heat.weekdaySchedule.getChildAt(3).performClick();
        // The tap counts matter: after these steps nextButton must read Done, which is asserted
        // before the final click.
        tap(heat, R.id.next_btn, 2);
        heat.weekendSchedule.getChildAt(3).performClick();
        heat.nextButton.performClick();
        assertEquals("Done", heat.nextButton.getText().toString());
        heat.nextButton.performClick();

        ComfortLevelView comfort = next(heat, ComfortLevelView.class);
        tap(comfort, R.id.comfort_high, 1);
        tap(comfort, R.id.next_btn, 1);
        WeekdayWeekendSchedule cool = next(comfort, WeekdayWeekendSchedule.class);
        assertEquals(86, cool.axis.getDayValue(), 0);   // high efficiency: 84 + 2
        cool.nextButton.performClick();

        ScheduleAwayView away = next(cool, ScheduleAwayView.class);
        tap(away, R.id.away_heat_btn, 1);
        AdjustAwayTargetView target = next(away, AdjustAwayTargetView.class);
        tap(target, R.id.down_btn, 1);   // 60 -> 59
        tap(target, R.id.done_btn, 1);
        // Without handBack the away screen would never see the adjusted target, which ends up as
        // heat awayTemp 59 in the cloud.
        handBack(target, away);
        tap(away, R.id.next_btn, 1);
        // Finishing the away screen saves the schedule and empties the cache.
        assertNull(ScheduleCache.schedule);
        // The wizard's close result passes down the stack.
        handBack(away, intro);
        assertTrue(intro.isFinishing());

        // The save is asynchronous; scheduleWizzed turning true in the cloud marks it done, after
        // which individual values are compared.
        CloudRule.await(() -> cloud.cloud.getThermostat(UPSTAIRS).get("scheduleWizzed").getAsBoolean());
        assertTrue(cloudMode(cloud, UPSTAIRS, "HEAT").getAsJsonObject("days").getAsJsonObject("MONDAY").get("home").getAsBoolean());
        assertEquals(59, cloudMode(cloud, UPSTAIRS, "HEAT").get("awayTemp").getAsDouble(), 0);
        assertEquals(86, period(cloudMode(cloud, UPSTAIRS, "COOL"), "MONDAY", "DAY").get("temp").getAsDouble(), 0);
    }

    @Test
    public void lessEfficientComfortLevelIsConfirmedOrReset() {
        // ComfortLevelView is opened directly, so the cache must first hold an editable copy of
        // the thermostat's schedule.
        ScheduleCache.edit(app.getDataCache().getThermostat(UPSTAIRS));
        ComfortLevelView comfort = start(ComfortLevelView.class,
                new Intent(app, ComfortLevelView.class).putExtra("uuid", UPSTAIRS).putExtra("mode", "COOL"));
        tap(comfort, R.id.comfort_very_low, 1);
        tap(comfort, R.id.next_btn, 1);
        // Choosing the very low level shows a confirmation dialog instead of starting the editor;
        // peek checks this without consuming any intent.
        assertNull(Shadows.shadowOf(comfort).peekNextStartedActivity());
        dialogButton(DialogInterface.BUTTON_NEGATIVE);
        // The negative button resets the level, so the cool editor opens with DAY 84; the positive
        // button below keeps very low and gives 80.
        assertEquals(84, next(comfort, WeekdayWeekendSchedule.class).axis.getDayValue(), 0);

        tap(comfort, R.id.comfort_very_low, 1);
        tap(comfort, R.id.next_btn, 1);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(80, next(comfort, WeekdayWeekendSchedule.class).axis.getDayValue(), 0);
    }

    @Test
    public void copyTakesACompatibleThermostatsSchedule() {
        // The copy button is enabled asynchronously, so the test waits for it before clicking.
        CloudRule.await(() -> intro.copyScheduleButton.isEnabled());
        intro.copyScheduleButton.performClick();
        CopyScheduleView copy = next(intro, CopyScheduleView.class);
        ListView list = (ListView) copy.findViewById(R.id.thermostat_list);
        // The list order is not fixed by the test, so the row index holding the cabin thermostat's
        // UUID is looked up first.
        int cabin = 0;
        while (!"0a1b2c3d4e03".equals(copy.adapter.getItem(cabin).getUuid())) cabin++;
        // performItemClick needs a row view, so one is built from the adapter for that position.
        list.performItemClick(list.getAdapter().getView(cabin, null, list), cabin, cabin);
        tap(copy, R.id.next_btn, 1);
        // This is the same result code the close button sets in closeAndLostSessionEndTheWizard.
        assertEquals(8235, Shadows.shadowOf(copy).getResultCode());

        CloudRule.await(() -> cloud.cloud.getThermostat(UPSTAIRS).get("scheduleWizzed").getAsBoolean());
        // The copy counts as applied only when upstairs' COOL mode JSON equals the cabin's
        // exactly.
        assertEquals(cloudMode(cloud, "0a1b2c3d4e03", "COOL"), cloudMode(cloud, UPSTAIRS, "COOL"));
    }

    @Test
    public void closeAndLostSessionEndTheWizard() {
        tap(intro, R.id.close_btn, 1);
        assertEquals(8235, Shadows.shadowOf(intro).getResultCode());

        ScheduleCache.edit(app.getDataCache().getThermostat(UPSTAIRS));
        ScheduleAwayView away = start(ScheduleAwayView.class, new Intent(app, ScheduleAwayView.class).putExtra("uuid", UPSTAIRS));
        // The auth-exception broadcast makes the away screen finish by itself; its result code 591
        // differs from the close code 8235.
        app.sendBroadcast(new Intent("RadioThermostat.com.AUTH_EXCEPTION_BROADCAST_SIGNAL"));
        CloudRule.await(away::isFinishing);
        assertEquals(591, Shadows.shadowOf(away).getResultCode());
    }

    @Test
    public void awayScreenEditsTheScheduleBeingBuilt() {
        ScheduleCache.edit(app.getDataCache().getThermostat(UPSTAIRS)).getScheduleSettings(ThermostatMode.COOL)
                .setTemps(new double[] { 75, 88, 75, 78, 88 });   // as the cool editor leaves it
        ScheduleAwayView away = start(ScheduleAwayView.class, new Intent(app, ScheduleAwayView.class).putExtra("uuid", UPSTAIRS));
        tap(away, R.id.away_cool_btn, 1);
        AdjustAwayTargetView target = next(away, AdjustAwayTargetView.class);
        tap(target, R.id.down_btn, 1);   // not below the cool DAY 88
        assertEquals("88\u00b0", ((TextView) target.findViewById(R.id.target_temp)).getText().toString());
        tap(target, R.id.up_btn, 1);
        // One up tap from the 88 floor gives 89.
        tap(target, R.id.done_btn, 1);

        // The new away setpoint lives only in the schedule being built in ScheduleCache.
        assertEquals(89, ScheduleCache.schedule.getScheduleSettings(ThermostatMode.COOL).getAwaySetpoint(), 0);
        CloudRule.await(cloud::tasksDone);
        // Once all pending tasks are done the cloud still holds 84, showing done_btn wrote nothing
        // to the cloud.
        assertEquals(84, cloudMode(cloud, UPSTAIRS, "COOL").get("awayTemp").getAsDouble(), 0);
    }
}

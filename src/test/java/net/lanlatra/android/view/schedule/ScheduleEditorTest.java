/*
 * Drives each schedule editor activity end to end under Robolectric against the cloud that
 * CloudRule serves. Setup signs in and waits until the living-room thermostat is in the app's data
 * cache. open() then rewrites that thermostat's heat schedule type in the cloud, reloads, and
 * follows ThermostatView's schedule button to the matching editor. Tests click views, save through
 * nextButton, and poll the cloud's JSON with CloudRule.await until the saved values appear.
 * ScheduleCache.schedule is static state shared across screens, and save() checks that saving
 * empties it; the static helpers are also imported by ScheduleWizardTest.
 */
package net.lanlatra.android.view.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.luxproducts.deriva.thermostat.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import net.lanlatra.android.CloudRule;
import net.lanlatra.android.MercuryApplication;
import net.lanlatra.android.model.Schedule;
import net.lanlatra.android.model.ThermostatMode;
import net.lanlatra.android.view.ThermostatView;

/** The schedule editors against the cloud stand-in: open by type, edit, switch, save, and their rules. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleEditorTest {
    /**
     * UUID of the thermostat every test here edits; setup blocks until it is present in the data
     * cache.
     */
    static final String LIVING = "0a1b2c3d4e01";

    /**
     * As an instance-field rule it is created anew for each test; cloud.cloud is the server-side
     * state that tests read and change directly, bypassing the app.
     */
    @Rule public CloudRule cloud = new CloudRule();
    MercuryApplication app;

    @Before
    public void signInAndLoad() {
        app = cloud.app();
        app.getDataCache();   // commands read the cache an activity creates
        cloud.signIn();
        // Loading is asynchronous, so setup waits here; tests may then assume
        // getThermostat(LIVING) is non-null.
        reload(() -> app.getDataCache().getThermostat(LIVING) != null);
    }

    /**
     * Starts a fetch of all settings and blocks in CloudRule.await until the condition holds, so
     * cloud changes made just before are visible in the cache afterwards.
     */
    void reload(BooleanSupplier until) {
        app.getAllSettings(false, false, false, false);
        CloudRule.await(until);
    }

    /**
     * setup() runs the activity through create, start and resume; idling the main looper
     * afterwards lets posted work run before the test touches any view.
     */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * which is a DialogInterface.BUTTON_* constant; the latest dialog must be an AlertDialog or
     * the cast fails, and idling lets the click's posted work finish.
     */
    static void dialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The editor ThermostatView's schedule button opens once the cloud's heat schedule has the type. */
    <T extends Activity> T open(String scheduleType, Class<T> editor) {
        // The edited JSON is written back with setThermostatField so the cloud holds the new type;
        // reload then waits until the cached HEAT settings report the same type name, so
        // scheduleType must match an enum constant's name exactly.
        JsonObject perDay = cloud.cloud.getThermostat(LIVING).getAsJsonObject("schedulePerDay");
        perDay.getAsJsonObject("HEAT").addProperty("type", scheduleType);
        cloud.cloud.setThermostatField(LIVING, "schedulePerDay", perDay);
        reload(() -> app.getDataCache().getThermostat(LIVING).getSchedule().getScheduleSettings(ThermostatMode.HEAT).getType().name().equals(scheduleType));
        ThermostatView view = start(ThermostatView.class, new Intent(app, ThermostatView.class).putExtra("uuid", LIVING));
        view.findViewById(R.id.schedule_btn).performClick();
        // ThermostatView starts the editor rather than hosting it, so the started intent is
        // captured, checked against the expected class and reused to start the editor with its
        // extras.
        Intent started = Shadows.shadowOf(view).getNextStartedActivity();
        assertEquals(editor.getName(), started.getComponent().getClassName());
        return start(editor, started);
    }

    /**
     * Reads one mode object such as "HEAT" or "COOL" from the thermostat's schedulePerDay in the
     * cloud, not from the app's cache.
     */
    static JsonObject cloudMode(CloudRule cloud, String uuid, String mode) {
        return cloud.cloud.getThermostat(uuid).getAsJsonObject("schedulePerDay").getAsJsonObject(mode);
    }

    /**
     * Walks days, then the day name, then periods, then the period name, for example MONDAY and
     * DAY within one mode object.
     */
    static JsonObject period(JsonObject mode, String day, String period) {
        return mode.getAsJsonObject("days").getAsJsonObject(day).getAsJsonObject("periods").getAsJsonObject(period);
    }

    JsonObject cloudPeriod(String mode, String day, String period) {
        return period(cloudMode(cloud, LIVING, mode), day, period);
    }

    static void tap(Activity editor, int button, int times) {
        for (int i = 0; i < times; i++) editor.findViewById(button).performClick();
    }

    /**
     * Clicking nextButton saves; the editor must then be finishing and ScheduleCache.schedule must
     * be null.
     */
    static void save(AbstractSchedule editor) {
        editor.nextButton.performClick();
        assertTrue(editor.isFinishing());
        assertNull(ScheduleCache.schedule);
    }

    @Test
    public void editAndSaveReadsBackFromCloud() {
        WeekdayWeekendSchedule editor = open("WEEKDAY_WEEKEND", WeekdayWeekendSchedule.class);
        editor.weekdaySchedule.getChildAt(1).performClick();   // weekday DAY, 62
        // Two down taps take the weekday DAY from 62 to 60, the value polled for below.
        tap(editor, R.id.down_arrow, 2);
        assertEquals("decreases heating costs 6% to 8%", ((TextView) editor.findViewById(R.id.percent)).getText().toString());
        // People home on weekdays: no day and evening periods.
        editor.weekdayCheck.performClick();
        // Kept so the final check can prove the cache later holds a different Schedule object,
        // read back from the cloud, rather than this edited one.
        Schedule edited = ScheduleCache.schedule;

        save(editor);
        // The cloud updates asynchronously, so the test polls; FRIDAY reaching 60 shows the
        // weekday edit applied to every weekday, not only Monday.
        CloudRule.await(() -> cloudPeriod("HEAT", "FRIDAY", "DAY").get("temp").getAsDouble() == 60);
        assertTrue(cloudMode(cloud, LIVING, "HEAT").getAsJsonObject("days").getAsJsonObject("MONDAY").get("home").getAsBoolean());
        // The checked box is stored as home true for the day and a JSON null time for its DAY
        // period.
        assertTrue(cloudPeriod("HEAT", "MONDAY", "DAY").get("time").isJsonNull());
        // Away may not be warmer than the day: 62 follows the day down to 60.
        assertEquals(60, cloudMode(cloud, LIVING, "HEAT").get("awayTemp").getAsDouble(), 0);
        // ScheduleTask reads the thermostat back into the cache.
        CloudRule.await(() -> app.getDataCache().getThermostat(LIVING).getSchedule() != edited
                && app.getDataCache().getThermostat(LIVING).getSchedule().getScheduleSettings(ThermostatMode.HEAT).getAwaySetpoint() == 60);
    }

    @Test
    public void switchToCoolKeepsTheDeadbandAndSavesBothModes() {
        // Sets the carrier flag in the cloud and waits until the cached thermostat reports it
        // before the editor opens.
        cloud.cloud.setThermostatField(LIVING, "carrier", true);
        reload(() -> app.getDataCache().getThermostat(LIVING).isCarrier());
        WeekdayWeekendSchedule editor = open("WEEKDAY_WEEKEND", WeekdayWeekendSchedule.class);
        editor.weekdaySchedule.getChildAt(0).performClick();   // heat MORNING 70
        // Six up taps take heat MORNING from 70 to 76, the value later read back from the cloud.
        tap(editor, R.id.up_arrow, 6);
        editor.findViewById(R.id.switch_btn).performClick();
        // The looper is run forward two seconds so work the switch schedules with a delay has run
        // before the title is checked.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Cool Schedule", editor.title.getText().toString());
        assertEquals(79, editor.axis.getMorningValue(), 0);   // cool 75 kept deadband 3 above heat 76
        editor.weekdaySchedule.getChildAt(1).performClick();   // cool DAY 85
        // One up tap takes cool DAY from 85 to 86.
        tap(editor, R.id.up_arrow, 1);

        save(editor);
        CloudRule.await(() -> cloudPeriod("COOL", "MONDAY", "DAY").get("temp").getAsDouble() == 86);
        // A single save writes both modes: the earlier heat edit is present alongside the cool
        // one.
        assertEquals(76, cloudPeriod("HEAT", "MONDAY", "MORNING").get("temp").getAsDouble(), 0);
        // Away may not be cooler than the day: 85 follows the day up.
        assertEquals(86, cloudMode(cloud, LIVING, "COOL").get("awayTemp").getAsDouble(), 0);
    }

    @Test
    public void sevenDayEditsEachDayOnItsOwn() {
        SevenDaySchedule editor = open("SEVEN_DAY", SevenDaySchedule.class);
        // The label shows which day the editor is currently on.
        TextView day = (TextView) editor.findViewById(R.id.day_label);
        editor.findViewById(R.id.next_day_btn).performClick();
        editor.dayCheck.performClick();   // Tuesday: home
        // From Tuesday, two backward steps pass Monday and wrap to Sunday.
        tap(editor, R.id.previous_day_btn, 2);
        assertEquals("Sunday", day.getText().toString());

        save(editor);
        // Only Tuesday's DAY time becomes null; Wednesday keeps its 480-minute start, which is
        // 8:00, so the check box changed one day only.
        CloudRule.await(() -> cloudPeriod("HEAT", "TUESDAY", "DAY").get("time").isJsonNull());
        assertEquals(480, cloudPeriod("HEAT", "WEDNESDAY", "DAY").get("time").getAsInt());
    }

    @Test
    public void advancedOptionsResetToDefaultsAndSave() {
        AdvancedSchedule editor = open("ADVANCED", AdvancedSchedule.class);
        // The options dialog's neutral button resets the schedule to defaults; the editor finishes
        // and saves without nextButton being pressed.
        editor.findViewById(R.id.options_btn).performClick();
        dialogButton(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(editor.isFinishing());
        CloudRule.await(() -> cloudPeriod("HEAT", "MONDAY", "NIGHT").get("temp").getAsDouble() == 62);   // was 64
        // The reset keeps the ADVANCED type rather than switching to another one.
        assertEquals("ADVANCED", cloudMode(cloud, LIVING, "HEAT").get("type").getAsString());
    }

    @Test
    public void periodStartsStayInOrder() {
        DaySchedule row = open("WEEKDAY_WEEKEND", WeekdayWeekendSchedule.class).weekdaySchedule;
        drag(row.getChildAt(1), row.getWidth());   // DAY start 8:00, far right: up to EVENING 18:00
        // 18 * 60 - 15 = 1065 minutes, 17:45: the start stops one 15-minute step short of the next
        // period's start.
        assertEquals(Integer.valueOf(18 * 60 - 15), row.getSchedule().get(1));
        drag(row.getChildAt(1), -2 * row.getWidth());   // far left: down to MORNING 6:00
        // 6 * 60 + 15 = 375 minutes, 6:15: the start stops one step after the previous period's
        // start.
        assertEquals(Integer.valueOf(6 * 60 + 15), row.getSchedule().get(1));
    }

    /**
     * Sends down, move and up events at y = 10 with times 0, 50 and 100 ms, the move and up
     * shifted by dx pixels; a dx of a whole row width or more pushes past any neighbour.
     */
    static void drag(View button, float dx) {
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 10 + dx, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10 + dx, 10, 0));
    }

    @Test
    public void celsiusStepsByHalfDegrees() {
        // The unit is set before the editor opens, so the editor starts in Celsius.
        app.getServiceHelper().setFahrenheit(false);
        WeekdaySatSunSchedule editor = open("WEEKDAY_SATURDAY_SUNDAY", WeekdaySatSunSchedule.class);
        editor.weekdaySchedule.getChildAt(1).performClick();   // DAY 62 F = 16.5 C
        tap(editor, R.id.up_arrow, 1);
        assertEquals("+ 0.5\u00b0", ((TextView) editor.findViewById(R.id.change)).getText().toString());
        // The label reports a half-degree step while the axis value moves from 62 to 62.5.
        assertEquals(62.5, editor.axis.getDayValue(), 0);
    }

    @Test
    public void dayChangeKeepsTheTemperatures() {
        SevenDaySchedule editor = open("SEVEN_DAY", SevenDaySchedule.class);
        editor.daySchedule.getChildAt(1).performClick();   // Monday DAY, 62
        tap(editor, R.id.down_arrow, 2);
        // After moving to the next day the axis still reads the edited 60, and saving stores 60 as
        // Monday's DAY temperature.
        tap(editor, R.id.next_day_btn, 1);
        assertEquals(60, editor.axis.getDayValue(), 0);

        save(editor);
        CloudRule.await(() -> cloudPeriod("HEAT", "MONDAY", "DAY").get("temp").getAsDouble() == 60);
    }
}

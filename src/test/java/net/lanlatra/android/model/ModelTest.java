/*
 * Unit checks of the thermostat and location models, run under Robolectric so the Android org.json
 * classes work. Each test builds a model from a JSON object written with single quotes, which the
 * org.json parser accepts, then reads values back through getters. Cloud JSON goes in through
 * updateFromEdx and device JSON through updateFromLocal, and revertToStoredJson restores what the
 * cloud last gave, so the order of these calls decides what each assertion sees. The schedule test
 * also feeds a model's own schedule output into a fresh model to check the round trip.
 */
package net.lanlatra.android.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The model reads the cloud's and the thermostat's JSON and rolls back to what the cloud said. */
@RunWith(RobolectricTestRunner.class)
public class ModelTest {

    /**
     * Cloud record shared by both thermostat tests: mode and fan as names, hold 0, heat and cool
     * setpoints 68 and 76, a seven-day HEAT schedule whose Monday DAY period has a null time, and
     * an away temperature of 58 kept under schedule.schedules.HEAT.
     */
    private static final String CLOUD_THERMOSTAT = "{'id':'t1','name':'Hall','locationId':'l1','temp':70.5,"
            + "'tmode':'HEAT','fmode':'AUTO','hold':0,'t_heat':68,'t_cool':76,'tmode_supported':['OFF','HEAT'],"
            + "'schedulePerDay':{'HEAT':{'type':'SEVEN_DAY','days':{'MONDAY':{'home':true,'periods':"
            + "{'MORNING':{'time':330,'temp':69},'DAY':{'time':null,'temp':64}}}}}},"
            + "'schedule':{'schedules':{'HEAT':{'awayTemp':58}}}}";

    @Test
    public void thermostatTakesCloudThenLanValuesAndRevertsToCloud() throws Exception {
        Thermostat t = new Thermostat();
        t.updateFromEdx(new JSONObject(CLOUD_THERMOSTAT));
        assertEquals("t1", t.getUUID());
        assertEquals("l1", t.getLocationId());
        assertEquals(ThermostatMode.HEAT, t.getThermostatMode());
        assertEquals(68.0, t.getHeatSetpoint(), 0);
        // A hold of 0 in the cloud JSON maps to NO_HOLD.
        assertEquals(HoldMode.NO_HOLD, t.getHoldMode());

        // The device reports numeric codes: the enum ordinals are those codes.
        t.updateFromLocal(new JSONObject("{'temp':71,'tmode':2,'fmode':2,'hold':1,'t_cool':74}"));
        assertEquals(ThermostatMode.COOL, t.getThermostatMode());
        // Pins the mapping the local update relies on: tmode 2 becomes COOL only because COOL sits
        // at ordinal 2.
        assertEquals(2, ThermostatMode.COOL.ordinal());
        assertEquals(FanMode.ON, t.getFanMode());
        // By the same ordinal rule, hold 1 maps to PERMANENT_HOLD and fmode 2 to FanMode.ON.
        assertEquals(HoldMode.PERMANENT_HOLD, t.getHoldMode());
        assertEquals(74.0, t.getCoolSetpoint(), 0);
        assertEquals(71.0, t.getAmbientTemp(), 0);
        // A null local update leaves the values from the previous device update in place.
        t.updateFromLocal(null);
        assertEquals(ThermostatMode.COOL, t.getThermostatMode());

        // Rollback returns the values to the cloud JSON, including cool 76 and ambient 70.5, which
        // the device update had replaced with 74 and 71.
        t.revertToStoredJson();
        assertEquals(ThermostatMode.HEAT, t.getThermostatMode());
        assertEquals(76.0, t.getCoolSetpoint(), 0);
        assertEquals(70.5, t.getAmbientTemp(), 0);
    }

    @Test
    public void scheduleWritesBackWhatItReads() throws Exception {
        Thermostat t = new Thermostat();
        t.updateFromEdx(new JSONObject(CLOUD_THERMOSTAT));
        ScheduleSettings heat = t.getSchedule().getScheduleSettings(ThermostatMode.HEAT);
        assertEquals(ScheduleType.SEVEN_DAY, heat.getType());
        assertEquals(58.0, heat.getAwaySetpoint(), 0);
        assertTrue(heat.isHome(Day.MONDAY));
        assertEquals(Integer.valueOf(330), heat.getTime(Day.MONDAY, Period.MORNING));
        // A null time in the JSON stays null rather than becoming zero.
        assertNull(heat.getTime(Day.MONDAY, Period.DAY));
        // COOL has no entry under schedulePerDay, so its settings come back null.
        assertNull(t.getSchedule().getScheduleSettings(ThermostatMode.COOL));

        // Wraps the schedule's own output under schedulePerDay, the key the cloud JSON used, so
        // the second model parses exactly what the first one wrote.
        JSONObject written = new JSONObject().put("schedulePerDay", t.getSchedule().toJson());
        Thermostat again = new Thermostat();
        again.updateFromEdx(written);
        ScheduleSettings back = again.getSchedule().getScheduleSettings(ThermostatMode.HEAT);
        // Comparing the serialized strings checks type, days, periods and times in one assertion.
        assertEquals(heat.toJson().toString(), back.toJson().toString());
    }

    @Test
    public void locationReadsAddressAndDevicesAndReverts() throws Exception {
        Location location = new Location();
        location.update(new JSONObject("{'id':'l1','name':'Home','away':false,'geofenceDeviceId':'d1',"
                + "'address':{'streetAddress':'1 Main St','locality':'Springfield','postalCode':'12345'},"
                + "'geofenceDevices':[{'id':'d1','deviceName':'Phone','state':'HOME'}]}"));
        assertEquals("Springfield", location.getLocality());
        // The address has no region key, so getRegion gives null.
        assertNull(location.getRegion());
        // Geofence devices are keyed by their id.
        assertEquals(GeofenceDevice.ProximityState.HOME, location.getGeofenceDevices().get("d1").getState());

        location.setLocality("Shelbyville");
        // Revert drops the local locality edit and restores the value from the last update call.
        location.revertToStoredJson();
        assertEquals("Springfield", location.getLocality());
        assertFalse(location.isAway());
    }
}

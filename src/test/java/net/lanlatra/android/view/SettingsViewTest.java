/*
 * Drives SettingsView for two thermostats held by the rule's cloud server, along with the screens
 * it opens. These cover rename, away targets, firmware, the battery, lock, system, humidity and
 * smart shift dialogs, and the runtime page. open(uuid) signs in, asks for all settings, and waits
 * until the cache holds that thermostat, so the settings screen starts from cached data. Each
 * change is checked on the server's JSON for the thermostat after CloudRule.await, since posts
 * finish asynchronously. The started, dialog and press helpers wrap the click, capture and
 * looper-idle steps.
 */
package net.lanlatra.android.view;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.luxproducts.deriva.thermostat.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import net.lanlatra.android.CloudRule;
import net.lanlatra.android.view.schedule.ScheduleIntroView;
import net.lanlatra.stubs.thermostat.ThermostatDevice;

/** The thermostat settings screen and the screens it opens, against the cloud and thermostat stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class SettingsViewTest {
	/**
	 * Thermostat uuids known to the server; UPSTAIRS is used for humidity control and as a
	 * thermostat without smart shift.
	 */
	static final String LIVING = "0a1b2c3d4e01", UPSTAIRS = "0a1b2c3d4e02";

	@Rule public CloudRule rule = new CloudRule();

	SettingsView open(String uuid) {
		rule.app().getDataCache();
		rule.signIn();
		rule.app().getAllSettings(false, false);
		// Settings load asynchronously; building the screen before the thermostat is cached would
		// leave it without data.
		CloudRule.await(() -> rule.app().getDataCache().getThermostat(uuid) != null);
		return Robolectric.buildActivity(SettingsView.class, new Intent().putExtra("uuid", uuid)).setup().get();
	}

	/**
	 * getNextStartedActivityForResult also records the request code, so callers can check that a
	 * screen was started for a result.
	 */
	static IntentForResult started(Activity from, int button, Class<?> screen) {
		from.findViewById(button).performClick();
		IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(screen.getName(), started.intent.getComponent().getClassName());
		return started;
	}

	/**
	 * Idling runs work posted by the click, so the latest dialog is the one this button opened.
	 */
	static AlertDialog dialog(Activity from, int button) {
		from.findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	JsonObject cloud(String uuid) {
		return rule.cloud.getThermostat(uuid);
	}

	@Test
	public void renameReachesCloudAndThermostatAndAnswersItsCaller() throws Exception {
		ThermostatDevice device = new ThermostatDevice(LIVING, "Living Room").start();
		SettingsView settings = open(LIVING);
		// Pointing the cached thermostat at the local device lets the rename reach it directly as
		// well as through the cloud.
		rule.app().getDataCache().getThermostat(LIVING).setIpAddress(device.getAddress());
		RenameView rename = Robolectric.buildActivity(RenameView.class, started(settings, R.id.rename_btn, RenameView.class).intent).setup().get();
		EditText name = rename.findViewById(R.id.name);
		name.setText("Den");
		// The keyboard's Done action saves and answers the caller with RESULT_OK.
		name.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals(Activity.RESULT_OK, shadowOf(rename).getResultCode());
		CloudRule.await(() -> "Den".equals(device.getName()) && "Den".equals(cloud(LIVING).get("name").getAsString()));
		device.stop();

		AddDeviceResultView added = Robolectric.buildActivity(AddDeviceResultView.class, new Intent().putExtra("uuid", UPSTAIRS)).setup().get();
		IntentForResult fromAdded = started(added, R.id.rename_button, RenameView.class);
		// A rename started from AddDeviceResultView uses request code 6173.
		assertEquals(6173, fromAdded.requestCode);
		rename = Robolectric.buildActivity(RenameView.class, fromAdded.intent).setup().get();
		((EditText) rename.findViewById(R.id.name)).setText("Attic");
		rename.findViewById(R.id.save_btn).performClick();
		assertTrue(rename.isFinishing());
		CloudRule.await(() -> "Attic".equals(cloud(UPSTAIRS).get("name").getAsString()));
	}

	@Test
	public void awayTargetStepsWithinTheLimitAndIsPosted() {
		SettingsView settings = open(LIVING);
		assertEquals("HEAT", started(settings, R.id.away_heat_btn, AdjustAwayTargetView.class).intent.getStringExtra("mode"));
		assertEquals(LIVING, started(settings, R.id.firmware_btn, UpdateFirmwareView.class).intent.getStringExtra("uuid"));
		Intent cool = started(settings, R.id.away_cool_btn, AdjustAwayTargetView.class).intent;
		assertEquals("COOL", cool.getStringExtra("mode"));
		AdjustAwayTargetView away = Robolectric.buildActivity(AdjustAwayTargetView.class, cool).setup().get();
		// Twelve presses end on 95°, the cap for cool; one step down then saves 94 as the COOL
		// awayTemp on the server.
		for (int i = 0; i < 12; i++) away.findViewById(R.id.up_btn).performClick();
		assertEquals("95°", ((TextView) away.findViewById(R.id.target_temp)).getText().toString());
		away.findViewById(R.id.down_btn).performClick();
		away.findViewById(R.id.done_btn).performClick();
		CloudRule.await(() -> cloud(LIVING).getAsJsonObject("schedule").getAsJsonObject("schedules")
				.getAsJsonObject("COOL").get("awayTemp").getAsDouble() == 94);
	}

	@Test
	public void deadbandKeepsHeatBelowCoolAndCelsiusIsShown() {
		open(LIVING);
		rule.app().getServiceHelper().setFahrenheit(false);
		// With the extras the wizard's away buttons give, but outside the wizard (no isSetup): no uuid (the selected thermostat), limits and deadband.
		rule.app().getServiceHelper().setUuid(LIVING);
		// Limits and deadband come in as extras here; the thermostat is selected through setUuid.
		Intent intent = new Intent().putExtra("mode", "HEAT").putExtra("minSetpoint", 40.0).putExtra("maxSetpoint", 90.0)
				.putExtra("deadband", Double.valueOf(3));
		AdjustAwayTargetView away = Robolectric.buildActivity(AdjustAwayTargetView.class, intent).setup().get();
		// Thirty presses are more than enough to reach the cap that the deadband sets below the
		// cool away target.
		for (int i = 0; i < 30; i++) away.findViewById(R.id.up_btn).performClick();
		// Cool away is 85 °F, so heat stops at 82 °F, shown as 28.0 °C.
		assertEquals("28.0°", ((TextView) away.findViewById(R.id.target_temp)).getText().toString());
	}

	@Test
	public void batteryControlLockAndSystemDialogsPostTheChoice() {
		SettingsView settings = open(LIVING);
		// Neutral for battery, negative for lock and positive for the system dialog; the three
		// posts arrive in any order, so the wait covers all of them.
		press(dialog(settings, R.id.battery_btn), BUTTON_NEUTRAL);
		press(dialog(settings, R.id.control_lock_btn), BUTTON_NEGATIVE);
		press(dialog(settings, R.id.configuration_btn), BUTTON_POSITIVE);
		CloudRule.await(() -> cloud(LIVING).has("lock") && cloud(LIVING).has("batteryProfile")
				&& cloud(LIVING).get("tmode_supported").toString().equals("[\"OFF\",\"HEAT\"]"));
		// Those choices are stored as batteryProfile BALANCED and lock LEVEL_2, with supported
		// modes OFF and HEAT.
		assertEquals("BALANCED LEVEL_2", cloud(LIVING).get("batteryProfile").getAsString() + " " + cloud(LIVING).get("lock").getAsString());
	}

	@Test
	public void humidityModeAndSetpointDialogsPost() {
		SettingsView settings = open(UPSTAIRS);
		press(dialog(settings, R.id.humidity_mode_btn), BUTTON_NEGATIVE);
		AlertDialog setpoint = dialog(settings, R.id.humidity_setpoint_btn);
		// Picker value 5 posts a humidification setpoint of 45.
		settings.setpointPicker.setValue(5);
		press(setpoint, BUTTON_POSITIVE);
		CloudRule.await(() -> cloud(UPSTAIRS).getAsJsonObject("humidityControl").get("humiditySetpointOff").getAsBoolean()
				&& cloud(UPSTAIRS).getAsJsonObject("humidityControl").get("humidificationSetpoint").getAsInt() == 45);
	}

	@Test
	public void smartShiftIsConfirmedThenSent() {
		rule.cloud.setThermostatField(LIVING, "smartShiftId", 7);
		SettingsView settings = open(LIVING);
		// With smartShiftId 7 on the server, confirming the switch sets scheduleId to 7.
		press(dialog(settings, R.id.smart_shift_group), BUTTON_POSITIVE);
		CloudRule.await(() -> cloud(LIVING).get("scheduleId").getAsInt() == 7);
		press(dialog(settings, R.id.smart_shift_group), BUTTON_NEGATIVE);
		// Declining the dialog leaves the On radio checked.
		assertEquals(R.id.on_radio, settings.smartShiftGroup.getCheckedRadioButtonId());
		press(dialog(settings, R.id.smart_shift_group), BUTTON_POSITIVE);
		// Confirming again turns smart shift off, and scheduleId becomes 0.
		CloudRule.await(() -> cloud(LIVING).get("scheduleId").getAsInt() == 0);
	}

	@Test
	public void repeatScheduleWarnsWhileSmartShiftIsActiveWithItsOwnDialog() {
		rule.cloud.setThermostatField(LIVING, "smartShiftActive", true);
		SettingsView settings = open(LIVING);
		AlertDialog warning = dialog(settings, R.id.repeat_schedule_btn);
		assertEquals("Smart Shift is active on this thermostat.", shadowOf(warning).getMessage().toString());
		// Even after the warning, the positive button still opens ScheduleIntroView.
		press(warning, BUTTON_POSITIVE);
		assertEquals(ScheduleIntroView.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		// A later dialog keeps its own title, so the warning does not change other dialogs.
		assertEquals("Battery preference", shadowOf(dialog(settings, R.id.battery_btn)).getTitle().toString());
	}

	@Test
	public void renamedThermostatShowsItsNewName() {
		SettingsView settings = open(LIVING);
		RenameView rename = Robolectric.buildActivity(RenameView.class, started(settings, R.id.rename_btn, RenameView.class).intent).setup().get();
		((EditText) rename.findViewById(R.id.name)).setText("Den");
		rename.findViewById(R.id.save_btn).performClick();
		// Waiting for the rule's tasks as well as the server name means ThermostatView reads the
		// renamed thermostat.
		CloudRule.await(() -> "Den".equals(cloud(LIVING).get("name").getAsString()) && rule.tasksDone());
		ThermostatView thermostat = Robolectric.buildActivity(ThermostatView.class, new Intent().putExtra("uuid", LIVING)).setup().get();
		assertEquals("Den", ((TextView) thermostat.findViewById(R.id.thermostat_name)).getText().toString());
	}

	@Test
	public void savedAwayTargetIsShownOnReopening() {
		SettingsView settings = open(LIVING);
		Intent heat = started(settings, R.id.away_heat_btn, AdjustAwayTargetView.class).intent;
		AdjustAwayTargetView away = Robolectric.buildActivity(AdjustAwayTargetView.class, heat).setup().get();
		for (int i = 0; i < 4; i++) away.findViewById(R.id.up_btn).performClick();   // 62 -> 66
		away.findViewById(R.id.done_btn).performClick();
		// Reopening with the same intent shows the saved target.
		away = Robolectric.buildActivity(AdjustAwayTargetView.class, heat).setup().get();
		assertEquals("66°", ((TextView) away.findViewById(R.id.target_temp)).getText().toString());
	}

	@Test
	public void smartShiftIsOfferedOnlyWithASmartShiftSchedule() {
		SettingsView settings = open(UPSTAIRS);
		// UPSTAIRS has no smart shift schedule, so the group is hidden.
		assertEquals(View.GONE, settings.smartShiftGroup.getVisibility());
	}

	@Test
	public void runtimePageShowsTheThermostatsFiguresForTheDay() throws Exception {
		rule.signIn();
		Intent intent = new Intent().putExtra("locationId", "1001").putExtra("uuid", UPSTAIRS);
		RuntimeView runtime = Robolectric.buildActivity(RuntimeView.class, intent).setup().get();
		// Calling onDateSet directly with a null picker loads March 5, 2024 without showing the
		// dialog.
		runtime.onDateSet(null, 2024, Calendar.MARCH, 5);
		ShadowWebView web = shadowOf(runtime.webView);
		HttpURLConnection page = (HttpURLConnection) new URL(web.getLastLoadedUrl()).openConnection();
		web.getLastAdditionalHttpHeaders().forEach(page::setRequestProperty);
		// The page for UPSTAIRS that day reports these heating and cooling times.
		assertTrue(new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8)
				.contains("<p>Heating: 1 h 10 min</p><p>Cooling: 0 h 45 min</p>"));
	}
}

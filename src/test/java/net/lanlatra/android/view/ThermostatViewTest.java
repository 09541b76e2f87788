/*
 * Exercises the ThermostatView activity under Robolectric against the server run by CloudRule.
 * Each test signs in, loads settings until the chosen thermostat is in the cache, then launches
 * the screen with its uuid. It acts through clicks, popup labels and dialog buttons, then checks
 * the screen text or the record the server now stores. Clicks idle the main looper so posted UI
 * work has run before an assertion, while requests to the server run elsewhere and are waited for
 * with await. open sets the shared fields cache, view and controller, so every helper that touches
 * the screen depends on it having run.
 */
package net.lanlatra.android.view;

import static net.lanlatra.android.CloudRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.luxproducts.deriva.thermostat.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.locks.ReentrantLock;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import net.lanlatra.android.CloudRule;
import net.lanlatra.android.DataCache;
import net.lanlatra.android.services.tasks.DiscoverServicesTask;
import net.lanlatra.stubs.thermostat.DiscoveryResponder;
import net.lanlatra.stubs.thermostat.ThermostatDevice;

/** The thermostat screen against the cloud stand-in (and the thermostat stand-in on the LAN). */
@RunWith(RobolectricTestRunner.class)
public class ThermostatViewTest {
	/**
	 * The tests rely on the server data for these thermostats: LIVING heats with a target of 70,
	 * UPSTAIRS is already held and has no schedule, and CABIN runs in auto with a heat setpoint of
	 * 66.
	 */
	static final String LIVING = "0a1b2c3d4e01", UPSTAIRS = "0a1b2c3d4e02", CABIN = "0a1b2c3d4e03";

	@Rule public CloudRule cloud = new CloudRule();
	DataCache cache;
	ThermostatView view;
	ActivityController<ThermostatView> controller;

	/**
	 * Settings load asynchronously after getAllSettings, so the activity is only built once await
	 * sees the thermostat cached; the screen finds it through the uuid extra. Calling open again
	 * replaces view and controller with a new screen.
	 */
	ThermostatView open(String uuid) {
		cloud.signIn();
		cache = cloud.app().getDataCache();
		cloud.app().getAllSettings(false, false);
		await(() -> cache.getThermostat(uuid) != null);
		controller = Robolectric.buildActivity(ThermostatView.class, new Intent().putExtra("uuid", uuid)).setup();
		return view = controller.get();
	}

	String text(int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * R.id.temp occurs twice, once for the indoor reading and once inside the target widget, so
	 * the search starts from targetTemp to reach the target's copy.
	 */
	String target() {
		return ((TextView) view.targetTemp.findViewById(R.id.temp)).getText().toString();
	}

	boolean shown(int id) {
		return view.findViewById(id).getVisibility() == View.VISIBLE;
	}

	JsonObject stored(String uuid) {
		return cloud.cloud.getThermostat(uuid);
	}
	/**
	 * Idling after the click runs the handlers the click posted to the main looper, so the next
	 * assertion sees their effect.
	 */
	void click(int id) {
		view.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the popup button labelled text. */
	static boolean clickLabel(View v, String text) {
		// A depth-first search that clicks the parent of the first TextView whose text matches,
		// because that parent is the popup button and the label only sits inside it. It returns
		// false when nothing matches, which fails the callers' assertTrue.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return ((View) v.getParent()).performClick();
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (clickLabel(((ViewGroup) v).getChildAt(i), text)) return true;
			}
		}
		return false;
	}

	AlertDialog dialog() {
		// Returns the most recent dialog Robolectric recorded, which may belong to an earlier step
		// or screen.
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	void press(int button) {
		dialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	String message() {
		// Returns null while no dialog exists, so await can poll this before the dialog appears.
		return dialog() == null ? null : shadowOf(dialog()).getMessage().toString();
	}

	Intent started(int button) {
		click(button);
		// The shadow hands out each started intent once, so successive calls return successive
		// screens.
		return shadowOf(view).getNextStartedActivity();
	}

	static void assertOpens(Class<?> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	/** The presses stopped: the hold check runs. */
	void settle() {
		// Advances the main looper clock 100 ms past ADJUST_DELAY so the check scheduled after the
		// last setpoint press fires.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ThermostatView.ADJUST_DELAY + 100));
	}

	@Test
	public void showsTheThermostatAndRefreshesIt() {
		open(LIVING);
		assertEquals("Living Room", text(R.id.thermostat_name));
		assertEquals("Heat", text(R.id.mode));
		assertEquals("72", text(R.id.temp)); // indoor 71.5
		assertEquals("70", target());
		assertEquals("Fan: Auto", text(R.id.fan));
		assertEquals("Following schedule", text(R.id.hold));
		assertEquals(view.getString(R.string.thermostat_view_dr_next), text(R.id.dr_label));
		assertTrue(shown(R.id.opt_out_btn));
		assertFalse(shown(R.id.offline_label) || shown(R.id.smart_shift_icon) || shown(R.id.away_flag));

		// The new server values reach the screen only through the refresh clicked below.
		cloud.cloud.setThermostatField(LIVING, "offline", true);
		cloud.cloud.setThermostatField(LIVING, "smartShift", true);
		click(R.id.refresh_btn);
		// The progress indicator is visible straight after the click, before the refresh has
		// returned.
		assertTrue(shown(R.id.refresh_progress));
		await(() -> shown(R.id.offline_label));
		assertTrue(shown(R.id.smart_shift_icon) && shown(R.id.refresh_btn));
		// While the thermostat is offline the mode button is disabled.
		assertFalse(view.findViewById(R.id.mode_btn).isEnabled());
	}

	@Test
	public void awayToggleSetsAwayAndShowsTheSuccessMessage() {
		open(LIVING);
		click(R.id.away_btn);
		await(() -> "Home is now set to Away.".equals(message()));
		assertTrue(cloud.cloud.getLocation("1001").get("away").getAsBoolean());
		click(R.id.refresh_btn);
		await(() -> shown(R.id.away_flag));
		assertEquals(view.getString(R.string.end_away_label), text(R.id.away_btn));
	}

	@Test
	public void modeAndFanPopupsSendTheChoice() {
		open(LIVING);
		click(R.id.mode_btn);
		// Choosing an entry closes its popup, which the empty container confirms after the second
		// choice.
		assertTrue(clickLabel(view.popupContainer, "COOL"));
		click(R.id.fan_btn);
		assertTrue(clickLabel(view.popupContainer, "ON"));
		assertEquals(0, view.popupContainer.getChildCount());
		await(() -> "COOL".equals(stored(LIVING).get("tmode").getAsString()) && "ON".equals(stored(LIVING).get("fmode").getAsString()));
	}

	@Test
	public void holdPopupSetsHoldWithItsMessageAndAnExpiredSessionClosesTheScreen() {
		open(LIVING);
		click(R.id.hold_btn);
		assertTrue(clickLabel(view.popupContainer, "ON"));
		await(() -> view.getString(R.string.thermostat_view_set_hold_successful).equals(message()));
		assertEquals(1, stored(LIVING).get("hold").getAsInt());

		// The next request is made with an unusable token; the screen is expected to finish itself
		// with result code 591.
		cache.authToken = "expired";
		click(R.id.hold_btn);
		assertTrue(clickLabel(view.popupContainer, "OFF"));
		await(() -> view.isFinishing());
		assertEquals(591, shadowOf(view).getResultCode());
	}

	@Test
	public void raisingTheTargetAsksHowLongToHoldIt() {
		open(LIVING);
		// Each press moves the target one degree on screen (70 to 72) without sending anything
		// until the presses settle.
		click(R.id.setpoint_up_btn);
		click(R.id.setpoint_up_btn);
		assertEquals("72", target());
		assertTrue(shown(R.id.setpoint_change_panel) && shown(R.id.setpoint_up_indicator));
		settle();
		// The third entry of the hold duration list gives a hold ending between 7,100,000 and
		// 7,200,000 ms from now, that is close to two hours.
		shadowOf(dialog()).clickOnItem(2);
		await(() -> stored(LIVING).get("t_heat").getAsDouble() == 72);
		long held = stored(LIVING).get("holdUntil").getAsLong() - System.currentTimeMillis();
		assertTrue(held > 7100000 && held <= 7200000);
		assertFalse(shown(R.id.setpoint_change_panel));
	}

	@Test
	public void celsiusTargetIsSentInFahrenheitWithoutAskingWhenHeld() {
		open(UPSTAIRS);
		// Switching the cache to Celsius and refreshing redisplays the target in Celsius; the
		// server is still expected to receive Fahrenheit, 75.0 for the cool setpoint.
		cache.fahrenheit = false;
		view.refresh();
		assertEquals("23", target());
		click(R.id.setpoint_up_btn);
		settle();
		await(() -> stored(UPSTAIRS).get("t_cool").getAsDouble() == 75.0);
	}

	@Test
	public void loweringTheHeatProposesTheScheduleChangeUntilItFades() {
		open(LIVING);
		click(R.id.setpoint_down_btn);
		settle();
		Object before = view.thermostat.getSchedule(); // taken before the target is sent, so its refresh cannot come first
		// Cancelling the hold dialog still sends the lowered target and brings up the schedule
		// proposal.
		dialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(R.id.schedule_notification));
		// The proposed period is read now because it selects which Monday period of the HEAT
		// schedule the later check inspects.
		String period = view.scheduleChange.period.name();
		// Compares by identity: the cached schedule object is replaced once the refresh after the
		// target lands.
		await(() -> cache.getThermostat(LIVING).getSchedule() != before); // the refresh that follows the target
		click(R.id.schedule_accept_btn);
		assertFalse(shown(R.id.schedule_notification));
		// Accepting writes the lowered target, 70 minus one is 69, into that schedule period.
		await(() -> stored(LIVING).getAsJsonObject("schedulePerDay").getAsJsonObject("HEAT").getAsJsonObject("days")
				.getAsJsonObject("MONDAY").getAsJsonObject("periods").getAsJsonObject(period).get("temp").getAsDouble() == 69);

		click(R.id.setpoint_down_btn);
		settle();
		dialog().cancel();
		// Left unanswered, the proposal hides once PROPOSAL_DELAY plus 3000 ms have passed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ThermostatView.PROPOSAL_DELAY + 3000));
		assertFalse(shown(R.id.schedule_notification));
	}

	@Test
	public void optingOutOfTheNextEnergyEvent() {
		open(LIVING);
		click(R.id.opt_out_btn);
		assertEquals(view.getString(R.string.thermostat_view_opt_out_dialog_message_next), message());
		press(DialogInterface.BUTTON_POSITIVE);
		await(() -> stored(LIVING).getAsJsonObject("nextDr").get("optedOut").getAsBoolean());
		click(R.id.refresh_btn);
		await(() -> !shown(R.id.opt_out_btn) && view.getString(R.string.thermostat_view_dr_opted_out).equals(text(R.id.dr_label)));
	}

	@Test
	public void changingTheModeUnderSmartShiftTurnsItOff() {
		cloud.cloud.setThermostatField(LIVING, "smartShift", true);
		open(LIVING);
		click(R.id.mode_btn);
		// Under smart shift the mode button asks first; confirming clears smart shift locally at
		// once, and the server ends with scheduleId 0 and mode AUTO.
		press(DialogInterface.BUTTON_POSITIVE);
		assertFalse(view.thermostat.isSmartShift());
		await(() -> stored(LIVING).get("scheduleId").getAsInt() == 0 && "AUTO".equals(stored(LIVING).get("tmode").getAsString()));
	}

	@Test
	public void opensItsScreens() {
		open(LIVING);
		Intent intent = started(R.id.settings_btn);
		assertOpens(SettingsView.class, intent);
		assertEquals(LIVING, intent.getStringExtra("uuid"));
		intent = started(R.id.runtime_btn);
		assertOpens(RuntimeView.class, intent);
		assertEquals("1001", intent.getStringExtra("locationId"));
		assertEquals(LIVING, intent.getStringExtra("uuid"));
		assertOpens(ProgramOffersWidgetView.class, started(R.id.program_offers_btn));
		intent = started(R.id.connect_btn);
		assertOpens(AddDeviceConnectView.class, intent);
		assertEquals("Living Room", intent.getStringExtra("name"));
		assertTrue(intent.getBooleanExtra("fromThermostatView", false));
	}

	@Test
	public void promptsForTheFirmwareUpdateAndTheScheduleSetup() {
		open(LIVING);
		// the target firmware the home screen fetches; the cloud announces the update
		cloud.app().requestFirmwareVersion();
		await(() -> cloud.tasksDone() && cache.getTargetFirmwareVersion() != null); // the task also stores notify (false) after the version
		cache.setNotifyFirmwareUpdate(true);
		view.thermostat.setIpAddress("127.0.0.1:9");
		// Pausing and resuming reruns the screen's resume checks with the notify flag and an
		// address set, which raises the firmware prompt answered below.
		controller.pause().resume();
		press(DialogInterface.BUTTON_POSITIVE);
		Intent intent = shadowOf(view).getNextStartedActivity();
		assertOpens(UpdateFirmwareView.class, intent);
		assertEquals(LIVING, intent.getStringExtra("uuid"));
		assertTrue(cloud.app().getServiceHelper().getFirmwareQueryDate(LIVING) > 0);

		// A second open replaces the screen; UPSTAIRS has no schedule, so the schedule intro
		// prompt shows instead.
		open(UPSTAIRS);
		assertEquals(view.getString(R.string.thermostat_view_schedule_intro_message), message());
		press(DialogInterface.BUTTON_POSITIVE);
		intent = shadowOf(view).getNextStartedActivity();
		assertOpens(net.lanlatra.android.view.schedule.ScheduleIntroView.class, intent);
		assertEquals(UPSTAIRS, intent.getStringExtra("uuid"));
	}

	@Test
	public void findsTheThermostatOnTheHomeNetworkSyncsItAndTalksToItFirst() throws Exception {
		// The device and responder are started before the screen opens so the refresh can discover
		// the thermostat on the LAN.
		ThermostatDevice device = new ThermostatDevice(LIVING, "Thermostat").start();
		DiscoveryResponder responder = new DiscoveryResponder().add(device).start();
		responder.setDiscoveryProperties();
		try {
			// One discovery runs at a time: let one from an earlier test end first.
			Field field = DiscoverServicesTask.class.getDeclaredField("discoveryLock");
			field.setAccessible(true);
			// The lock is a static field, hence get(null).
			ReentrantLock discovery = (ReentrantLock) field.get(null);
			await(() -> !discovery.isLocked());
			open(LIVING);
			click(R.id.refresh_btn);
			// The name the app knows, Living Room, is written to the device, which started as
			// Thermostat.
			await(() -> stored(LIVING).has("hvacSettings"));
			assertEquals("Living Room", device.getName());
			assertEquals(device.getAddress(), view.thermostat.getIpAddress());

			click(R.id.fan_btn);
			assertTrue(clickLabel(view.popupContainer, "CIRCULATE"));
			// The device records the fan choice as the number 1 while the server stores the name
			// CIRCULATE.
			await(() -> device.getTstat().get("fmode").getAsInt() == 1 && "CIRCULATE".equals(stored(LIVING).get("fmode").getAsString()));

			// Changed on the device alone, the mode reaches the screen on refresh, showing the
			// screen reads the device directly.
			device.setTstat("tmode", 2);
			click(R.id.refresh_btn);
			await(() -> "Cool".equals(text(R.id.mode)));
			assertEquals(device.getAddress(), started(R.id.connect_btn).getStringExtra("ip"));
		} finally {
			responder.stop();
			device.stop();
		}
	}

	@Test
	public void modeFanAndHoldShowTheChoiceAtOnce() {
		open(LIVING);
		click(R.id.mode_btn);
		assertTrue(clickLabel(view.popupContainer, "COOL"));
		click(R.id.fan_btn);
		assertTrue(clickLabel(view.popupContainer, "ON"));
		click(R.id.hold_btn);
		assertTrue(clickLabel(view.popupContainer, "ON"));
		// Waiting for tasksDone as well makes the label checks run after every request has
		// finished and the screen has updated.
		await(() -> "COOL".equals(stored(LIVING).get("tmode").getAsString()) && "ON".equals(stored(LIVING).get("fmode").getAsString())
				&& stored(LIVING).get("hold").getAsInt() == 1 && cloud.tasksDone());
		assertEquals("Cool", text(R.id.mode));
		assertEquals("Fan: On", text(R.id.fan));
		assertEquals("Permanent hold", text(R.id.hold));
	}

	@Test
	public void autoCoolSideChangeIsSentAsTheCoolSetpoint() {
		open(CABIN);
		// The toggle selects the cool side, so the two presses move the cool setpoint to 80 and
		// leave the heat setpoint at 66.
		click(R.id.setpoint_toggle_btn);
		click(R.id.setpoint_up_btn);
		click(R.id.setpoint_up_btn);
		assertEquals("80", target());
		settle();
		await(() -> stored(CABIN).get("t_cool").getAsDouble() == 80);
		assertEquals(66, stored(CABIN).get("t_heat").getAsDouble(), 0);
	}

	@Test
	public void programOffersButtonShowsOnlyWithAnOfferToDisplay() {
		open(LIVING);
		assertFalse(shown(R.id.program_offers_btn));
		// Setting the three flags directly and resuming is enough to show the button; clearing
		// programOfferPending alone hides it again.
		cache.programOffersEnabled = cache.programOfferPending = cache.displayProgramOffer = true; // as the login stores a pending offer
		controller.pause().resume();
		assertTrue(shown(R.id.program_offers_btn));
		cache.programOfferPending = false; // as Done on the offer page leaves it
		controller.pause().resume();
		assertFalse(shown(R.id.program_offers_btn));
	}
}

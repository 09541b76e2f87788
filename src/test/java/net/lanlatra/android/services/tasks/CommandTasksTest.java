/*
 * Integration tests of the thermostat command path against the test cloud from CloudRule and,
 * where a test needs one, a thermostat stub serving its HTTP API on the LAN. Each test signs in,
 * loads the account into the DataCache, calls a command on MercuryApplication and then polls with
 * await until the stub device, the cloud's stored record or the app's broadcasts show the outcome.
 * A thermostat with an IP address is sent the change over the LAN first and the cloud is written
 * after it, or instead of it when the LAN call fails. The last tests check that failures roll the
 * local edit back and report an auth failure by broadcast.
 */
package net.lanlatra.android.services.tasks;

import static net.lanlatra.android.CloudRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Date;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.lanlatra.android.CloudRule;
import net.lanlatra.android.DataCache;
import net.lanlatra.android.MercuryApplication;
import net.lanlatra.android.model.FanMode;
import net.lanlatra.android.model.Thermostat;
import net.lanlatra.android.model.ThermostatMode;
import net.lanlatra.android.model.ThermostatStatus.Setting;
import net.lanlatra.stubs.thermostat.ThermostatDevice;

/** The rules the thermostat commands rest on: LAN first, then the cloud; rollback on failure. */
@RunWith(RobolectricTestRunner.class)
public class CommandTasksTest {
	/**
	 * Supplies the test cloud, the signed-in app and await; JUnit builds a new rule for each test,
	 * so no state carries over between tests.
	 */
	@Rule public CloudRule cloud = new CloudRule();
	MercuryApplication app;
	DataCache cache;

	/**
	 * Signs in, starts a full settings refresh and waits until the given thermostat is in the
	 * cache; it also fills app and cache for the test body, so later steps depend on calling this
	 * first.
	 */
	Thermostat load(String uuid) {
		cloud.signIn();
		app = cloud.app();
		cache = app.getDataCache();
		app.getAllSettings(false, false);
		await(() -> cache.getThermostat(uuid) != null);
		return cache.getThermostat(uuid);
	}

	/**
	 * Reads a field of the cloud's stored record as a string, so numbers come back as text such as
	 * "70".
	 */
	String stored(String uuid, String key) {
		return cloud.cloud.getThermostat(uuid).get(key).getAsString();
	}

	@Test
	public void autoIsResolvedByTheServerForTheThermostatOnTheLan() throws Exception {
		// The stub's uuid matches a thermostat on the test account, so the loaded model can be
		// pointed at it.
		ThermostatDevice device = new ThermostatDevice("0a1b2c3d4e03", "Cabin").start();
		try {
			// Giving the model an address is what makes the command try the LAN first.
			load("0a1b2c3d4e03").setIpAddress(device.getAddress());
			app.setThermostatMode("0a1b2c3d4e03", ThermostatMode.AUTO);
			// ambient 64 is below the middle of 66 and 78: the device heats, the cloud holds AUTO
			await(() -> device.getTstat().get("tmode").getAsInt() == 1 && "AUTO".equals(stored("0a1b2c3d4e03", "tmode")));
		} finally {
			device.stop();
		}
	}

	@Test
	public void aHoldTimeReachesTheCloudWhenTheThermostatOnTheLanTookTheChange() throws Exception {
		ThermostatDevice device = new ThermostatDevice("0a1b2c3d4e03", "Cabin").start();
		try {
			load("0a1b2c3d4e03").setIpAddress(device.getAddress());
			// One hour ahead, in milliseconds.
			Date until = new Date(System.currentTimeMillis() + 3600000);
			app.setTargetTemperature("0a1b2c3d4e03", ThermostatMode.HEAT, 72, until);
			// Waits for the key to appear before reading it, since the cloud write lands only
			// after the LAN call.
			await(() -> cloud.cloud.getThermostat("0a1b2c3d4e03").has("holdUntil"));
			// The cloud stores the hold end as epoch milliseconds, equal to the Date passed in.
			assertEquals(until.getTime(), cloud.cloud.getThermostat("0a1b2c3d4e03").get("holdUntil").getAsLong());
		} finally {
			device.stop();
		}
	}

	@Test
	public void aModeChangeBeforeTheThermostatsAreLoadedStillRefreshesTheViews() {
		cloud.signIn();
		app = cloud.app();
		// Creates the cache without loading any thermostat, so the command runs for a uuid the
		// cache does not yet hold.
		app.getDataCache();
		app.setThermostatMode("0a1b2c3d4e01", ThermostatMode.COOL);
		// Passes only when the cloud write has landed and the refresh-view broadcast has been
		// sent.
		await(() -> "COOL".equals(stored("0a1b2c3d4e01", "tmode")) && shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(i -> "RadioThermostat.com.REFRESH_VIEW_BROADCAST_SIGNAL".equals(i.getAction())));
	}

	@Test
	public void anInterruptedRefreshIsRetriedOnceAndTheRetryJustStopsWhenInterrupted() throws Exception {
		cloud.signIn();
		app = cloud.app();
		cache = app.getDataCache();
		// Reflection reaches the app's private store lock so the test can hold it.
		Field field = MercuryApplication.class.getDeclaredField("storeLock");
		field.setAccessible(true);
		ReentrantReadWriteLock storeLock = (ReentrantReadWriteLock) field.get(app);
		// Holding the write lock on the test thread makes the retry block on it.
		storeLock.writeLock().lock();
		// The interrupt flag set here is what makes the task's first attempt end as interrupted.
		Thread.currentThread().interrupt();
		// Runs on the test thread with fresh locks of its own; only the app's storeLock, held
		// above, is shared with the retry.
		new RefreshSettingsTask(cache, app.getApi(), app, new ReentrantReadWriteLock(), new ReentrantReadWriteLock(), false, false).run();
		// the retry waits for the lock; a command cancels it meanwhile
		await(storeLock::hasQueuedThreads);
		app.setThermostatMode("0a1b2c3d4e01", ThermostatMode.COOL);
		// Releasing the lock lets the queued retry go on, and by then the command has cancelled
		// it.
		storeLock.writeLock().unlock();
		await(() -> "COOL".equals(stored("0a1b2c3d4e01", "tmode")) && cloud.tasksDone());
		// The cancelled retry never filled the cache, so it holds no thermostat even though the
		// command reached the cloud.
		assertTrue(cache.getThermostats().isEmpty());
	}

	@Test
	public void anAwayChangeTheServerRefusesWithABareStatusIsNotReportedAsDone() throws Exception {
		load("0a1b2c3d4e01");
		// Port 0 lets the system pick a free port on loopback.
		HttpServer refusing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		refusing.createContext("/", exchange -> {
			// A length of -1 sends the 401 with no body, the bare status this test is about.
			exchange.sendResponseHeaders(401, -1);
			exchange.close();
		});
		refusing.start();
		try {
			// Points the cache's cloud calls at the refusing server.
			cache.serverUrl = "http://127.0.0.1:" + refusing.getAddress().getPort();
			app.setAwayMode(true, "1001", null);
			await(() -> shadowOf(app).getBroadcastIntents().stream()
					.anyMatch(i -> "RadioThermostat.com.AUTH_EXCEPTION_BROADCAST_SIGNAL".equals(i.getAction())));
			// The refusal must not also be announced as a successful away change.
			assertFalse(shadowOf(app).getBroadcastIntents().stream()
					.anyMatch(i -> "RadioThermostat.com.SET_AWAY_SUCCESSFUL_BROADCAST_SIGNAL".equals(i.getAction())));
		} finally {
			refusing.stop(0);
		}
	}

	@Test
	public void anUnreachableThermostatFallsBackToTheCloudAndLosesItsAddress() {
		Thermostat t = load("0a1b2c3d4e01");
		// Nothing is expected to listen on loopback port 9, so the LAN call fails.
		t.setIpAddress("127.0.0.1:9");
		// Marks the fan setting as in progress so the test can see the command clear the flag when
		// it ends.
		cache.setSettingProcessing("0a1b2c3d4e01", Setting.FAN, true);
		app.setFanMode("0a1b2c3d4e01", FanMode.ON);
		await(() -> "ON".equals(stored("0a1b2c3d4e01", "fmode")) && !cache.isSettingProcessing("0a1b2c3d4e01", Setting.FAN));
		// After the LAN failure the model's address is cleared, so later commands go straight to
		// the cloud.
		assertEquals(null, t.getIpAddress());
	}

	@Test
	public void failuresRollTheLocalEditBack() {
		// With the cloud record marked offline, the cloud does not take over when the LAN call
		// fails.
		cloud.cloud.setThermostatField("0a1b2c3d4e01", "offline", true);
		Thermostat t = load("0a1b2c3d4e01");
		// offline and unreachable on the LAN: the local failure is final
		t.setIpAddress("127.0.0.1:9");
		// The local edit comes first, as the screen makes it, so the rollback has something to
		// undo.
		t.setHeatSetpoint(80);
		app.setTargetTemperature("0a1b2c3d4e01", ThermostatMode.HEAT, 80, null);
		// 70 is the heat setpoint in the cloud's record; the started activity is the error dialog.
		await(() -> t.getHeatSetpoint() == 70 && shadowOf(app).peekNextStartedActivity() != null);
		Intent dialog = shadowOf(app).getNextStartedActivity();
		// isLocal true marks the failure as coming from the LAN side.
		assertTrue(dialog.getBooleanExtra("isLocal", false));
		// The cloud record was never changed.
		assertEquals("70", stored("0a1b2c3d4e01", "t_heat"));

		// the cloud refuses the session
		cache.authToken = "expired";
		// With the invalid token the cloud call fails with an auth error, which also rolls the
		// setpoint back to 70 and sends the auth broadcast.
		t.setHeatSetpoint(80);
		app.setTargetTemperature("0a1b2c3d4e01", ThermostatMode.HEAT, 80, null);
		await(() -> t.getHeatSetpoint() == 70);
		await(() -> shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(i -> "RadioThermostat.com.AUTH_EXCEPTION_BROADCAST_SIGNAL".equals(i.getAction())));
	}
}

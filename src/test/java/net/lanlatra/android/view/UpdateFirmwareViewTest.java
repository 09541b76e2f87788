/*
 * Tests the UpdateFirmwareView activity with the target version from the CloudRule server and the
 * upload going to a ThermostatDevice found through a DiscoveryResponder. open starts a device that
 * reports the given firmware version, signs in, waits for the thermostat to be cached, points it
 * at the device's address and launches the screen, returning once the version check shows the
 * update button. The @After method stops the device and responder that open created. awaitLong
 * covers the update's long pauses.
 */
package net.lanlatra.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import net.lanlatra.android.CloudRule;
import net.lanlatra.stubs.thermostat.DiscoveryResponder;
import net.lanlatra.stubs.thermostat.ThermostatDevice;

/** Firmware check and update of a thermostat: target from the cloud stand-in, upload to the thermostat stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UpdateFirmwareViewTest {
	static final String LIVING = "0a1b2c3d4e01";

	@Rule public CloudRule rule = new CloudRule();
	ThermostatDevice device;
	DiscoveryResponder discovery;

	UpdateFirmwareView open(String version) throws Exception {
		device = new ThermostatDevice(LIVING, "Living Room", version).start();
		discovery = new DiscoveryResponder().add(device).start();
		discovery.setDiscoveryProperties();
		rule.app().getDataCache();
		rule.signIn();
		rule.app().getAllSettings(false, false);
		CloudRule.await(() -> rule.app().getDataCache().getThermostat(LIVING) != null);
		// Pointing the cached thermostat at the device's address lets the screen reach the device.
		rule.app().getDataCache().getThermostat(LIVING).setIpAddress(device.getAddress());
		UpdateFirmwareView view = Robolectric.buildActivity(UpdateFirmwareView.class, new Intent().putExtra("uuid", LIVING)).setup().get();
		// The button becomes visible only when the version check has finished, so tests start from
		// a settled screen.
		CloudRule.await(() -> view.updateButton.getVisibility() == View.VISIBLE);
		return view;
	}

	@After
	public void stop() {
		device.stop();
		discovery.stop();
	}

	/** The update's pauses (uploads, reboot, rediscovery) outlast one await. */
	static void awaitLong(BooleanSupplier condition) {
		// Retries await until the condition holds, rethrowing the sixth AssertionError, so the
		// wait is up to six await timeouts long.
		for (int i = 0; ; i++) {
			try {
				CloudRule.await(condition);
				return;
			} catch (AssertionError e) {
				if (i == 5) throw e;
			}
		}
	}

	@Test
	public void checksThenUpdatesAndShowsEachStep() throws Exception {
		UpdateFirmwareView view = open("1.04.84");
		// The device reports 1.04.84, the server's target is 1.94, so the button offers Update.
		assertEquals("1.04.84 1.94 Update", view.currentVersionView.getText() + " " + view.updateVersionView.getText() + " " + view.updateButton.getText());
		view.updateButton.performClick();
		awaitLong(() -> view.currentStepView.getText().toString().startsWith("Upgrading your thermostat's firmware"));
		awaitLong(() -> view.done);
		assertEquals("Updated successfully.", view.currentStepView.getText().toString());
		assertEquals("1.94 1.94", view.currentVersionView.getText() + " " + device.getFirmwareVersion());
		// One reboot means the update succeeded on its first attempt.
		assertEquals(1, device.getRebootCount());
		// Once done, the same button closes the screen.
		view.updateButton.performClick();
		assertTrue(view.isFinishing());
	}

	@Test
	public void laterVersionNeedsNoUpdate() throws Exception {
		// 1.100 is later than 1.94, though it sorts before it as text.
		UpdateFirmwareView view = open("1.100");
		assertEquals("No update necessary.", view.currentStepView.getText().toString());
		assertEquals("Done", view.updateButton.getText().toString());
	}

	UpdateFirmwareView failedUpdate() throws Exception {
		UpdateFirmwareView view = open("1.04.84");
		view.updateButton.performClick();
		// The button reappears once the attempts have ended, here in failure.
		awaitLong(() -> view.updateButton.getVisibility() == View.VISIBLE);
		assertEquals("Update failed.", view.currentStepView.getText().toString());
		return view;
	}

	@Test
	public void missingFirmwareFilesFailWithoutTouchingTheThermostat() throws Exception {
		// The target version is recorded as downloaded, but its files are gone.
		rule.app().getSharedPreferences("prefs", 0).edit().putString("flash.bin", "1.94").commit();
		failedUpdate();
		assertNull(device.getUploadedFilesystem());
		assertEquals(0, device.getRebootCount());
	}

	@Test
	public void updateIsTriedTwiceAtMost() throws Exception {
		// Files recorded as 1.94 that hold an older image: the thermostat never reaches 1.94.
		rule.app().getServiceHelper().writeFlashFile("1.94", "1.0\n".getBytes());
		rule.app().getServiceHelper().writeFtfsImage("1.94", "1.0\n".getBytes());
		failedUpdate();
		// Two reboots show the update was attempted twice and then given up.
		assertEquals(2, device.getRebootCount());
	}
}

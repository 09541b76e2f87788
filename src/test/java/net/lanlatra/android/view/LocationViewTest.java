/*
 * Robolectric tests of the home screen against the test cloud from CloudRule, which holds three
 * thermostats across the locations Home (1001) and Cabin (1002). Each test signs in, loads the
 * account into the DataCache through the same refresh call the app makes, builds LocationView and
 * inspects its list, which holds one row per location followed by that location's thermostat
 * cards. Actions on the screen are checked by the cloud record they change, the next activity
 * started or the visibility and text of views. The helpers find a row or card by the text of its
 * name view and read text from child views.
 */
package net.lanlatra.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import com.luxproducts.deriva.thermostat.R;

import net.lanlatra.android.CloudRule;
import net.lanlatra.android.DataCache;
import net.lanlatra.android.ThemeAttributes;
import net.lanlatra.android.geofence.GeofenceManager;
import net.lanlatra.android.geofence.MonitoredRegion;
import net.lanlatra.android.view.provisioning.ProvisioningFlow;
import net.lanlatra.android.view.radius.RadiusSettingsView;
import net.lanlatra.android.view.radius.SetupView;
import net.lanlatra.stubs.thermostat.DiscoveryResponder;

/** The home screen: location rows, thermostat cards, refresh, away, radius, tips, header. */
@RunWith(RobolectricTestRunner.class)
public class LocationViewTest {

	/**
	 * Provides the signed-in app, the test cloud with its locations and thermostats, and await.
	 */
	@Rule
	public CloudRule rule = new CloudRule();

	/**
	 * Set in signIn; the screen reads the account from this same cache.
	 */
	private DataCache cache;

	@Before
	public void signIn() {
		rule.signIn();
		cache = rule.app().getDataCache();
	}

	/** Loads the account as a background refresh does, then opens the screen. */
	private LocationView open() {
		rule.app().getAllSettings(false, false);
		// Waits for all three test thermostats before building the screen, so the list is drawn
		// full from the start.
		CloudRule.await(() -> cache.getThermostats().size() == 3);
		LocationView view = Robolectric.buildActivity(LocationView.class).setup().get();
		// Gives posted layout work 100 ms of looper time so rows and cards are in place before the
		// test reads them.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return view;
	}

	/** The list entry (row or card) whose name view shows this text. */
	private static View item(LocationView view, int nameId, String name) {
		// Walks only the direct children of the list, so a match is always a row or card itself.
		ViewGroup list = view.locationList;
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView label = list.getChildAt(i).findViewById(nameId);
			// Entries without that name view are skipped, so looking up a card never matches a row
			// and the other way round.
			if (label != null && name.equals(label.getText().toString())) {
				return list.getChildAt(i);
			}
		}
		// Returns null when no entry shows the name.
		return null;
	}

	private static View row(LocationView view, String name) {
		return item(view, R.id.location_name, name);
	}

	private static View card(LocationView view, String name) {
		return item(view, R.id.thermostat_name, name);
	}

	private boolean away(String locationId) {
		// Reads the away flag from the cloud record, so it reflects what the app sent.
		return rule.cloud.getLocation(locationId).get("away").getAsBoolean();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String tip(LocationView view) {
		// The tip view's first child holds the tip text.
		return ((TextView) view.tipView.getChildAt(0)).getText().toString();
	}

	private static Intent started(LocationView view, Class<?> screen) {
		// Takes the next started intent off the queue and asserts which screen it targets.
		Intent intent = shadowOf(view).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void refreshRedrawsRowsAndCardsFromTheCloud() throws Exception {
		// A responder with no devices added answers any network search during the refresh.
		DiscoveryResponder responder = new DiscoveryResponder().start();
		responder.setDiscoveryProperties();
		LocationView view = Robolectric.buildActivity(LocationView.class).setup().get();
		// Built before any load, the list starts empty.
		assertEquals(0, view.locationList.getChildCount());

		view.refreshButton.performClick();
		// While the refresh runs, the button is swapped for the progress indicator.
		assertEquals(View.GONE, view.refreshButton.getVisibility());
		assertEquals(View.VISIBLE, view.refreshProgress.getVisibility());
		// The button coming back marks the refresh as finished.
		CloudRule.await(() -> view.refreshButton.getVisibility() == View.VISIBLE);
		responder.stop();

		// Rows sorted by name, each followed by its cards; away follows the location.
		assertEquals(5, view.locationList.getChildCount());
		// Five entries are two location rows plus three cards, and Cabin sorts before Home, so it
		// comes first.
		assertEquals("Cabin", text(view.locationList.getChildAt(0), R.id.location_name));
		Button cabinAway = row(view, "Cabin").findViewById(R.id.away_btn);
		// Cabin is away in the cloud data, so its button is selected and offers to end away.
		assertTrue(cabinAway.isSelected());
		assertEquals("End Away", cabinAway.getText().toString());
		assertEquals("Set Away", text(row(view, "Home"), R.id.away_btn));
		assertEquals(View.VISIBLE, card(view, "Cabin").findViewById(R.id.away_flag).getVisibility());

		View living = card(view, "Living Room");
		assertEquals(View.GONE, living.findViewById(R.id.away_flag).getVisibility());
		// In Fahrenheit, Living Room shows mode Heat, ambient 72 and target 70.
		assertEquals("Heat", text(living, R.id.mode));
		assertEquals("72", text(living.findViewById(R.id.indoor_temp), R.id.temp));
		assertEquals("70", text(living.findViewById(R.id.target_temp), R.id.temp));
		// AUTO has no single target.
		assertEquals(View.GONE, card(view, "Cabin").findViewById(R.id.target_temp).getVisibility());
	}

	@Test
	public void cardsShowCelsiusAndOfflineThermostats() {
		// Marks the Upstairs thermostat offline in the cloud before loading.
		rule.cloud.setThermostatField("0a1b2c3d4e02", "offline", true);
		cache.fahrenheit = false;
		LocationView view = open();

		View living = card(view, "Living Room");
		// The thermostat that shows 72 and 70 in Fahrenheit reads 22, .0 and 21 here.
		assertEquals("22", text(living.findViewById(R.id.indoor_temp), R.id.temp));
		assertEquals(".0", text(living.findViewById(R.id.indoor_temp), R.id.decimal));
		assertEquals("21", text(living.findViewById(R.id.target_temp), R.id.temp));

		View upstairs = card(view, "Upstairs");
		assertEquals(View.VISIBLE, upstairs.findViewById(R.id.offline_label).getVisibility());
		// An offline card shows the label and the Wi-Fi explanation in place of the indoor
		// temperature.
		assertEquals(view.getString(R.string.offline_check_wifi), text(upstairs, R.id.offline_explanation));
		assertEquals(View.GONE, upstairs.findViewById(R.id.indoor_temp).getVisibility());
	}

	@Test
	public void awayIsSetAndEndedPerLocationAndAutoAsksHeatOrCool() {
		LocationView view = open();
		row(view, "Home").findViewById(R.id.away_btn).performClick();
		// No dialog for Home, unlike Cabin below, whose thermostat is in AUTO.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Waits both for the cloud to hold away and for the location's lock to be released before
		// checking the redrawn button.
		CloudRule.await(() -> away("1001") && !cache.isLocked("1001"));
		assertEquals("End Away", text(row(view, "Home"), R.id.away_btn));
		// Away shows on each card of the location, Upstairs included.
		assertEquals(View.VISIBLE, card(view, "Upstairs").findViewById(R.id.away_flag).getVisibility());

		row(view, "Cabin").findViewById(R.id.away_btn).performClick();
		// Cabin starts away, so this click ends it.
		CloudRule.await(() -> !away("1002") && !cache.isLocked("1002"));

		// Cabin's thermostat is in AUTO: setting away asks which mode to hold.
		row(view, "Cabin").findViewById(R.id.away_btn).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The positive button picks HEAT, which the cloud stores as awayAutoToTmode.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		CloudRule.await(() -> away("1002"));
		assertEquals("HEAT", rule.cloud.getLocation("1002").get("awayAutoToTmode").getAsString());
	}

	@Test
	public void cardOpensThermostatShowingLocationWeather() {
		LocationView view = open();
		// Opening a card starts ThermostatView with the uuid and records it as the selected
		// thermostat.
		card(view, "Living Room").performClick();
		Intent intent = started(view, ThermostatView.class);
		assertEquals("0a1b2c3d4e01", intent.getStringExtra("uuid"));
		assertEquals("0a1b2c3d4e01", rule.app().getServiceHelper().getUuid());

		// The screen opening fetched the account's target firmware, brand logo and weather (the
		// logo file is read once the task writing it has ended).
		CloudRule.await(() -> rule.tasksDone() && "1.94".equals(cache.getTargetFirmwareVersion()) && rule.app().getServiceHelper().getContractorLogo() != null
				&& cache.getLocation("1001").getCurrentWeatherTemp() != null);
		// Built only after the fetch, so the weather is already in the cache.
		ThermostatView thermostat = Robolectric.buildActivity(ThermostatView.class, intent).setup().get();
		assertEquals("Outside 48°", text(thermostat.getWindow().getDecorView(), R.id.weather_temp));
		ImageView icon = thermostat.findViewById(R.id.weather_icon);
		// Compares the icon by its resource entry name.
		assertEquals("weather_partly_cloudy", view.getResources().getResourceEntryName(shadowOf(icon.getDrawable()).getCreatedFromResId()));
	}

	@Test
	public void headerAddsThermostatAndOpensProfile() {
		LocationView view = open();
		view.findViewById(R.id.add_thermostat_btn).performClick();
		// The add button starts the same screen as the theme's provisioning flow.
		Intent flow = rule.app().getThemeConfig().getProvisioning().createStartIntent();
		assertEquals(flow.getComponent(), shadowOf(view).getNextStartedActivity().getComponent());
		view.findViewById(R.id.profile_btn).performClick();
		started(view, ProfileView.class);
	}

	@Test
	public void headerAddUnderAHomeNetworkFlowOffersTheNetworkSearch() throws Exception {
		// Swaps the theme's flow to rtcoa, which sends the add button through the profile screen.
		Field flow = ThemeAttributes.class.getDeclaredField("provisioningLayout");
		flow.setAccessible(true);
		flow.set(rule.app().getThemeConfig(), ProvisioningFlow.create("rtcoa", rule.app()));
		LocationView view = open();
		view.findViewById(R.id.add_thermostat_btn).performClick();
		ProfileView profile = Robolectric.buildActivity(ProfileView.class, started(view, ProfileView.class)).setup().get();
		// Accepting the network-search offer starts the search task.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(profile.searchTask);
	}

	@Test
	public void storedDealerLogoShowsInTheHeader() {
		LocationView view = open();
		// Waits for the logo fetch to finish before asking the screen to redraw.
		CloudRule.await(() -> rule.tasksDone() && rule.app().getServiceHelper().getContractorLogo() != null);
		// The refresh broadcast makes the screen redraw its header with the stored logo.
		view.sendBroadcast(new Intent("RadioThermostat.com.REFRESH_VIEW_BROADCAST_SIGNAL"));
		shadowOf(Looper.getMainLooper()).idle();
		ImageView logo = view.findViewById(R.id.logo);
		assertEquals(View.VISIBLE, logo.getVisibility());
		// The shown bitmap is 240 pixels wide, the width of the stored logo.
		assertEquals(240, ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void radiusButtonAndItsTips() {
		LocationView view = open();
		// The first row's radius button gets the set-up hint, once.
		assertEquals(view.getString(R.string.tutorial_tip_radius_hint), tip(view));
		// Showing the hint records it, so later screens do not show it again.
		assertTrue(rule.app().getServiceHelper().isAwayBotHinted());
		// Tapping the header dismisses the tip.
		view.findViewById(R.id.header).performClick();
		assertNull(view.tipView);
		// That tip was the only one: the root holds just the header and the list again.
		assertEquals(2, view.rootLayout.getChildCount());

		// For a location with no region yet, the radius button opens set-up for that location.
		row(view, "Cabin").findViewById(R.id.radius_btn).performClick();
		assertEquals("1002", started(view, SetupView.class).getStringExtra("locationId"));

		// A geofenced region for Cabin, stored so that a new screen sees its radius as set.
		MonitoredRegion region = new MonitoredRegion();
		region.setLocationId("1002");
		region.setGeofencing(true);
		GeofenceManager.addRegion(view, region);
		// A fresh screen reads the stored region, and this time the tip explains the radius
		// instead of hinting at it.
		LocationView again = Robolectric.buildActivity(LocationView.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		View radius = row(again, "Cabin").findViewById(R.id.radius_btn);
		assertTrue(radius.isSelected());
		assertEquals(again.getString(R.string.tutorial_tip_radius_explained), tip(again));
		again.tipView.performClick();
		assertNull(again.tipView);
		// With a region set, the radius button opens the radius settings instead of set-up.
		radius.performClick();
		started(again, RadiusSettingsView.class);
	}

	@Test
	public void authFailureUnwindsToLogin() {
		LocationView view = open();
		// The auth failure broadcast finishes the screen with result 591, the same code the
		// add-device screens end with.
		view.sendBroadcast(new Intent("RadioThermostat.com.AUTH_EXCEPTION_BROADCAST_SIGNAL"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(view.isFinishing());
		assertEquals(591, shadowOf(view).getResultCode());
	}
}

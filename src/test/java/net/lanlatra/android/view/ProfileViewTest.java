/*
 * Drives the profile activity under Robolectric after the rule signs in. Each test clicks one of
 * its buttons and checks the screen that starts, the dialog that shows, or the preference that the
 * rule's cloud server ends up holding. Setup builds a fresh ProfileView and keeps the app's
 * DataCache so that cache flags can be compared with the server side. Writes reach the server
 * asynchronously, so tests poll with CloudRule.await before asserting on them. The helpers click,
 * pref and unitDialog bundle the click-then-inspect steps.
 */
package net.lanlatra.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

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

/** The profile and the screens it opens: unit, sign out, pages, offers, contractor, error. */
@RunWith(RobolectricTestRunner.class)
public class ProfileViewTest {

	/**
	 * The rule supplies both the cloud server (rule.cloud) and the app under test (rule.app())
	 * that every test here reads from.
	 */
	@Rule
	public CloudRule rule = new CloudRule();

	private ProfileView profile;
	private DataCache cache;

	@Before
	public void open() {
		// Signing in comes before the activity is built, so the profile opens for a signed-in
		// account.
		rule.signIn();
		profile = Robolectric.buildActivity(ProfileView.class).setup().get();
		cache = rule.app().getDataCache();
	}

	/**
	 * getNextStartedActivity consumes the recorded intent, so each call matches its own click to
	 * the screen it started. If nothing started, the intent is null and the assertion fails with
	 * an exception. The intent is returned so that callers can read its extras or launch it.
	 */
	private Intent click(Activity activity, int button, Class<?> screen) {
		activity.findViewById(button).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/**
	 * Reads the value the server stores for the rule's account, so tests check what was actually
	 * posted rather than local state.
	 */
	private String pref(String key) {
		return rule.cloud.getPreferences(CloudRule.EMAIL).get(key).getAsString();
	}

	/**
	 * Clicks the unit button and returns the radio group of the newest alert dialog, after
	 * asserting that the dialog is showing.
	 */
	private RadioGroup unitDialog() {
		profile.findViewById(R.id.unit_btn).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return dialog.findViewById(R.id.unit_group);
	}

	@Test
	public void unitDialogsChangeTheTemperatureUnit() {
		RadioGroup group = unitDialog();
		// The signed-in account starts in Fahrenheit, so F is the checked option.
		assertEquals(R.id.fRadio, group.getCheckedRadioButtonId());
		((RadioButton) group.findViewById(R.id.cRadio)).performClick();
		// The choice reaches the server asynchronously; only once it reads "C" are the cache flag
		// and the stored preference expected to have followed.
		CloudRule.await(() -> "C".equals(pref("PREF_TEMPERATURE_UNIT")));
		assertFalse(cache.fahrenheit);
		assertFalse(rule.app().getServiceHelper().isFahrenheit());
		// Closes the first dialog before the button is clicked again to open the second.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		// Celsius now: the other dialog, with Celsius checked.
		group = unitDialog();
		assertEquals(R.id.cRadio, group.getCheckedRadioButtonId());
		((RadioButton) group.findViewById(R.id.fRadio)).performClick();
		CloudRule.await(() -> "F".equals(pref("PREF_TEMPERATURE_UNIT")));
		assertTrue(cache.fahrenheit);
	}

	@Test
	public void signOutReturns591() {
		profile.findViewById(R.id.sign_out_btn).performClick();
		assertTrue(profile.isFinishing());
		// Sign out finishes the profile with result code 591, which SignInTest's
		// assertUnwoundToLogin hands down the screen stack.
		assertEquals(591, shadowOf(profile).getResultCode());
	}

	@Test
	public void pagesOpenInTheirScreens() {
		click(profile, R.id.about_btn, AboutView.class);
		ThemeAttributes theme = rule.app().getThemeConfig();
		// Privacy and terms links come from the theme configuration, while support is built from
		// the server's base URL below.
		assertEquals(theme.privacyUrl, click(profile, R.id.privacy_btn, MercuryWebView.class).getStringExtra("url"));
		assertEquals(theme.termsUrl, click(profile, R.id.terms_btn, MercuryWebView.class).getStringExtra("url"));
		Intent support = click(profile, R.id.support_btn, MercuryWebView.class);
		assertEquals(rule.cloud.getBaseUrl() + "/support.html", support.getStringExtra("url"));

		// Launching the started intent shows that MercuryWebView loads its "url" extra and titles
		// this page "Support".
		MercuryWebView page = Robolectric.buildActivity(MercuryWebView.class, support).setup().get();
		assertEquals("Support", ((TextView) page.findViewById(R.id.title)).getText().toString());
		WebView web = page.findViewById(R.id.web_view);
		assertEquals(rule.cloud.getBaseUrl() + "/support.html", shadowOf(web).getLastLoadedUrl());
		// A link stays in the same page.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, theme.termsUrl));
		// Because shouldOverrideUrlLoading returned true, the client loaded the link itself in the
		// same WebView rather than leaving it to the system.
		assertEquals(theme.termsUrl, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void addThermostatStartsTheThemeFlow() {
		profile.findViewById(R.id.add_thermostat_btn).performClick();
		Intent flow = rule.app().getThemeConfig().getProvisioning().createStartIntent();
		// Only the target component is compared with the theme's provisioning start intent; extras
		// are not checked.
		assertEquals(flow.getComponent(), shadowOf(profile).getNextStartedActivity().getComponent());
	}

	@Test
	public void programOffersSwitch() {
		Intent intent = click(profile, R.id.program_offers_btn, ProgramOffersSettingsView.class);
		ProgramOffersSettingsView offers = Robolectric.buildActivity(ProgramOffersSettingsView.class, intent).setup().get();
		offers.findViewById(R.id.program_offers_switch).performClick();
		// The switch click is posted to the server, so the test waits for the stored preference
		// before checking the cache flag.
		CloudRule.await(() -> "true".equals(pref("ENABLE_PUSHED_PROGRAM_OFFERS")));
		assertTrue(cache.programOffersEnabled);
	}

	@Test
	public void errorViewShowsAlert() {
		profile.findViewById(R.id.error_view).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Clicking the error view shows the generic UNEXPECTED_ERROR string as the dialog message.
		assertEquals(profile.getString(R.string.UNEXPECTED_ERROR), shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void contractorIsFoundSavedAndShownAgain() {
		Intent intent = click(profile, R.id.find_contractor_btn, FindAContractorView.class);
		FindAContractorView find = Robolectric.buildActivity(FindAContractorView.class, intent).setup().get();
		((EditText) find.findViewById(R.id.phone_number)).setText("555-000-0000");
		find.findViewById(R.id.find_btn).performClick();
		// The first number finds nothing: the no-results view appears and Save stays disabled.
		CloudRule.await(() -> find.noResultsView.getVisibility() == View.VISIBLE);
		assertFalse(find.saveButton.isEnabled());

		((EditText) find.findViewById(R.id.phone_number)).setText("(555) 555-0123");
		find.findViewById(R.id.find_btn).performClick();
		CloudRule.await(() -> find.contractorView.getVisibility() == View.VISIBLE);
		find.saveButton.performClick();
		assertTrue(find.isFinishing());
		// The saved phone number keeps digits only: "(555) 555-0123" is stored as "5555550123".
		assertEquals("5555550123", rule.app().getServiceHelper().getSavedContractor().getPhoneNumber());

		// Reopening with the same intent loads the saved contractor again, with its name shown and
		// Save enabled.
		FindAContractorView again = Robolectric.buildActivity(FindAContractorView.class, intent).setup().get();
		CloudRule.await(() -> again.contractorView.getVisibility() == View.VISIBLE);
		assertEquals("Comfort Air Heating and Cooling", ((TextView) again.findViewById(R.id.contractor_name)).getText().toString());
		assertTrue(again.saveButton.isEnabled());
	}
}

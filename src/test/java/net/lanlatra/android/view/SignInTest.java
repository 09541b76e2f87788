/*
 * Covers the Authentication login screen and the account screens it opens, all against the rule's
 * cloud server. Tests include button and keyboard login, empty fields, server errors, stored and
 * expired tokens, server switching, rotation, account creation, password reset, MercuryDialog
 * errors, and unwinding to login after sign out or lost authorisation. Login and account requests
 * finish asynchronously, so awaitStarted and awaitDialog poll before returning. Tests check both
 * the screens started and what AppPreferences and DataCache hold afterwards.
 */
package net.lanlatra.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import com.luxproducts.deriva.thermostat.R;

import net.lanlatra.android.AppPreferences;
import net.lanlatra.android.CloudRule;
import net.lanlatra.android.DataCache;

/** Sign-in: the launcher's login, the account forms, the error dialog and the way back to login. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	@Rule
	public CloudRule rule = new CloudRule();

	private Authentication launch() {
		Authentication auth = Robolectric.buildActivity(Authentication.class).setup().get();
		// Advances the main looper clock two seconds, so work the screen delays at startup has run
		// before fields are typed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return auth;
	}

	private static void type(Activity activity, int field, String text) {
		((EditText) activity.findViewById(field)).setText(text);
	}

	private static void login(Authentication auth, String email, String password) {
		type(auth, R.id.username, email);
		type(auth, R.id.password, password);
		auth.findViewById(R.id.login_btn).performClick();
	}

	/** The next screen the activity started, once it has. */
	private static Intent awaitStarted(Activity activity) {
		// peek does not consume the intent, so polling cannot lose it before get takes it.
		CloudRule.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	private static <T extends Activity> T open(Activity from, int button, Class<T> screen) {
		from.findViewById(button).performClick();
		Intent intent = awaitStarted(from);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static AlertDialog awaitDialog() {
		// Also requires the dialog to be showing, since an earlier dismissed dialog may still be
		// the latest.
		CloudRule.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void press(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	private AppPreferences prefs() {
		return rule.app().getServiceHelper();
	}

	@Test
	public void buttonLoginLoadsAccountAndOpensLocations() {
		// These server preferences set the cache's fahrenheit, miles and pounds flags to false
		// once login loads the account.
		rule.cloud.setPreference(CloudRule.EMAIL, "PREF_TEMPERATURE_UNIT", "C");
		rule.cloud.setPreference(CloudRule.EMAIL, "PREF_DISTANCE_UNIT", "km");
		rule.cloud.setPreference(CloudRule.EMAIL, "PREF_WEIGHT_UNIT", "kg");
		Authentication auth = launch();
		login(auth, CloudRule.EMAIL, CloudRule.PASSWORD);

		assertEquals(LocationView.class.getName(), awaitStarted(auth).getComponent().getClassName());
		DataCache cache = rule.app().getDataCache();
		// The rule's account has two locations and three thermostats.
		assertEquals(2, cache.getLocations().size());
		assertEquals(3, cache.getThermostats().size());
		assertFalse(cache.fahrenheit);
		assertFalse(prefs().isFahrenheit());
		assertFalse(cache.miles);
		assertFalse(cache.pounds);
		assertEquals(CloudRule.EMAIL, prefs().getEmail());
		// The token stored in preferences is the same one the cache holds.
		assertEquals(cache.authToken, prefs().getAuthToken());
	}

	@Test
	public void keyboardDoneLogsIn() {
		Authentication auth = launch();
		type(auth, R.id.username, CloudRule.EMAIL);
		type(auth, R.id.password, CloudRule.PASSWORD);
		TextView password = auth.findViewById(R.id.password);
		password.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// An IME action other than Done starts no login task.
		assertNull(auth.loginTask);

		password.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals(LocationView.class.getName(), awaitStarted(auth).getComponent().getClassName());
	}

	@Test
	public void emptyFieldIsRefusedWithoutRequest() {
		Authentication auth = launch();
		// Two cases, each with one field empty: no task starts, the required-fields dialog shows
		// and is dismissed.
		for (String[] fields : new String[][] { { CloudRule.EMAIL, "" }, { "", CloudRule.PASSWORD } }) {
			login(auth, fields[0], fields[1]);
			assertNull(auth.loginTask);
			assertEquals(auth.getString(R.string.signin_fields_required), message(awaitDialog()));
			press(ShadowAlertDialog.getLatestAlertDialog());
		}
		// No request was made, so no token was stored.
		assertNull(prefs().getAuthToken());
	}

	@Test
	public void wrongPasswordShowsServerMessage() {
		Authentication auth = launch();
		login(auth, CloudRule.EMAIL, "wrong");
		AlertDialog dialog = awaitDialog();
		// The text shown is the server's own error message.
		assertEquals("Invalid e-mail address or password", message(dialog));

		press(dialog);
		assertFalse(dialog.isShowing());
		// Dismissing re-enables login and clears only the password field.
		assertTrue(auth.findViewById(R.id.login_btn).isEnabled());
		assertEquals("", ((TextView) auth.findViewById(R.id.password)).getText().toString());
		assertNull(shadowOf(auth).peekNextStartedActivity());
	}

	@Test
	public void storedTokenLoadsAccountWithoutForm() {
		rule.signIn();
		// With a token already stored, the screen skips the form and goes straight to locations.
		Authentication auth = Robolectric.buildActivity(Authentication.class).setup().get();
		assertEquals(LocationView.class.getName(), awaitStarted(auth).getComponent().getClassName());
		assertEquals(3, rule.app().getDataCache().getThermostats().size());
	}

	@Test
	public void expiredTokenReturnsToLoginWithCredentialsCleared() {
		prefs().setAuthToken("expired");
		prefs().setEmail(CloudRule.EMAIL);
		rule.app().getDataCache().authToken = "expired";
		Authentication auth = Robolectric.buildActivity(Authentication.class).setup().get();

		// The server refuses the expired token; credentials are cleared from preferences and
		// cache, and the form is shown.
		assertEquals("Authentication required", message(awaitDialog()));
		assertNull(prefs().getAuthToken());
		assertNull(prefs().getEmail());
		assertNull(rule.app().getDataCache().authToken);
		assertTrue(auth.findViewById(R.id.login_btn).isShown());
		assertNull(shadowOf(auth).peekNextStartedActivity());
	}

	@Test
	public void switchServerLoginSavesServer() {
		Authentication auth = launch();
		login(auth, "switch-server@cloud.example.net", "switch");
		// This address and password switch the server without starting a login, saving the URL in
		// both preferences and cache.
		assertNull(auth.loginTask);
		assertEquals("https://cloud.example.net/filtrete", prefs().getServer(null));
		assertEquals("https://cloud.example.net/filtrete", rule.app().getDataCache().serverUrl);

		login(auth, "switch-server@custom", "switch");
		// Here the screen moves to SWITCH and asks for the server URL in a dialog.
		assertEquals(AuthenticationState.SWITCH, auth.state);
		AlertDialog dialog = awaitDialog();
		((EditText) shadowOf(dialog).getView()).setText(rule.cloud.getBaseUrl());
		press(dialog);
		// After the entered base URL is saved, the screen returns to LOGIN.
		assertEquals(AuthenticationState.LOGIN, auth.state);
		assertEquals(rule.cloud.getBaseUrl(), prefs().getServer(null));
		assertEquals(rule.cloud.getBaseUrl(), rule.app().getDataCache().serverUrl);
	}

	@Test
	public void loginSurvivesRotation() {
		ActivityController<Authentication> controller = Robolectric.buildActivity(Authentication.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// The stand-in answers once the rotation is over.
		synchronized (rule.cloud) {
			login(controller.get(), CloudRule.EMAIL, CloudRule.PASSWORD);
			controller.recreate();
		}
		Authentication rotated = controller.get();
		// The recreated activity still has the running login task, with its button disabled until
		// the task is done.
		assertNotNull(rotated.loginTask);
		assertFalse(rotated.findViewById(R.id.login_btn).isEnabled());
		assertEquals(LocationView.class.getName(), awaitStarted(rotated).getComponent().getClassName());
	}

	@Test
	public void createAccountSendsFormAndLinks() {
		CreateAccountView view = open(launch(), R.id.create_account_btn, CreateAccountView.class);
		view.findViewById(R.id.privacy_btn).performClick();
		// Privacy and terms open the URLs from the screen's theme config.
		assertEquals(view.config.privacyUrl, shadowOf(view).getNextStartedActivity().getStringExtra("url"));
		view.findViewById(R.id.terms_btn).performClick();
		assertEquals(view.config.termsUrl, shadowOf(view).getNextStartedActivity().getStringExtra("url"));

		type(view, R.id.first_name, "Nia");
		type(view, R.id.last_name, "New");
		// 378: the address has an account already.
		type(view, R.id.email, CloudRule.EMAIL);
		view.findViewById(R.id.forward_btn).performClick();
		press(awaitDialog());
		// The server's refusal leaves the form open and stores no email.
		assertFalse(view.isFinishing());
		assertNull(prefs().getEmail());

		// 379: created; its button goes back to the login form.
		type(view, R.id.email, "nia@example.com");
		view.findViewById(R.id.forward_btn).performClick();
		AlertDialog created = awaitDialog();
		// A new account gets F as its temperature unit on the server, and its email is stored.
		assertEquals("F", rule.cloud.getPreferences("nia@example.com").get("PREF_TEMPERATURE_UNIT").getAsString());
		assertEquals("nia@example.com", prefs().getEmail());
		assertEquals(View.GONE, view.findViewById(R.id.progress).getVisibility());
		press(created);
		assertTrue(view.isFinishing());
	}

	@Test
	public void resetPasswordSendsRequestAndGoesBack() {
		ResetPasswordView view = open(launch(), R.id.reset_password_btn, ResetPasswordView.class);
		// Credentials are set after the form opens, so the test can see whether a reset clears
		// them.
		prefs().setAuthToken("old");
		prefs().setEmail(CloudRule.EMAIL);
		type(view, R.id.email, "nobody@example.com");
		view.findViewById(R.id.reset_btn).performClick();
		AlertDialog failed = awaitDialog();
		press(failed);
		// A reset for an unknown address keeps the stored token.
		assertEquals("old", prefs().getAuthToken());

		type(view, R.id.email, CloudRule.EMAIL);
		view.findViewById(R.id.reset_btn).performClick();
		AlertDialog sent = awaitDialog();
		// A reset for the account's address clears the token; the dialog's button then closes the
		// form.
		assertNull(prefs().getAuthToken());
		press(sent);
		assertTrue(view.isFinishing());
	}

	@Test
	public void failedRefreshShowsMercuryDialog() {
		rule.signIn();
		rule.app().getDataCache();
		// Stopping the server makes the refresh fail, and the app starts MercuryDialog.
		rule.cloud.stop();
		rule.app().getAllSettings(false, true);
		ShadowApplication app = shadowOf(rule.app());
		CloudRule.await(() -> app.peekNextStartedActivity() != null);
		MercuryDialog screen = Robolectric.buildActivity(MercuryDialog.class, app.getNextStartedActivity()).setup().get();
		AlertDialog dialog = awaitDialog();
		assertEquals(screen.getString(R.string.mercury_dialog_get) + " " + screen.getString(R.string.UNEXPECTED_ERROR), message(dialog));
		// Counting broadcasts before the press makes index broadcasts the first one sent by the
		// button.
		int broadcasts = app.getBroadcastIntents().size();
		press(dialog);
		assertTrue(screen.isFinishing());
		assertEquals("RadioThermostat.com.REFRESH_VIEW_BROADCAST_SIGNAL", app.getBroadcastIntents().get(broadcasts).getAction());

		// A thermostat that the home network did not reach; cancelling closes the dialog too.
		Intent local = new Intent(rule.app(), MercuryDialog.class).putExtra("isLocal", true).putExtra("msg", "TIMEOUT_ERROR");
		screen = Robolectric.buildActivity(MercuryDialog.class, local).setup().get();
		dialog = awaitDialog();
		// For a local failure, the message is the local prefix followed by the TIMEOUT_ERROR
		// string.
		assertEquals(screen.getString(R.string.mercury_dialog_local) + " " + screen.getString(R.string.TIMEOUT_ERROR), message(dialog));
		dialog.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
	}

	/** Login with a stored token, then the home screen and the profile as the app opens them. */
	private Activity[] openProfile() {
		rule.signIn();
		Authentication auth = Robolectric.buildActivity(Authentication.class).setup().get();
		LocationView locations = Robolectric.buildActivity(LocationView.class, awaitStarted(auth)).setup().get();
		// Stack order is login, locations, profile, which is the order assertUnwoundToLogin walks
		// back through.
		return new Activity[] { auth, locations, open(locations, R.id.profile_btn, ProfileView.class) };
	}

	/** Each finished screen hands its result to the one below it; the login form comes back. */
	private void assertUnwoundToLogin(Activity[] stack) {
		// Walks from the top screen down, handing each screen's 591 result to the one below, as
		// the system would. With three screens, profile answers locations, then locations answers
		// login.
		for (int i = stack.length - 1; i > 0; i--) {
			assertTrue(stack[i].isFinishing());
			assertEquals(591, shadowOf(stack[i]).getResultCode());
			shadowOf(stack[i - 1]).receiveResult(stack[i].getIntent(), 591, shadowOf(stack[i]).getResultIntent());
		}
		// Once unwound, the login form shows and the token and email are gone from preferences and
		// cache.
		assertTrue(stack[0].findViewById(R.id.login_btn).isShown());
		assertNull(prefs().getAuthToken());
		assertNull(prefs().getEmail());
		assertNull(rule.app().getDataCache().authToken);
	}

	@Test
	public void signOutReturnsToLogin() {
		Activity[] stack = openProfile();
		stack[2].findViewById(R.id.sign_out_btn).performClick();
		assertUnwoundToLogin(stack);
	}

	@Test
	public void lostAuthorisationReturnsToLoginWithMessage() {
		Activity[] stack = openProfile();
		// A revoked token makes the next refresh fail authorisation, which finishes the profile.
		rule.app().getDataCache().authToken = "revoked";
		rule.app().getAllSettings(false, false);
		CloudRule.await(() -> stack[2].isFinishing());
		assertUnwoundToLogin(stack);
		// The login screen shows the server's message after the stack has unwound.
		assertEquals("Authentication required", message(awaitDialog()));
	}
}

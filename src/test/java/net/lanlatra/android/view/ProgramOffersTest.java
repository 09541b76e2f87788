/*
 * Exercises ProgramOffersWidgetView, the offer web page with its button bar. It covers the URL and
 * headers the page loads with, how links leave the page, which bar buttons show for the forms the
 * page holds, what each button does, and how login reads offer state from the server. Setup
 * enables offers on the server, signs in keeping the session token, and marks offer "peak-savings"
 * as pending in the cache, so open() has an offer to show. fetch replays a loaded URL with the
 * WebView's extra headers to show that those headers carry the session. Tests idle the main looper
 * after clicks so that posted UI work runs before asserting.
 */
package net.lanlatra.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import net.lanlatra.android.CloudRule;
import net.lanlatra.android.DataCache;

/** The program offer page and its bar against the cloud stand-in, and the offer state at login. */
@RunWith(RobolectricTestRunner.class)
public class ProgramOffersTest {
	@Rule public CloudRule rule = new CloudRule();
	DataCache cache;
	/**
	 * Session token returned by signIn, expected inside the JavaScript the page evaluates for the
	 * sign-up form.
	 */
	String token;

	@Before
	public void offerPending() {
		// Set on the server before signing in, so that a later login reads offers as enabled.
		rule.cloud.setPreference(CloudRule.EMAIL, "ENABLE_PUSHED_PROGRAM_OFFERS", "true");
		token = rule.signIn();
		cache = rule.app().getDataCache();
		// Writing the cache directly gives each test a pending offer without a login; the login
		// test clears these fields to show that login fills them.
		cache.programOfferId = "peak-savings";
		cache.programOfferPending = true;
	}

	ProgramOffersWidgetView open() {
		return Robolectric.buildActivity(ProgramOffersWidgetView.class).setup().get();
	}

	/**
	 * Copies each header onto the connection and reads the body as UTF-8. HttpURLConnection throws
	 * on an error status when the stream is read, so a request the server refuses fails the test.
	 */
	static String fetch(String url, Map<String, String> headers) throws Exception {
		HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
		headers.forEach(page::setRequestProperty);
		return new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/**
	 * Asserts the newest dialog is showing and clicks the given button, then idles the main looper
	 * so the click's handlers run. The dialog is returned for identity checks.
	 */
	static AlertDialog pressInDialog(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	@Test
	public void pageLoadsWithSessionHeadersOnTheServersHostOnly() throws Exception {
		ProgramOffersWidgetView view = open();
		ShadowWebView web = shadowOf(view.webView);
		String url = web.getLastLoadedUrl();
		// The URL joins the server's base URL, the offer path, and the programId taken from the
		// cache.
		assertEquals(rule.cloud.getBaseUrl() + "/enroll/offer.html?programId=peak-savings", url);
		assertEquals(rule.app().getUserAgent(), web.getLastAdditionalHttpHeaders().get("User-Agent"));
		// With the WebView's headers the server returns the apply-now form; the bare request below
		// gets 401, so the session travels in those headers.
		assertTrue(fetch(url, web.getLastAdditionalHttpHeaders()).contains("<form id=\"webview-apply-now\""));
		assertEquals(401, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());

		WebViewClient client = web.getWebViewClient();
		client.onPageStarted(view.webView, url, null);
		// A link on the same host is taken over and reloaded with the same headers, which reaches
		// the step=apply page holding webview-form.
		assertTrue(client.shouldOverrideUrlLoading(view.webView, url + "&step=apply"));
		assertEquals(url + "&step=apply", web.getLastLoadedUrl());
		assertEquals(rule.app().getUserAgent(), web.getLastAdditionalHttpHeaders().get("User-Agent"));
		assertTrue(fetch(url + "&step=apply", web.getLastAdditionalHttpHeaders()).contains("<form id=\"webview-form\""));

		// A link to another host still carries the User-Agent, but X-Mobile-Auth is not sent
		// there.
		client.shouldOverrideUrlLoading(view.webView, "https://utility.example.com/plan");
		assertEquals(rule.app().getUserAgent(), web.getLastAdditionalHttpHeaders().get("User-Agent"));
		assertFalse(web.getLastAdditionalHttpHeaders().containsKey("X-Mobile-Auth"));
	}

	@Test
	public void mailAndNewWindowLinksOpenOutside() {
		ProgramOffersWidgetView view = open();
		ShadowWebView web = shadowOf(view.webView);
		// A mailto link is handed to an ACTION_SENDTO intent, and the WebView's loaded URL stays
		// on the offer.
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view.webView, "mailto:offers@example.com"));
		Intent mail = shadowOf(view).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:offers@example.com", mail.getDataString());
		assertTrue(web.getLastLoadedUrl().endsWith("programId=peak-savings"));

		web.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE,
				"https://track.example.com/r?targetUrl=%2Fterms.html"));
		// onCreateWindow reads the anchor under the touch and returns false. The targetUrl
		// "%2Fterms.html" decodes to "/terms.html", which is opened against the server's base URL
		// with ACTION_VIEW.
		assertFalse(web.getWebChromeClient().onCreateWindow(view.webView, false, true, null));
		Intent link = shadowOf(view).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals(rule.cloud.getBaseUrl() + "/terms.html", link.getDataString());
		web.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE,
				"https://track.example.com/r?targetUrl=%zz"));
		// "%zz" is not a valid percent escape, so the tracking link is opened exactly as given.
		web.getWebChromeClient().onCreateWindow(view.webView, false, true, null);
		assertEquals("https://track.example.com/r?targetUrl=%zz", shadowOf(view).getNextStartedActivity().getDataString());

		web.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.UNKNOWN_TYPE, null));
		web.getWebChromeClient().onCreateWindow(view.webView, false, true, null);
		// With no anchor under the touch, a new-window request starts nothing.
		assertNull(shadowOf(view).getNextStartedActivity());
	}

	/**
	 * Passes only when exactly the given buttons are visible: the visible count among the five
	 * must equal the number passed, and each one passed must be visible. With no buttons the whole
	 * bar must be GONE.
	 */
	void assertBar(ProgramOffersWidgetView view, Button... shown) {
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(shown.length > 0 ? View.VISIBLE : View.GONE, view.offerView.getVisibility());
		int visible = 0;
		for (Button button : new Button[] { view.submitView, view.doneView, view.cancelView, view.signUpView, view.remindView }) {
			visible += button.getVisibility() == View.VISIBLE ? 1 : 0;
		}
		assertEquals(shown.length, visible);
		for (Button button : shown) {
			assertEquals(View.VISIBLE, button.getVisibility());
		}
	}

	@Test
	public void barFollowsTheFormsThePageHolds() {
		ProgramOffersWidgetView view = open();
		ShadowWebView web = shadowOf(view.webView);
		// Showing Done before the page finishes lets the check below prove that onPageFinished
		// hides the bar.
		ProgramOffersWidgetView.applyButtons(view, new Button[] { view.doneView });
		web.getWebViewClient().onPageFinished(view.webView, web.getLastLoadedUrl());
		assertBar(view);
		// onPageFinished checks for webview-form by script; its result callback is kept as
		// offerForm. signUpForm is a second callback of the same type, built for the sign-up form
		// check.
		assertTrue(web.getLastEvaluatedJavascript().contains("getElementById('webview-form')"));
		ValueCallback<String> offerForm = web.getLastEvaluatedJavascriptCallback();
		ValueCallback<String> signUpForm = new StringResultCallback(view, ProgramOffersWidgetView.SIGN_UP_FORM);

		signUpForm.onReceiveValue("true");
		offerForm.onReceiveValue("false");
		// Sign-up form present and offer form absent give Sign up and Remind.
		assertBar(view, view.signUpView, view.remindView);
		// At this point the evaluated script sets the X-Mobile-Auth request header to the session
		// token.
		assertTrue(web.getLastEvaluatedJavascript().contains("setRequestHeader('X-Mobile-Auth', '" + token + "')"));

		signUpForm.onReceiveValue("false");
		offerForm.onReceiveValue("true");
		// Offer form present gives Submit and Cancel.
		assertBar(view, view.submitView, view.cancelView);

		offerForm.onReceiveValue("false");
		// With neither form, only Done remains.
		assertBar(view, view.doneView);
	}

	@Test
	public void buttonsSubmitFormsCancelAsksAndDoneCloses() {
		ProgramOffersWidgetView view = open();
		ShadowWebView web = shadowOf(view.webView);
		view.submitView.performClick();
		// Submit runs a script that submits webview-form only if the page has it; Sign up below
		// targets webview-apply-now instead.
		assertTrue(web.getLastEvaluatedJavascript().contains("getElementById('webview-form'); if (form) {form.submit();}"));
		view.signUpView.performClick();
		assertTrue(web.getLastEvaluatedJavascript().contains("getElementById('webview-apply-now')"));

		view.cancelView.performClick();
		// Declining the cancel question keeps the activity open and shows no further dialog.
		AlertDialog cancel = pressInDialog(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(view.isFinishing());
		assertEquals(cancel, ShadowAlertDialog.getLatestAlertDialog());
		view.cancelView.performClick();
		// Confirming shows the dismiss message in a second dialog, and the activity still stays
		// open.
		pressInDialog(AlertDialog.BUTTON_POSITIVE);
		assertEquals(view.getString(com.luxproducts.deriva.thermostat.R.string.offers_dismiss_message),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(view.isFinishing());

		view.doneView.performClick();
		// Done clears the pending flag in the cache and closes the page.
		assertFalse(cache.programOfferPending);
		assertTrue(view.isFinishing());
	}

	void login() {
		Authentication auth = Robolectric.buildActivity(Authentication.class).setup().get();
		// Uses the stored token from setup; reaching LocationView means a full login ran and
		// refreshed the cache.
		CloudRule.await(() -> shadowOf(auth).peekNextStartedActivity() != null);
		assertEquals(LocationView.class.getName(), shadowOf(auth).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loginReadsOfferStateThatRemindLaterAndDontAskAgainChange() {
		// Clearing the cache first shows that login itself fills the enabled, id, pending and
		// display fields from the server.
		cache.programOfferId = null;
		cache.programOfferPending = false;
		login();
		assertTrue(cache.programOffersEnabled);
		assertEquals("peak-savings", cache.programOfferId);
		assertTrue(cache.programOfferPending);
		assertTrue(cache.displayProgramOffer);

		ProgramOffersWidgetView view = open();
		view.remindView.performClick();
		pressInDialog(AlertDialog.BUTTON_POSITIVE);
		assertTrue(view.isFinishing());
		// Remind later stores the current time; within ten seconds of now shows that it was just
		// written.
		long remindAt = rule.app().getServiceHelper().getEnrollmentWidgetNotNowTs();
		assertTrue(System.currentTimeMillis() - remindAt < 10000);
		login();
		assertTrue(cache.programOffersEnabled && cache.programOfferPending);
		// After remind later, the offer is still enabled and pending, but login no longer marks it
		// for display.
		assertFalse(cache.displayProgramOffer);

		view = open();
		view.remindView.performClick();
		pressInDialog(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(view.isFinishing());
		// The negative answer turns offers off in the cache at once and on the server
		// asynchronously.
		assertFalse(cache.programOffersEnabled);
		CloudRule.await(() -> !rule.cloud.getPreferences(CloudRule.EMAIL).get("ENABLE_PUSHED_PROGRAM_OFFERS").getAsBoolean());
		// Turning the cache flag back on before login shows that login reads the disabled state
		// from the server.
		cache.programOffersEnabled = true;
		login();
		assertFalse(cache.programOffersEnabled);
		assertFalse(cache.displayProgramOffer);
	}

	@Test
	public void authFailureUnwindsToLogin() {
		ProgramOffersWidgetView view = open();
		// An auth-failure broadcast finishes the page with result 591, the same code sign out uses
		// to unwind to login.
		view.sendBroadcast(new Intent("RadioThermostat.com.AUTH_EXCEPTION_BROADCAST_SIGNAL"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(view.isFinishing());
		assertEquals(591, shadowOf(view).getResultCode());
	}
}

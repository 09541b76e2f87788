package net.lanlatra.android.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.flurry.android.FlurryAgent;
import com.luxproducts.deriva.thermostat.R;

import java.util.HashMap;
import java.util.Map;

import net.lanlatra.android.webproxy.HeaderWebViewClient;

/**
 * The cloud's page of the pending program offer (DataCache.programOfferId, read after login) in a
 * WebView, with a bar of offer buttons under it. Pages of the offer's host get the X-Mobile-Auth
 * header (OfferWebViewClient); after each page the offer state is read again from the page
 * (RefreshOffersRunnable): the sign-up form ("webview-apply-now") offers sign up and not now, the
 * enrollment form ("webview-form") submit and cancel, a page without either done.
 */
public class ProgramOffersWidgetView extends BroadcastReceiverActivity {

	static final int CANCEL_DIALOG = 2341;
	static final int DISMISS_DIALOG = 2342;

	static final String SIGN_UP_FORM = "webview-apply-now";
	static final String OFFER_FORM = "webview-form";

	WebView webView;
	final Handler handler = new Handler();
	Runnable refreshOffersRunnable = new RefreshOffersRunnable(this);

	View offerView;
	Button submitView;
	Button doneView;
	Button cancelView;
	Button signUpView;
	Button remindView;

	/**
	 * Values read from the page by StringResultCallback, by key.
	 */
	final Map<String, String> offerValues = new HashMap<String, String>();

	private ReceiverRegistry receiverRegistry;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.program_offers_widget_view);
		webView = findViewById(R.id.web_view);
		offerView = findViewById(R.id.offer_bar);
		submitView = findViewById(R.id.submit_btn);
		doneView = findViewById(R.id.done_btn);
		cancelView = findViewById(R.id.cancel_btn);
		signUpView = findViewById(R.id.sign_up_btn);
		remindView = findViewById(R.id.remind_btn);

		submitView.setOnClickListener(new OfferSubmitClickListener(this));
		doneView.setOnClickListener(new OfferDoneClickListener(this));
		cancelView.setOnClickListener(new OfferCancelClickListener(this));
		signUpView.setOnClickListener(new OfferSignUpClickListener(this));
		remindView.setOnClickListener(new OfferNotNowClickListener(this));

		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new OfferWebViewClient(this, application.getApi(), dataCache.authToken, application.getUserAgent()));
		webView.setWebChromeClient(new OpenLinkChromeClient(this));
		webView.getSettings().setSupportMultipleWindows(true);

		receiverRegistry = new ReceiverRegistry(this);
		receiverRegistry.setReceiver(new OfferAuthExceptionReceiver(this));
		receiverRegistry.addAction("RadioThermostat.com.AUTH_EXCEPTION_BROADCAST_SIGNAL");

		String url = dataCache.serverUrl + "/enroll/offer.html?programId=" + dataCache.programOfferId;
		webView.loadUrl(url, HeaderWebViewClient.buildAuthHeaders(application.getUserAgent(), dataCache.authToken));
	}

	@Override
	protected void onResume() {
		super.onResume();
		receiverRegistry.register();
	}

	@Override
	protected void onPause() {
		receiverRegistry.unregister();
		super.onPause();
	}

	/**
	 * Asks the page which form it holds. The WebView answers in order, so the sign-up form's value
	 * is stored before the offer form's answer picks the buttons.
	 */
	void refresh() {
		webView.evaluateJavascript(formShownScript(SIGN_UP_FORM), new StringResultCallback(this, SIGN_UP_FORM));
		webView.evaluateJavascript(formShownScript(OFFER_FORM), new BooleanResultCallback(this));
	}

	private static String formShownScript(String formId) {
		return String.format("(function() {return document.getElementById('%s') != null;})()", formId);
	}

	static void logButtonPressed(ProgramOffersWidgetView offersWidget, String event) {
		FlurryAgent.logEvent(event);
	}

	/**
	 * Leaving the offer asks whether to be reminded later or not asked again.
	 */
	static void dismissOffers(ProgramOffersWidgetView offersWidget) {
		offersWidget.showDialog(DISMISS_DIALOG);
	}

	static void submitWebForm(ProgramOffersWidgetView offersWidget, String formId) {
		String js = String.format("(function() {var form = document.getElementById('%s'); if (form) {form.submit();}})()", formId);
		offersWidget.webView.evaluateJavascript(js, null);
	}

	static void applyButtons(ProgramOffersWidgetView offersWidget, Button[] buttons) {
		offersWidget.handler.post(new ApplyButtonsRunnable(offersWidget, buttons));
	}

	static void setOfferValue(ProgramOffersWidgetView offersWidget, String key, String value) {
		offersWidget.offerValues.put(key, value);
	}

	/**
	 * With the offer form on the page the bar offers submit and cancel; with the sign-up form, sign
	 * up and not now; with neither, done.
	 */
	static void updateOffersState(ProgramOffersWidgetView offersWidget, boolean formShown) {
		if (formShown) {
			applyButtons(offersWidget, new Button[] {offersWidget.submitView, offersWidget.cancelView});
		} else if (Boolean.parseBoolean(offersWidget.offerValues.get(SIGN_UP_FORM))) {
			applyButtons(offersWidget, new Button[] {offersWidget.signUpView, offersWidget.remindView});
		} else {
			applyButtons(offersWidget, new Button[] {offersWidget.doneView});
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if (id == CANCEL_DIALOG) {
			builder.setMessage(R.string.offers_cancel_message);
			builder.setPositiveButton(android.R.string.yes, new OfferCancelYesListener(this));
			builder.setNegativeButton(android.R.string.no, new OfferCancelNoListener(this));
		} else if (id == DISMISS_DIALOG) {
			builder.setMessage(R.string.offers_dismiss_message);
			builder.setPositiveButton(R.string.offers_remind_later, new OfferRemindLaterListener(this));
			builder.setNegativeButton(R.string.offers_dont_ask_again, new OfferDontAskAgainListener(this));
		} else {
			return super.onCreateDialog(id);
		}
		return builder.create();
	}
}

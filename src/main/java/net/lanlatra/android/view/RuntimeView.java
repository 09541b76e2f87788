package net.lanlatra.android.view;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.TextView;

import com.luxproducts.deriva.thermostat.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import net.lanlatra.android.DebugLog;
import net.lanlatra.android.webproxy.HeaderWebViewClient;
import net.lanlatra.android.webproxy.RestCachingWebViewClient;

/**
 * Runtime history of one thermostat ("uuid" at "locationId"), one day at a time: the cloud's
 * runtime page for the day, loaded with the session's auth header (its REST calls go through
 * RestCachingWebViewClient). The day is stepped with the arrows or picked with DatePickerFragment.
 * The page talks to the app through WebAppInterface.
 */
public class RuntimeView extends BroadcastReceiverActivity implements DatePickerDialog.OnDateSetListener {

	String uuid;
	String locationId;
	Date selectedDate = new Date();

	WebView webView;
	TextView dateView;
	final Handler handler = new Handler();

	/** The day in the runtime page's URL and in its "date" calls. */
	private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

	private ReceiverRegistry receiverRegistry;

	/**
	 * Calls from the page's script; each is handed to the UI thread.
	 */
	class WebAppInterface {
		final RuntimeView runtimeView = RuntimeView.this;

		@JavascriptInterface
		public void call(String key, String value) {
			runtimeView.handler.post(new WebAppCallRunnable(this, key, value));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		uuid = getIntent().getStringExtra("uuid");
		locationId = getIntent().getStringExtra("locationId");

		setContentView(R.layout.runtime_view);
		webView = findViewById(R.id.web_view);
		dateView = findViewById(R.id.date);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new WebAppInterface(), "Android");
		webView.setWebViewClient(new RestCachingWebViewClient(application.getApi(), application.getUserAgent(), dataCache.authToken));

		findViewById(R.id.previous_btn).setOnClickListener(new RuntimeDecrementClickListener(this));
		findViewById(R.id.next_btn).setOnClickListener(new RuntimeIncrementClickListener(this));
		dateView.setOnClickListener(new DatePickerClickListener(this));
		showDate();

		receiverRegistry = new ReceiverRegistry(this);
		receiverRegistry.setReceiver(new RuntimeAuthExceptionReceiver(this));
		receiverRegistry.addAction("RadioThermostat.com.AUTH_EXCEPTION_BROADCAST_SIGNAL");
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
	 * Moves the shown day by the given number of days.
	 */
	void adjust(int days) {
		Calendar c = Calendar.getInstance();
		c.setTime(selectedDate);
		c.add(Calendar.DAY_OF_MONTH, days);
		selectedDate = c.getTime();
		showDate();
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
		Calendar c = Calendar.getInstance();
		c.set(year, month, dayOfMonth);
		selectedDate = c.getTime();
		showDate();
	}

	/**
	 * Shows the selected day in the header and loads its runtime page.
	 */
	private void showDate() {
		dateView.setText(DateFormat.getDateInstance(DateFormat.MEDIUM).format(selectedDate));
		String url = dataCache.serverUrl + "/runtime.html?locationId=" + locationId + "&uuid=" + uuid
				+ "&date=" + dayFormat.format(selectedDate);
		webView.loadUrl(url, HeaderWebViewClient.buildAuthHeaders(application.getUserAgent(), dataCache.authToken));
	}

	/**
	 * A call from the page's script, on the UI thread. "date" (yyyy-MM-dd) tells which day the page
	 * shows, and the header follows it.
	 */
	void callWebApp(String key, String value) {
		DebugLog.logDebug(TAG, "Runtime page call: " + key + " = " + value);
		if ("date".equals(key)) {
			try {
				selectedDate = dayFormat.parse(value);
				dateView.setText(DateFormat.getDateInstance(DateFormat.MEDIUM).format(selectedDate));
			} catch (ParseException e) {
				DebugLog.logError(TAG, "Runtime page sent a bad date: " + value);
			}
		}
	}
}

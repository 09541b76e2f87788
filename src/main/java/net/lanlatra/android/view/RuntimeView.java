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
import java.util.Calendar;
import java.util.Date;

import net.lanlatra.android.DebugLog;

/**
 * Runtime history of one thermostat ("uuid" at "locationId"), one day at a time; the day is
 * stepped with the arrows or picked with DatePickerFragment. The page talks to the app through
 * WebAppInterface.
 */
public class RuntimeView extends BroadcastReceiverActivity implements DatePickerDialog.OnDateSetListener {

	String uuid;
	String locationId;
	Date selectedDate = new Date();

	WebView webView;
	TextView dateView;
	final Handler handler = new Handler();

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
		webView = (WebView) findViewById(R.id.web_view);
		dateView = (TextView) findViewById(R.id.date);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new WebAppInterface(), "Android");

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

	private void showDate() {
		dateView.setText(DateFormat.getDateInstance(DateFormat.MEDIUM).format(selectedDate));
	}

	/**
	 * A call from the page's script, on the UI thread.
	 */
	void callWebApp(String key, String value) {
		DebugLog.logDebug(TAG, "Runtime page call: " + key + " = " + value);
	}
}

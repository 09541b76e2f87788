/*
 * Signs in, opens RuntimeView for location 1001 and thermostat 0a1b2c3d4e01, and checks the day
 * page loaded in its WebView. It also covers stepping between days, the date picker, dates sent by
 * the page through WebAppInterface, and the auth-failure broadcast. day(offset) gives the local
 * date offset days from today as yyyy-MM-dd, the form the page URL ends with.
 */
package net.lanlatra.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.luxproducts.deriva.thermostat.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import net.lanlatra.android.CloudRule;

/** The runtime page of one thermostat, day by day, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RuntimeViewTest {
	@Rule public CloudRule rule = new CloudRule();
	RuntimeView view;
	ShadowWebView web;

	@Before
	public void open() {
		rule.signIn();
		Intent intent = new Intent().putExtra("locationId", "1001").putExtra("uuid", "0a1b2c3d4e01");
		view = Robolectric.buildActivity(RuntimeView.class, intent).setup().get();
		web = shadowOf(view.webView);
	}

	static String day(int offset) {
		// Calendar.add rolls over month and year, so an offset of -1 on 2024-03-01 gives
		// 2024-02-29; Locale.US keeps the digits ASCII.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
	}

	@Test
	public void loadsTheDaysPageWithTheSessionAndStepsDays() throws Exception {
		String url = web.getLastLoadedUrl();
		// The page opens on today's date.
		assertTrue(url.endsWith("uuid=0a1b2c3d4e01&date=" + day(0)));
		HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
		web.getLastAdditionalHttpHeaders().forEach(page::setRequestProperty);
		assertTrue(new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("<h1>Living Room</h1>"));
		// The same URL without the WebView's extra headers is refused, so the session is in those
		// headers.
		assertEquals(401, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());

		view.findViewById(R.id.previous_btn).performClick();
		// Each click moves one day from the shown date: back once gives yesterday, then forward
		// twice gives tomorrow.
		assertTrue(web.getLastLoadedUrl().endsWith(day(-1)));
		view.findViewById(R.id.next_btn).performClick();
		view.findViewById(R.id.next_btn).performClick();
		assertTrue(web.getLastLoadedUrl().endsWith(day(1)));
	}

	@Test
	public void datePickedOrSentByThePageIsShown() {
		view.findViewById(R.id.date).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The picker is a DialogFragment tagged "datePicker"; idling first lets the fragment show
		// its dialog.
		DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) view.getFragmentManager().findFragmentByTag("datePicker")).getDialog();
		// Calendar months count from zero, so MARCH with day 5 yields date=2024-03-05.
		picker.updateDate(2024, Calendar.MARCH, 5);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(web.getLastLoadedUrl().endsWith("date=2024-03-05"));

		// A date sent by the page replaces the shown one, and the next click steps from it across
		// the leap day to 2024-03-01.
		view.new WebAppInterface().call("date", "2024-02-29");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Feb 29, 2024", ((TextView) view.findViewById(R.id.date)).getText().toString());
		view.findViewById(R.id.next_btn).performClick();
		assertTrue(web.getLastLoadedUrl().endsWith("date=2024-03-01"));
	}

	@Test
	public void authFailureUnwindsToLogin() {
		// The auth-failure broadcast finishes the screen with result 591.
		view.sendBroadcast(new Intent("RadioThermostat.com.AUTH_EXCEPTION_BROADCAST_SIGNAL"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(view.isFinishing());
		assertEquals(591, shadowOf(view).getResultCode());
	}
}

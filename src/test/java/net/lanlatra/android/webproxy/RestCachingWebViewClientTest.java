/*
 * Opens RuntimeView and calls its WebViewClient's shouldInterceptRequest directly with URLs on and
 * off the cloud's host. A successful /rest answer is reused: after the cloud's preference changes
 * to C, the second read still returns F. A failing call does not block a later one, which returns
 * fresh data once the thermostat is registered. A non-REST page, or the same path on a differently
 * spelled host, gets null and is left to the WebView.
 */
package net.lanlatra.android.webproxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.luxproducts.deriva.thermostat.R;

import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import net.lanlatra.android.CloudRule;
import net.lanlatra.android.services.LanlaTraApi;
import net.lanlatra.android.view.RuntimeView;

/** The runtime page's REST calls, answered by the app with the session's token and kept. */
@RunWith(RobolectricTestRunner.class)
public class RestCachingWebViewClientTest {
	@Rule public CloudRule rule = new CloudRule();

	@Test
	public void restCallsOnThePagesHostAreFetchedWithTheSessionAndKept() throws Exception {
		// signIn returns the session token, used below to register a thermostat through the API.
		String token = rule.signIn();
		Intent intent = new Intent().putExtra("locationId", "1001").putExtra("uuid", "0a1b2c3d4e01");
		RuntimeView runtime = Robolectric.buildActivity(RuntimeView.class, intent).setup().get();
		WebView webView = runtime.findViewById(R.id.web_view);
		WebViewClient client = shadowOf(webView).getWebViewClient();
		// The client is told the page started at the last loaded URL; the checks below show only
		// requests on that page's host are answered.
		client.onPageStarted(webView, shadowOf(webView).getLastLoadedUrl(), null);

		String prefs = rule.cloud.getBaseUrl() + "/rest/prefs";
		// The first pass reads F and then switches the cloud to C; the second pass must still read
		// F, so its answer came from what was kept.
		for (int i = 0; i < 2; i++) {
			byte[] body = client.shouldInterceptRequest(webView, prefs).getData().readAllBytes();
			assertEquals("F", new JSONObject(new String(body, StandardCharsets.UTF_8)).getString("PREF_TEMPERATURE_UNIT"));
			rule.cloud.setPreference(CloudRule.EMAIL, "PREF_TEMPERATURE_UNIT", "C");
		}

		// an error answer is passed on but not kept: the thermostat joins the account, and the next call reads it
		String compatibility = rule.cloud.getBaseUrl() + "/rest/thermostats/0a1b2c3d4e09/scheduleCompatibility";
		// Made before the thermostat belongs to the account, so this call gets an error answer.
		client.shouldInterceptRequest(webView, compatibility);
		LanlaTraApi.registerLuxThermostat("0a1b2c3d4e09", token, rule.cloud.getBaseUrl(), rule.app().getApi());
		byte[] body = client.shouldInterceptRequest(webView, compatibility).getData().readAllBytes();
		// The fresh answer is an array of three entries.
		assertEquals(3, new JSONArray(new String(body, StandardCharsets.UTF_8)).length());
		assertNull(client.shouldInterceptRequest(webView, rule.cloud.getBaseUrl() + "/support.html"));
		// Same port and path, but with the host written as localhost, so the client does not
		// answer it.
		assertNull(client.shouldInterceptRequest(webView, "http://localhost:" + rule.cloud.getPort() + "/rest/prefs"));
	}
}

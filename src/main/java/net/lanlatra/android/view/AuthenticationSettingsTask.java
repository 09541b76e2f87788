/*
 * Using the session's auth token, loads account data into the session off the UI thread, then
 * reports to the Authentication activity. loadSettings fetches locations, thermostats and
 * preferences in that order, maps unit preferences to flags and, when the theme enables program
 * offers, fetches the offer state; any exception stops the remaining steps and is kept in error.
 * onSettingsLoaded clears the activity's settingsTask and calls onSettingsReady, or resets the
 * screen and reports the error.
 */
package net.lanlatra.android.view;

import okhttp3.OkHttpClient;
import net.lanlatra.android.DataCache;
import net.lanlatra.android.DebugLog;
import net.lanlatra.android.MercuryApplication;
import net.lanlatra.android.model.Preference;
import net.lanlatra.android.services.ApiRequestException;
import net.lanlatra.android.services.LanlaTraApi;
import net.lanlatra.android.services.HttpClientFactory;

import org.json.JSONObject;

class AuthenticationSettingsTask extends AttachableTask<Void, Void, Void> {
	private final MercuryApplication application;
	private final DataCache session; 
	
	AuthenticationSettingsTask(Authentication authentication, MercuryApplication application, DataCache session) {
		this.activity = authentication;
		this.application = application;
		this.session = session;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		return loadSettings(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		onSettingsLoaded(result);
	}
	
	protected Void loadSettings(Void... params) {
		OkHttpClient client = HttpClientFactory.createClientWithUserAgent(application.getUserAgent());
		
		try {
			DebugLog.logDebug(Authentication.TAG, "getting settings for all locations");
			// When a later step throws, the steps already done, such as the stored locations, stay
			// applied in the session.
			this.session.setLocations(LanlaTraApi.getLocations(this.session.authToken, this.session.serverUrl, client), application);
			this.session.setThermostats(LanlaTraApi.getThermostats(this.session.authToken, this.session.serverUrl, client));
			
			JSONObject preferences = LanlaTraApi.getPreferences(this.session.authToken, this.session.serverUrl, client);
			String tempUnit = preferences.optString(Preference.PREF_TEMPERATURE_UNIT.name(), null);
			// Only an exact "C" selects Celsius; null from a missing key or any other value, e.g.
			// "c", keeps Fahrenheit.
			if ("C".equals(tempUnit))
				this.session.fahrenheit = false;
			else
				this.session.fahrenheit = true;
			// This flag is also written to the service helper, unlike the distance and weight
			// flags.
			this.application.getServiceHelper().setFahrenheit(this.session.fahrenheit);
			
			String distanceUnit = preferences.optString(Preference.PREF_DISTANCE_UNIT.name(), null);
			// Only "km" turns miles off and only "kg" turns pounds off;
			// missing values leave both on.
			if ("km".equals(distanceUnit))
				this.session.miles = false;
			else
				this.session.miles = true;
			
			String weightUnit = preferences.optString(Preference.PREF_WEIGHT_UNIT.name(), null);
			if ("kg".equals(weightUnit))
				this.session.pounds = false;
			else
				this.session.pounds = true;
			
			if (this.application.getThemeConfig().programOffersEnabled) {
				// Passes the helper's enrollment not-now timestamp as the first argument.
				JSONObject prefResult = LanlaTraApi.getProgramOffer(this.application.getServiceHelper().getEnrollmentWidgetNotNowTs(), 
																		   this.session.authToken, 
																		   this.session.serverUrl, 
																		   client);
				
				// A null prefResult gives programOffersEnabled true, programOfferId null,
				// programOfferPending false and displayProgramOffer false. A missing "enabled" key
				// counts as true, a missing "display" key as false.
				this.application.peekDataCache().programOffersEnabled = prefResult == null || prefResult.optBoolean("enabled", true);
				// Example: {"enabled":false,"programId":"p1","display":true} gives enabled false,
				// offer id p1, pending true and display true.
				String programId = prefResult != null ? prefResult.optString("programId", null) : null;
				this.application.peekDataCache().programOfferId = programId;
				this.application.peekDataCache().programOfferPending = programId != null;
				this.application.peekDataCache().displayProgramOffer = prefResult != null && prefResult.optBoolean("display", false);
			}
		} catch (Exception e) {
			e.printStackTrace();
			error = e;
		}
		
		// Always null, since the result type is Void; success or failure shows only through error.
		return null;
	}
	
	protected void onSettingsLoaded(Void result) {
		if (!(activity instanceof Authentication))
			return;

		Authentication authentication = (Authentication)activity;
		authentication.settingsTask = null;
		
		if (error == null) {
			authentication.onSettingsReady();
		} else {
			boolean expired = false;
			// As in the login task, only an ApiRequestException clears user data and the token and
			// sets expired.
			if (error instanceof ApiRequestException) {
				application.getServiceHelper().clearUserData();
				session.authToken = null;
				expired = true;
			}
			
			authentication.setState(false, false, expired);
			Authentication.reportError(authentication, error);
		}	
	}
}

package net.lanlatra.android.services;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;
import java.util.Map;

import javax.net.ssl.SSLPeerUnverifiedException;

import net.lanlatra.android.DebugLog;
import net.lanlatra.android.model.Preference;
import net.lanlatra.android.model.Schedule;
import net.lanlatra.android.model.ThermostatMode;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static wrappers around the LanlaTra REST endpoints; no state is kept between calls. Each call
 * takes the base URL and client from its caller. Authenticated calls add the X-Mobile-Auth header,
 * and HTTP failures are mapped to ApiException codes in executeForObject and executeForArray.
 */
public class LanlaTraApi 
{
	private static final String logTag = LanlaTraApi.class.getSimpleName();
	
	/**
	 * Ping the local home WIFI network to determine if we can access it. If not, we're not on the home WIFI.
	 */
	public static boolean isWifiReachable(OkHttpClient client, ConnectivityManager mgr, String localDeviceUrl)
	{
		// Stays false unless the active network is Wi-Fi and the request to localDeviceUrl
		// succeeds. A null manager, a non-Wi-Fi network and any exception all give false.
		boolean reachable = false;
		
		// first check if wifi
		if (mgr != null)
		{
			NetworkInfo info = mgr.getActiveNetworkInfo();
			// The network type name is compared to "WIFI" ignoring case.
			if (info != null && info.isAvailable() && info.isConnected() && "WIFI".equalsIgnoreCase(info.getTypeName()))
			{
				try
				{
					Request req = new Request.Builder().url(localDeviceUrl).get().build();
					Response res = client.newCall(req).execute();

					if (res.code() == 200) {
						reachable = true;
					}
					res.body().close();
				}
				catch (Exception e) 
				{
					DebugLog.logErrorWithException(logTag, "Error checking WIFI connection", e);
				}
			}
		}
		
		return reachable;
	}
	
	public static boolean isNetworkConnected(Context context)
	{
		boolean isConnected = false;
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

		// isConnectedOrConnecting also accepts a network that is still connecting, so true does
		// not mean a request will go through.
		if(activeNetwork != null && activeNetwork.isConnectedOrConnecting())
		{
			isConnected = true;
		}
		return isConnected;
	}
	
	// ----------------------------------------------------------------------------------
	// Authentication / Password
	// ----------------------------------------------------------------------------------
	
	/**
	 * Retrieves a mobile authentication token
	 */
	public static String mobileAuth(String username, String password, String lanlaTraBaseUrl, String installerAppName, OkHttpClient client) throws ApiRequestException, ApiException
	{
		String url = lanlaTraBaseUrl + "/rest/public/mobileAuth";
		
		String result = null;
		// The credentials and installerAppName go as the j_username, j_password and deviceId
		// fields. No auth header is sent, since the token is what this call returns.
		FormBody body = new FormBody.Builder()
			.add("j_username", username)
			.add("j_password", password)
			.add("deviceId", installerAppName)
			.build();

		Request req = newJsonRequest(url).post(body).build();
		
		JSONObject object = executeForObject(client, req);
		
		if (object != null)
		{
			// A reply without "value" yields a null token rather than an exception. Only a null
			// object, meaning a 200 with an empty or unparsable body, is reported as
			// INTERNAL_SERVER_ERROR.
			result = object.optString("value", null);
		}
		else
		{
			throw new ApiException("INTERNAL_SERVER_ERROR");
		}
		
		return result;
	}

	
	/**
	 * Creates a new account
	 */
	public static void createAccount(String firstName, String lastName, String emailAddress, String lanlaTraBaseUrl, OkHttpClient client) throws ApiRequestException, ApiException
	{
		String url = lanlaTraBaseUrl + "/rest/public/mobileCreateAccount";
		
		try {
			JSONObject json = new JSONObject();
			json.put("firstName", firstName);
			json.put("lastName", lastName);
			json.put("emailAddress", emailAddress);
			// No token is passed, so the request carries no X-Mobile-Auth header.
			postJson(null, url, json, lanlaTraBaseUrl, client);
		} catch (JSONException e) {
			DebugLog.logError(logTag, "Failed to post create account: " + e);
			throw new ApiException();
		}
	}
	
	
	/**
	 * Resets an account's password
	 */
	public static void resetPassword(String emailAddress, String lanlaTraBaseUrl, OkHttpClient client) throws ApiRequestException, ApiException
	{
		String url = lanlaTraBaseUrl + "/rest/public/mobileReset";
		
		try {
			JSONObject json = new JSONObject();
			json.put("emailAddress", emailAddress);
			postJson(null, url, json, lanlaTraBaseUrl, client);
		} catch (JSONException e) {
			DebugLog.logError(logTag, "Failed to post reset password: " + e);
			throw new ApiException();
		}
	}
	
	// ----------------------------------------------------------------------------------
	// user preferences
	// ----------------------------------------------------------------------------------

	/**
	 * Retrieves the user preferences
	 */
	public static JSONObject getPreferences(String authToken, String lanlaTraBaseUrl, OkHttpClient client) throws ApiRequestException, ApiException
	{
		Request req = newJsonRequest(lanlaTraBaseUrl + "/rest/prefs")
				.header("X-Mobile-Auth", authToken).build();
		
		JSONObject object = executeForObject(client, req);
		if (object != null)
		{
			DebugLog.logDebug(logTag, "prefs: " + object);
		}
		else
		{
			throw new ApiException("INTERNAL_SERVER_ERROR");
		}
		
		return object;
	}
	
	/**
	 * Posts the temperature unit preference 
	 */
	public static void setTemperatureUnit(boolean isFahrenheit, String authToken, String lanlaTraBaseUrl, OkHttpClient client) throws ApiRequestException, ApiException
	{
		String url = lanlaTraBaseUrl + "/rest/prefs";

		// true sends "F"; false sends "C".
		String temperatureUnit = isFahrenheit ? "F" : "C";
		DebugLog.logDebug(logTag, "Posting temperature unit: " + temperatureUnit);
		
		try {
			JSONObject json = new JSONObject();
			// The key is the enum constant name, so renaming a Preference constant changes what
			// the server receives.
			json.put(Preference.PREF_TEMPERATURE_UNIT.name(), temperatureUnit);
			postJson(authToken, url, json, lanlaTraBaseUrl, client);
		} catch (JSONException e) {
			DebugLog.logError(logTag, "Failed to post temperature units: " + e);
			throw new ApiException();
		}
	}
	
	/**
	 * Posts the location preference 
	 */
	public static void setLocationPreference(String locationId, String authToken, String lanlaTraBaseUrl, OkHttpClient client) throws ApiRequestException, ApiException
	{
		String url = lanlaTraBaseUrl + "/rest/prefs";

		DebugLog.logDebug(logTag, "Posting location preference: " + locationId);
		
		try {
			JSONObject json = new JSONObject();
			json.put(Preference.PREF_LOCATION.name(), locationId);
			postJson(authToken, url, json, lanlaTraBaseUrl, client);
		} catch (JSONException e) {
			DebugLog.logError(logTag, "Failed to post location preference: " + e);
			throw new ApiException();
		}
	}
	
	/**
	 * Posts the program offers preference 
	 */
	public static void setProgramOffersPreference(boolean offersEnabled, String authToken, String lanlaTraBaseUrl, OkHttpClient client) throws ApiRequestException, ApiException
	{
		String url = lanlaTraBaseUrl + "/rest/prefs";

		DebugLog.logDebug(logTag, "Posting program offers preference: " + offersEnabled);
		
		try {
			JSONObject json = new JSONObject();
			json.put(Preference.ENABLE_PUSHED_PROGRAM_OFFERS.name(), offersEnabled);
			postJson(authToken, url, json, lanlaTraBaseUrl, client);
		} catch (JSONException e) {
			DebugLog.logError(logTag, "Failed to post program offers preference: " + e);
			throw new ApiException();
		}
	}
	
	/**
	 * Return the current program offer based on timestamp
	 * @param notNowTs optionally provide a timestamp for offers to avoid
	 * @param authToken
	 * @param lanlaTraBaseUrl
	 * @param client
	 * @return new program offer, or null on any error
	 */
	public static JSONObject getProgramOffer(Long notNowTs, String authToken, String lanlaTraBaseUrl, OkHttpClient client)
	{
		HttpUrl.Builder urlBuilder = HttpUrl.parse(lanlaTraBaseUrl).newBuilder().addPathSegments("rest/enroll/get_program_offer");
		// A null notNowTs leaves the parameter out entirely.
		if (notNowTs != null)
		{
			urlBuilder.addQueryParameter("notNowTs", Long.toString(notNowTs));
		}
		
		Request req = new Request.Builder().url(urlBuilder.build()).header("Accept", "application/json")
				.header("X-Mobile-Auth", authToken).build();
		
		JSONObject object = null;		
		// Every failure is swallowed and reported as null, the same as an empty or unparsable
		// offer. This includes a 401 ApiRequestException, timeouts and server errors.
		try {
			object = executeForObject(client, req);
		}
		catch (Exception e) {
			// ignore null or parsing exceptions
		}
		
		return object;
	}

	
	// -------------------------------------------------------------------------
	// Locations service
	// -------------------------------------------------------------------------
	
	/**
	 * Returns the conditions of a weather report, if one exists
	 */
	public static JSONObject getWeatherConditions(String authToken, String lanlaTraBaseUrl, String weatherReportId, OkHttpClient client) throws ApiRequestException, ApiException
	{
		Request req = newJsonRequest(lanlaTraBaseUrl + "/rest/weather/conditions/" + weatherReportId)
			.header("X-Mobile-Auth", authToken)
			.build();
		
		// Unlike getLocations, a null result is handed back to the caller instead of becoming an
		// ApiException.
		return executeForObject(client, req);
	}
	
	
	/**
	 * Get all locations
	 */
	public static JSONArray getLocations(String authToken, String lanlaTraBaseUrl, OkHttpClient client) throws ApiRequestException, ApiException
	{
		return getLocations(authToken, lanlaTraBaseUrl, client, false);
	}
	
	/**
	 * Get all locations
	 */
	public static JSONArray getLocations(String authToken, String lanlaTraBaseUrl, OkHttpClient client, boolean widget) throws ApiRequestException, ApiException
	{
		Request.Builder req = newJsonRequest(lanlaTraBaseUrl + "/rest/locations")
			.header("X-Mobile-Auth", authToken);
		
		if (widget)
		{
			// mark the request as coming from the widget
			req.header("X-Mercury-Widget", "true");
		}
		
		JSONArray array = executeForArray(client, req.build());
		DebugLog.logDebug(logTag, "locations: " + array);
		
		// Null here means executeForArray got no body or swallowed a JSONException; it is reported
		// as a server error.
		if (array == null)
		{
			throw new ApiException("INTERNAL_SERVER_ERROR");
		}
		
		return array;
	}
	
	// -------------------------------------------------------------------------
	// Thermostats service
	// -------------------------------------------------------------------------
	
	
	/**
	 * Get all associated thermostat gateways for the given user
	 */
	public static JSONArray getThermostats(String authToken, String lanlaTraBaseUrl, OkHttpClient client) throws ApiRequestException, ApiException
	{
		return getThermostats(authToken, lanlaTraBaseUrl, client, false);
	}

	/**
	 * Get all associated thermostat gateways for the given user
	 */
	public static JSONArray getThermostats(String authToken, String lanlaTraBaseUrl, OkHttpClient client, boolean widget) throws ApiRequestException, ApiException
	{
		Request.Builder req = newJsonRequest(lanlaTraBaseUrl + "/rest/thermostats")
			.header("X-Mobile-Auth", authToken);
		
		if (widget)
		{
			req.header("X-Mercury-Widget", "true");
		}
		
		JSONArray array = executeForArray(client, req.build());
		DebugLog.logDebug(logTag, "thermostats: " + array);
		
		if (array == null)
		{
			throw new ApiException("INTERNAL_SERVER_ERROR");
		}
		
		return array;
	}
	
	
	/**
	 * Get a specific thermostat
	 */
	public static JSONObject getThermostat(String locationId, String thermostatId, String authToken, String lanlaTraBaseUrl, OkHttpClient client) throws ApiRequestException, ApiException
	{
		// The path puts the thermostat id first and the location id second.
		Request req = newJsonRequest(lanlaTraBaseUrl + "/rest/thermostats/" + thermostatId + "/" + locationId)
				.header("X-Mobile-Auth", authToken)
				.build();
		
		JSONObject object = executeForObject(client, req);
		DebugLog.logDebug(logTag, "thermostat: " + object);
		if (object == null)
		{
			throw new ApiException("INTERNAL_SERVER_ERROR");
		}
		
		return object;
	}



	/**
	 * Request a server side tmode, given an ambient temperature
	 */
	public static ThermostatMode requestTargetMode(String gatewayId, Double ambientTemp, String authToken, String lanlaTraBaseUrl, OkHttpClient client) throws ApiRequestException, ApiException {
		// ambientTemp.toString() is called directly, so a null temperature throws
		// NullPointerException before any request is sent.
		HttpUrl.Builder urlBuilder = HttpUrl.parse(lanlaTraBaseUrl).newBuilder().addPathSegments("rest/gateways").addPathSegment(gatewayId).addPathSegment("targetMode")
			.addQueryParameter("ambientTemperature", ambientTemp.toString());

		Request req = new Request.Builder().get().url(urlBuilder.build()).header("Accept", "application/json")
			.header("X-Mobile-Auth", authToken).build();
		
		JSONObject object = executeForObject(client, req);
		ThermostatMode serverMode = null;
		// A missing "tmode" and a name that is not a ThermostatMode constant both return null;
		// only the bad name is logged. valueOf is case sensitive, so "heat" does not match HEAT.
		if (object != null && object.has("tmode")) {
			try {
				serverMode = ThermostatMode.valueOf(object.optString("tmode"));
				DebugLog.logDebug(logTag, "server auto tmode: " + serverMode);
			} 
			catch (IllegalArgumentException e) {
				DebugLog.logError(logTag, "Invalid name for ThermostatMode: " + object.optString("tmode"));
			}
		}
		return serverMode;
	}

	public static void setAwayTargets(Double heatTemp, Double coolTemp, String locationId, String authToken, String lanlaTraBaseUrl, OkHttpClient client) throws ApiRequestException, ApiException
	{			
		DebugLog.logDebug(logTag, "setting away targets, heat: " + heatTemp + "F, cool: " + coolTemp + "F");
		
		try {
			
			JSONObject schedules = new JSONObject();
			
			// A null temperature leaves that mode out of "schedules". With both null the post
			// still goes out, with an empty "schedules" object. A NaN or infinite value makes put
			// throw JSONException, which becomes a plain ApiException.
			if (heatTemp != null) {
				JSONObject heatSchedule = new JSONObject();
				heatSchedule.put("awayTemp", heatTemp);
				schedules.put("HEAT", heatSchedule);
			}
			
			if (coolTemp != null) {
				JSONObject coolSchedule = new JSONObject();
				coolSchedule.put("awayTemp", coolTemp);
				schedules.put("COOL", coolSchedule);
			}
			
			JSONObject backingSchedule = new JSONObject();
			backingSchedule.put("schedules", schedules);
			
			JSONObject json = new JSONObject();
			json.put("schedule", backingSchedule);
			
			String url = lanlaTraBaseUrl + "/rest/gateways/" + locationId;
			postJson(authToken, url, json, lanlaTraBaseUrl, client);
			
	    } catch (JSONException e) {
	        DebugLog.logError(logTag, "Failed to post away target to server: " + e);
	        throw new ApiException();
	    }
	}


	/**
	 * Retrieve a URL based on the location's specific cloud host
	 */
	public static String getCloudUrl(String locationId, String authToken, String lanlaTraBaseUrl, OkHttpClient client) throws ApiRequestException, ApiException
	{
		Request req = newJsonRequest(lanlaTraBaseUrl + "/rest/gateways/" + locationId + "/cloudUrl")
				.header("X-Mobile-Auth", authToken)
				.build();
		
		JSONObject object = executeForObject(client, req);
		
		// A null object throws a code-less ApiException here, not INTERNAL_SERVER_ERROR. A reply
		// lacking "value" returns null.
		if (object != null)
		{
			return object.optString("value", null);
		}
		else
		{
			throw new ApiException();
		}
	}


	/**
	 * Retrieve the target firmware info
	 */
	public static JSONObject getTargetFirmware(String authToken, String lanlaTraBaseUrl, OkHttpClient client) throws ApiRequestException, ApiException
	{
		Request req = newJsonRequest(lanlaTraBaseUrl + "/rest/gateways/targetFirmware")
				.header("X-Mobile-Auth", authToken)
				.build();
		
		JSONObject object = executeForObject(client, req);
		
		if (object != null)
		{
			return object;
		}
		else
		{
			throw new ApiException("INTERNAL_SERVER_ERROR");
		}
	}


	/**
	 * Get the schedule compatibility info for the given thermostat
	 */
	public static JSONArray getScheduleCompatibility(String gatewayId, String authToken,
			String lanlaTraBaseUrl, OkHttpClient client) throws ApiRequestException, ApiException
	{
		Request req = newJsonRequest(lanlaTraBaseUrl + "/rest/thermostats/" + gatewayId + "/" + "scheduleCompatibility")
				.header("X-Mobile-Auth", authToken)
				.build();
		
		// A null array is returned as is, not turned into an exception.
		return executeForArray(client, req);
	}


	/**
	 * Post a new key (with a given current key)
	 */
	public static String updateAuthKey(String oldAuthkey, String thermostatId,
			String authToken, String lanlaTraBaseUrl, OkHttpClient client)
			throws ApiRequestException, ApiException 
	{
	    DebugLog.logDebug(logTag, "Posting authKey for thermostat " + thermostatId);
	    
		// responded with: {value: authKey}
	    HttpUrl.Builder urlBuilder = HttpUrl.parse(lanlaTraBaseUrl).newBuilder().addPathSegments("rest/gateways").addPathSegment(thermostatId).addPathSegment("authKey").addQueryParameter("currentKey", oldAuthkey);

		Request req = new Request.Builder().get().url(urlBuilder.build()).header("Accept", "application/json")
		.header("X-Mobile-Auth", authToken).build();
		
		JSONObject object = executeForObject(client, req);
		
		// A null object throws a code-less ApiException, while a reply without "value" returns
		// null.
		if (object != null)
		{
			return object.optString("value", null);
		}
		else
		{
			throw new ApiException();
		}
	}
	

	/**
	 * Posts an order to register a Lux thermostat
	 */
	public static void registerLuxThermostat(String luxMac, String authToken, String lanlaTraBaseUrl, OkHttpClient client) throws ApiRequestException, ApiException
	{
		DebugLog.logDebug(logTag, "Registering Lux thermostat with uuid: " + luxMac);
		
		JSONObject json = new JSONObject();
		// The body is an empty object; the MAC is carried only in the path.
		postJson(authToken, lanlaTraBaseUrl + "/rest/provision/" + luxMac, json, lanlaTraBaseUrl, client);
	}
	
	/**
	 * General method for posting to a gateway, handy for posting a single value: { "name": value }
	 */
	public static void postThermostatSetting(String settingName, Object value, String gatewayId, String authToken, String lanlaTraBaseUrl, OkHttpClient client) 
		throws ApiRequestException, ApiException
	{
		DebugLog.logDebug(logTag, "Posting settings for thermostat " + gatewayId + ", name = " + settingName + ", value = " + value);
		
		
		try {
			JSONObject json = new JSONObject();
			json.put(settingName, value);
			postJson(authToken, lanlaTraBaseUrl + "/rest/gateways/" + gatewayId, json, lanlaTraBaseUrl, client);
		} catch (JSONException e) {
			DebugLog.logError(logTag, "Failed to post thermostat settings: " + e);
			throw new ApiException();
		}
	}
	
	/**
	 * General purpose posting to a thermostat for posting values (map keys are names of values)
	 */
	public static void postThermostatSettings(Map<String, Object> thermostatValues, String gatewayId, String authToken, String lanlaTraBaseUrl, OkHttpClient client) throws ApiRequestException,
		ApiException
	{
		DebugLog.logDebug(logTag, "Posting settings for thermostat " + gatewayId + ": " + thermostatValues);
		
		JSONObject json = new JSONObject();
		try {
			for (Map.Entry<String, Object> entry : thermostatValues.entrySet())
			{
				// put with a null value removes the key, so map entries whose value is null are
				// not sent at all. An empty map posts "{}".
				json.put(entry.getKey(), entry.getValue());
			}
			postJson(authToken, lanlaTraBaseUrl + "/rest/gateways/" + gatewayId, json, lanlaTraBaseUrl, client);
		} catch (JSONException e) {
			DebugLog.logError(logTag, "Failed to post thermostat settings: " + e);
			throw new ApiException();
		}
	}
	
	
	
	/**
	 * Posts deletion order for thermostat
	 */
	public static void deleteThermostat(String thermostatId, String authToken, String lanlaTraBaseUrl, OkHttpClient client) throws ApiRequestException, ApiException
	{
		deleteUrl(authToken, lanlaTraBaseUrl + "/rest/gateways/" + thermostatId, client);
	}
	


	/**
	 * Posts an order to opt out of an event
	 */
	public static void optOutOfEvent(String thermostatId, double eventId, String authToken, String lanlaTraBaseUrl, OkHttpClient client) throws ApiRequestException, ApiException
	{
	    DebugLog.logDebug(logTag, "Opting out for thermostat " + thermostatId + ", event id: " + eventId);
		
	    
		try {
			JSONObject json = new JSONObject();
			json.put("optedOut", true);
			
			// eventId is a double, so concatenation adds a decimal part: event 42 becomes
			// ".../dr/42.0".
			String url = lanlaTraBaseUrl + "/rest/gateways/" + thermostatId + "/dr/" + eventId;
			postJson(authToken, url, json, lanlaTraBaseUrl, client);
			
		} catch (JSONException e) {
			DebugLog.logError(logTag, "Failed to post opt out: " + e);
			throw new ApiException();
		}
	}

	/**
	 * Post schedules for a given thermostat
	 */
	public static void postSchedule(
			String gatewayId, Schedule schedule, boolean wizzed, String authToken, String lanlaTraBaseUrl, OkHttpClient client) throws ApiRequestException, ApiException 
	{
		// A null schedule returns without a request and without an error.
		if (schedule == null) return;
		
		DebugLog.logDebug(logTag, "Posting schedule for thermostat " + gatewayId);

		JSONObject json = new JSONObject();
		try {
			// "scheduleWizzed" is only ever sent as true; passing false omits the key rather than
			// sending false.
			if (wizzed)
				json.put("scheduleWizzed", true);
			json.put("schedulePerDay", schedule.toJson());

			String url = lanlaTraBaseUrl + "/rest/gateways/" + gatewayId;
			postJson(authToken, url, json, lanlaTraBaseUrl, client);

		} catch (JSONException e) {
			DebugLog.logError(logTag, "Failed to post schedule: " + e);
			throw new ApiException();
		}
	}

	/**
	 * Post hvac settings only for a thermostat
	 */
	public static void postHvacSettings(JSONObject hvacSettingsJson, String gatewayId,
			String authToken, String lanlaTraBaseUrl, OkHttpClient client)
					throws ApiRequestException, ApiException 
	{
		DebugLog.logDebug(logTag,  "post hvac settings for thermostat: " + gatewayId);
		
		String url = lanlaTraBaseUrl + "/rest/gateways/" + gatewayId + "/hvacSettings";
		postJson(authToken, url, hvacSettingsJson, lanlaTraBaseUrl, client);
	}


	/**
	 * Posts to the server to tell it your away state
	 */
	public static void setAway(boolean away, ThermostatMode awayAutoToTmode, String locationId, String authToken, String lanlaTraBaseUrl, OkHttpClient client, boolean isWidget) throws ApiRequestException,
		ApiException
	{
		DebugLog.logDebug(logTag, away ? "set away for location " + locationId : "end away for location " + locationId);
		
		try {
			JSONObject json = new JSONObject();
			json.put("away", away);
			
			// A null awayAutoToTmode omits the field. Otherwise the enum constant name is sent.
			if (awayAutoToTmode != null) {
				json.put("awayAutoToTmode", awayAutoToTmode.name());
			}
			
			// This calls sendJson directly so the widget flag can be passed; postJson always sends
			// false.
			sendJson(authToken, lanlaTraBaseUrl + "/rest/locations/" + locationId, json, lanlaTraBaseUrl, client, isWidget);
			
		} catch (JSONException e) {
			DebugLog.logError(logTag, "Failed to post thermostat settings: " + e);
			throw new ApiException();
		}
	}


	/**
	 * POST address information to an LanlaTra location
	 */
	public static void postLocationAddress(Map<String, String> address, String locationId, String authToken, String lanlaTraBaseUrl, OkHttpClient client) throws ApiRequestException, ApiException
	{
		DebugLog.logDebug(logTag, "post address for location: " + locationId);
	    
		try {
			JSONObject json = new JSONObject();
			JSONObject addressJson = new JSONObject();
			
			for (Map.Entry<String, String> entry : address.entrySet())
			{
				addressJson.put(entry.getKey(), entry.getValue());
			}
			json.put("address", addressJson);
			
			String url = lanlaTraBaseUrl + "/rest/locations/" + locationId;
			postJson(authToken, url, json, lanlaTraBaseUrl, client);
			
	    } catch (JSONException e) {
	    	DebugLog.logError(logTag, "Failed to post location address: " + e);
	    	throw new ApiException();
	    }
	}
	
	
	// -------------------------------------------------------------------------
	// Proximity service
	// -------------------------------------------------------------------------
	
	/**
	 * POST proximity state to an LanlaTra device
	 */
	public static String postProximityState(String proximityState, String locationId, String deviceId, String authToken, String lanlaTraBaseUrl, OkHttpClient client) throws ApiRequestException,
		ApiException
	{
		DebugLog.logDebug(logTag, "post proximity state: " + proximityState + " for location: " + locationId);
		
		JSONObject jsonObject = new JSONObject();
		
	    try {
			jsonObject.put("state", proximityState);
			
			String url = lanlaTraBaseUrl + "/rest/locations/" + locationId + "/proximity";
			// With a null deviceId the state is posted to the location's proximity path itself.
			if (deviceId != null) {
				url += "/" + deviceId;
			}
			
			final String requestBodyString = jsonObject.toString();
	        
			RequestBody body = RequestBody.create(HttpClientFactory.JSON_MEDIA_TYPE, requestBodyString);
			
			Request req = newJsonRequest(url)
				.post(body)
				.header("X-Mobile-Auth", authToken)
				.build();
					
			JSONObject result = executeForObject(client, req);
			
			String changeType = null;
			// changeType stays null when no object came back, i.e. a 200 with an empty or
			// unparsable body. It is an empty string when the object lacks "changeType".
			if (result != null) {
				changeType = result.optString("changeType", "");
			}
			
			return changeType;
			
		} catch (JSONException e) {
		    DebugLog.logError(logTag, "Failed to post proximity update: " + e);
		    throw new ApiException();
		}
	}
	
	
	
	/**
	 * Registers a geofence device with the server
	 */
	public static void registerGeofenceDevice(String deviceId, String locationId, String authToken, String lanlaTraBaseUrl, OkHttpClient client) throws ApiRequestException, ApiException
	{
		DebugLog.logDebug(logTag, "registering geofence device: " + deviceId + " on location: " + locationId);
		
		try {
			JSONObject json = new JSONObject();
			json.put("deviceName", deviceId);
			
			String url = lanlaTraBaseUrl + "/rest/locations/" + locationId + "/geofence";
			postJson(authToken, url, json, lanlaTraBaseUrl, client);
			
		} catch (JSONException e) {
			DebugLog.logError(logTag, "Failed to register geofence device: " + e);
			throw new ApiException();
		}
	}
	
	
	/**
	 * Unregisters a geofence device from the server
	 */
	public static void unregisterGeofenceDevice(String deviceId, String locationId, String authToken, String lanlaTraBaseUrl, OkHttpClient client) throws ApiRequestException, ApiException
	{
		DebugLog.logDebug(logTag, "unregistering geofence device: " + deviceId + " from location: " + locationId);
		
		deleteUrl(
				authToken,
				lanlaTraBaseUrl + "/rest/locations/" + locationId + "/geofence/" + deviceId,
				client);
	}
	
	
	// ----------------------------------------------------------------------------------
	// General Methods
	// ----------------------------------------------------------------------------------
	

	/** 
	 * A helper to build a JSON request given just a URL.
	 */
	private static Request.Builder newJsonRequest(String url)
	{
		return new Request.Builder().url(url).header("Accept", "application/json");				
	}

	/**
	 * Sends a JSON object to the server
	 * @param authToken - optional mobile auth token (can be null)
	 * @param path - base URL path, including service parameters that don't change
	 * @param object - JSON object to post
	 * @param lanlaTraBaseUrl
	 * @param client
	 */
	public static void postJson(String authToken, String path, JSONObject object, String lanlaTraBaseUrl, OkHttpClient client) throws ApiRequestException, ApiException
	{
		// Requests sent through here never carry the widget header.
		sendJson(authToken, path, object, lanlaTraBaseUrl, client, false);
	}
	
	/**
	 * Sends a JSON object to the server
	 * @param authToken - optional mobile auth token (can be null)
	 * @param path - base URL path, including service parameters that don't change
	 * @param object - JSON object to post
	 * @param lanlaTraBaseUrl
	 * @param client
	 * @param widget - whether the request comes from the widget
	 */
	private static void sendJson(String authToken, String path, JSONObject object, String lanlaTraBaseUrl, OkHttpClient client, boolean widget) throws ApiRequestException, ApiException
	{
		final String requestBodyString = object.toString();
		
		Request.Builder request = newJsonRequest(path);
		
		// A null token adds no auth header. This is how createAccount and resetPassword reach the
		// public endpoints.
		if (authToken != null)
		{
			request.header("X-Mobile-Auth", authToken);
		}
		
		if (widget)
		{
			// mark the request as coming from the widget
			request.header("X-Mercury-Widget", "true");
		}

		RequestBody body = RequestBody.create(HttpClientFactory.JSON_MEDIA_TYPE, requestBodyString);
		Request req = request
				.post(body)
				.build();
		
		// The parsed reply is discarded; this call matters only for the exceptions it throws on a
		// non-200 status.
		executeForObject(client, req);
	}
	
	
	/**
	 * Sends a DELETE request to the server
	 * @param authToken - mobile auth token
	 * @param url - full URL to delete
	 * @param client
	 * @throws ApiException
	 */
	public static void deleteUrl(String authToken, String url, OkHttpClient client) throws ApiRequestException, ApiException
	{
		// The token header is added without the null check that sendJson does, so callers pass a
		// real token.
		Request req = new Request.Builder()
			.url(url)
			.delete()
			.header("X-Mobile-Auth", authToken)
			.build();
		
		executeForObject(client, req);
	}
	
	
	/**
	 * Using the endpoint of response to search for contractor 
	 * 
	 * @param phoneNumber
	 * @param authToken
	 * @param lanlaTraBaseUrl
	 * @param client
	 * @return JSON object included contractor information
	 */
	public static JSONObject searchContractor(String phoneNumber, String authToken, String lanlaTraBaseUrl, OkHttpClient client) throws ApiRequestException, ApiException
	{
		Request req = newJsonRequest(lanlaTraBaseUrl + "/rest/dealers/searchContractor" + "?phoneNumber=" + android.net.Uri.encode(phoneNumber))
			.header("X-Mobile-Auth", authToken)
			.build();
		// A null result is returned as is, not turned into an exception.
		return executeForObject(client, req);
	}

	/**
	 * Gets the branded logo from the Dealer API
	 */
	public static Bitmap getBrandedLogo(String authToken, String lanlaTraBaseUrl, OkHttpClient client) throws ApiException
	{
	    String logoGetUrl = lanlaTraBaseUrl + "/rest/dealers/brandedLogo";

	    Bitmap bitmap = null;
	    ResponseBody responseBody = null;
	    
	    try
	    {
	        DebugLog.logDebug(logTag, "Retrieving image file: " + logoGetUrl);
	        
	        Request req = newJsonRequest(logoGetUrl)
	            .header("X-Mobile-Auth", authToken)
	            .build();
	        Response response = client.newCall(req).execute();
	        responseBody = response.body();
	        // When this check fails, null is returned without an exception, the same result the
	        // caller sees for an undecodable image.
	        if (!response.isSuccessful()) {
	            return null;
	        }
	        // BitmapFactory.decodeStream returns null for data it cannot decode, so a non-image
	        // body gives a null bitmap rather than an exception.
	        bitmap = BitmapFactory.decodeStream(responseBody.byteStream());
	    }
	    catch (IOException e)
	    {
	        DebugLog.logError(logTag, "getFile: " + e);
	        throw new ApiException();
	    }
	    finally {
	        if (responseBody != null) responseBody.close();
	    }

	    return bitmap;
	}

	
	// ----------------------------------------------------------------------------------
	// HTTP Execution Methods
	// ----------------------------------------------------------------------------------
	
	
	/**
	 * Executes an HttpRequest to an LanlaTra service and returns the JSON object result.
	 * @param client - client to use
	 * @param request - request to execute
	 * @return JSONObject or null, based on a successful return code
	 * @throws ApiException
	 */
	protected static JSONObject executeForObject(OkHttpClient client, Request request) throws ApiRequestException, ApiException
	{
		JSONObject json = null;
		ResponseBody responseBody = null;
		
		try {
			DebugLog.logDebug(logTag, "Executing: " + request);
			Response response  = client.newCall(request).execute();
			responseBody = response.body();
			
		    int statusCode = response.code();
		    DebugLog.logDebug(logTag, "status: " + statusCode);
		    // Only exactly 200 counts as success; a 201 or 204 falls to the final else and throws
		    // a code-less ApiException. A 200 with no body, or with a body that is not a JSON
		    // object, returns null.
		    if (statusCode == 200) {
		        if (responseBody != null) {
		            json = new JSONObject(responseBody.string());
		        }
		    }
		    else if (statusCode == 401)
		    {
		        // The 401 message is read from "value", then "message". It stays null when neither
		        // key exists or the body is empty or not JSON.
		        String errorMessage = null;
		        if (responseBody != null) {
		            JSONObject message;
		            try {
		                message = new JSONObject(responseBody.string());
		            } catch (JSONException e) {
		                message = new JSONObject();
		            }
		            errorMessage = message.optString("value", null);
		            if (errorMessage == null) {
		                errorMessage = message.optString("message", null);
		            }
		        }

		        throw new ApiRequestException(errorMessage);
		    }
		    else if (statusCode == 403)
		    {
		        throw new ApiException("FORBIDDEN_ERROR");
		    }
		    else if (statusCode >= 500 && statusCode < 600)
		    {
		        throw new ApiException("INTERNAL_SERVER_ERROR");
		    }
		    else if (statusCode == 400)
		    {
		    	throw new ApiException("BAD_REQUEST_ERROR");
		    }
		    else
		    {
		        throw new ApiException();
		    }
						
		} catch (SocketTimeoutException te) {
			DebugLog.logError(logTag, "getObject: " + te);
		    throw new ApiException("TIMEOUT_ERROR");
		} catch (SSLPeerUnverifiedException e) {
            DebugLog.logError(logTag, "getObject: " + e);
			throw new ApiException();
		} catch (IOException e) {
			DebugLog.logError(logTag, "getObject: " + e);
			throw new ApiException();
		} catch (JSONException e) {
            DebugLog.logDebug(logTag, "Unable to parse incoming JSON " + e);
			json = null;
		} finally {
			// The body is closed on every path, including the exceptions thrown from the status
			// branches above.
			if (responseBody != null) responseBody.close();
		}
		
		return json;
	}
	
	/** Executes an HttpRequest to an LanlaTra service and returns the JSON array result.
	 * @param client - client to use
	 * @param request - request to execute
	 * @return JSONArray or null, based on a successful return code
	 * @throws ApiException */
	protected static JSONArray executeForArray(OkHttpClient client, Request request) throws ApiRequestException, ApiException
	{
		JSONArray json = null;
		
		ResponseBody responseBody = null;
		try {
			DebugLog.logDebug(logTag, "Executing: " + request);
			Response response = client.newCall(request).execute();
			responseBody = response.body();
		
			int statusCode = response.code();
			if (statusCode == 200)
			{
				if (responseBody != null) {
					json = new JSONArray(responseBody.string());
				}
			}
			else if (statusCode == 401)
			{
				String message = null;
				if (responseBody != null) {
					JSONObject messageObject;
					try {
						messageObject = new JSONObject(responseBody.string());
					} catch (JSONException e) {
						messageObject = new JSONObject();
					}
					message = messageObject.optString("value", null);
					if (message == null)
					{
						message = messageObject.optString("message", null);
					}
				}

				throw new ApiRequestException(message);
			}
			else if (statusCode == 403)
			{
				throw new ApiException("FORBIDDEN_ERROR");
			}
			else if (statusCode >= 500 && statusCode < 600)
			{
				throw new ApiException("INTERNAL_SERVER_ERROR");
			}
			else
			{
				throw new ApiException();
			}
						
		} catch (SocketTimeoutException te) {
			DebugLog.logError(logTag, "getArray: " + te);
		    throw new ApiException("TIMEOUT_ERROR");
		} catch (SSLPeerUnverifiedException e) {
            DebugLog.logError(logTag, "getArray: " + e);
			throw new ApiException();
		} catch (InterruptedIOException ie)
		{
			DebugLog.logError(logTag, "getArray: " + ie);
			throw new ApiStatusException();
		} catch (IOException e) {
			DebugLog.logError(logTag, "getArray: " + e);
			throw new ApiException();
		} catch (JSONException e) {
			DebugLog.logDebug(logTag, "Unable to parse incoming JSON.");
			json = null;
		}
		finally {
			if (responseBody != null) responseBody.close();
		}
		
		return json;
	}
	
	/** Downloads a file and returns the binary result.
	 * @param fileUrl - URL of the file
	 * @param client - client to use
	 * @return Byte array of the file contents
	 * @throws ApiException */
	public static byte[] downloadFile(String fileUrl, OkHttpClient client) throws ApiException
	{
		byte[] data = null;
		ResponseBody responseBody = null;
		
		try {
			DebugLog.logDebug(logTag, "Retrieving file: " + fileUrl);
						
			Response response = client.newCall(new Request.Builder().url(fileUrl).get().build()).execute();
			responseBody = response.body();
			if (!response.isSuccessful()) {
				// This ApiException is not an IOException, so it passes the catch below unchanged.
				// The finally block still runs and closes the body.
				throw new ApiException();
			}

			data = IOUtils.toByteArray(responseBody.byteStream());

		} catch (IOException e) {
			DebugLog.logError(logTag, "getFile: " + e);
			throw new ApiException();
		}
		finally {
			if (responseBody != null) responseBody.close();
		}

		return data;
	}

}

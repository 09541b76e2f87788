/*
 * Talks to thermostats on the local network over plain HTTP with JSON, and finds them by UDP
 * broadcast. Every read, write, upload and command builds an OkHttp request to a path on the
 * thermostat's IP and sends it through requestObject, which parses a JSON reply, or through
 * executeRequest, which only checks the status. Failures surface as ThermostatException. Discovery
 * broadcasts a search message, collects IPs from the replies, then asks each IP for its uuid over
 * /sys, and optionally for its name. Callers supply the OkHttpClient, so timeouts are theirs to
 * set.
 */
package net.lanlatra.android.services;

import android.content.Context;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import net.lanlatra.android.DebugLog;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client REST API for talking to a thermostat
 *
 */
public class ThermostatApi {

	private static final String TAG = ThermostatApi.class.getSimpleName();

	/**
	 * Read thermostat settings as raw JSON
	 *
	 * @param thermostatIpAddress the target thermostat
	 * @param client the HTTP client to use
	 * @return raw thermostat settings
	 * @throws net.lanlatra.android.services.ThermostatException if unable to communicate successfully with the thermostat
	 */
	public static JSONObject getSettings(String thermostatIpAddress, OkHttpClient client) throws ThermostatException{
		DebugLog.logDebug(TAG, "Getting settings for local thermostat " + thermostatIpAddress);
		final String url = "http://" + thermostatIpAddress + "/tstat";
		final Request request = new Request.Builder().url(url).get().build();
		// A null return means a non-200 status, an empty body or JSON that failed to parse; only
		// transport errors throw.
		JSONObject serverResponse = requestObject(client, request, true);
		DebugLog.logDebug(TAG, "local thermostat: " + serverResponse);
		return serverResponse;
	}

	/**
	 * Post a single thermostat setting
	 *
	 * @param key the setting name
	 * @param value the setting value
	 * @param thermostatIpAddress the target thermostat
	 * @param endpoint the path to post the setting to
	 * @param client the HTTP client to use
	 * @throws net.lanlatra.android.services.ThermostatException if unable to communicate successfully with the thermostat
	 */
	public static void postSetting(String key, Object value, String thermostatIpAddress, String endpoint, OkHttpClient client) throws ThermostatException{
		// Delegates with retry set to true, so a single socket timeout is retried once.
		postSetting(key, value, thermostatIpAddress, endpoint, client, true);
	}

	public static void postSetting(String key, Object value, String thermostatIpAddress, String endpoint, OkHttpClient client, boolean retry) throws ThermostatException{
		DebugLog.logDebug(TAG, "Posting settings for local thermostat " + thermostatIpAddress + ", name = " + key + ", value = " + value);
		final JSONObject settings = new JSONObject();
		try {
			settings.put(key, value);
			// The body is a one-key JSON object, and endpoint is appended after a slash, as in
			// "tstat" giving /tstat.
			postJson("http://" + thermostatIpAddress + "/" + endpoint, settings, client, retry);
		} catch (JSONException e) {
			DebugLog.logError(TAG, "Failed to post thermostat setting " + e);
			throw new ThermostatException();
		}
	}

	/**
	 * Merges every map entry into one JSON object and sends it in a single POST with retry on.
	 */
	public static void postSettings(Map<String, Object> settings, String thermostatIpAddress, String endpoint, OkHttpClient client) throws ThermostatException{
		DebugLog.logDebug(TAG, "Posting settings for local thermostat " + thermostatIpAddress + ": " + settings);
		final JSONObject settingsJson = new JSONObject();
		try {
			for (Map.Entry<String, Object> entry : settings.entrySet()) {
				// JSONObject.put throws JSONException for values such as NaN doubles, and that
				// becomes a ThermostatException.
				settingsJson.put(entry.getKey(), entry.getValue());
			}
			postJson("http://" + thermostatIpAddress + "/" + endpoint, settingsJson, client, true);
		} catch (JSONException e) {
			DebugLog.logError(TAG, "Failed to post thermostat settings " + e);
			throw new ThermostatException();
		}
	}

	/**
	 * Posts body as JSON and treats the reply as success only if it can be parsed and confirms the
	 * write.
	 */
	public static void postJson(String url, JSONObject body, OkHttpClient httpClient, boolean retryOnFail) throws ThermostatException {
		RequestBody requestBody = RequestBody.create(HttpClientFactory.JSON_MEDIA_TYPE, body.toString());
		final Request request = new Request.Builder().url(url).post(requestBody).build();
	    final JSONObject postResponse = ThermostatApi.requestObject(httpClient, request, retryOnFail);
	    DebugLog.logDebug(TAG, "POST response: " + postResponse);
	    // Either of two reply forms counts as success: return_msg equal to "Operation Successful",
	    // or any "success" key, whatever its value. A null reply, meaning a non-200 status or
	    // unparseable JSON, fails.
	    if (postResponse == null || (!"Operation Successful".equals(postResponse.opt("return_msg")) && !postResponse.has("success"))) {
	    	throw new ThermostatException();
	    }
	}

	/**
	 * The four upload methods differ only in path and send raw bytes as an octet stream; only the
	 * HTTP status is checked and the body is ignored.
	 */
	public static void uploadFirmware(String thermostatIpAddress, byte[] fwUpdate, OkHttpClient client) throws ThermostatException {
		final String url = "http://" + thermostatIpAddress + "/sys/firmware";
		RequestBody requestBody = RequestBody.create(HttpClientFactory.OCTET_STREAM_MEDIA_TYPE, fwUpdate);
		final Request request = new Request.Builder().url(url).post(requestBody).build();
		ThermostatApi.executeRequest(client, request);
	}

	public static void uploadFirmwareUpdate(String thermostatIpAddress, byte[] fwUpdate, OkHttpClient client) throws ThermostatException {
		final String url = "http://" + thermostatIpAddress + "/sys/update-fw/";
		RequestBody requestBody = RequestBody.create(HttpClientFactory.OCTET_STREAM_MEDIA_TYPE, fwUpdate);
		final Request request = new Request.Builder().url(url).post(requestBody).build();
		ThermostatApi.executeRequest(client, request);
	}

	public static void uploadFilesystem(String thermostatIpAddress, byte[] fsUpdate, OkHttpClient client) throws ThermostatException {
		final String url = "http://" + thermostatIpAddress + "/sys/filesystem";
		RequestBody requestBody = RequestBody.create(HttpClientFactory.OCTET_STREAM_MEDIA_TYPE, fsUpdate);
		final Request request = new Request.Builder().url(url).post(requestBody).build();
		ThermostatApi.executeRequest(client, request);
	}

	public static void uploadFilesystemUpdate(String thermostatIpAddress, byte[] fsUpdate, OkHttpClient client) throws ThermostatException {
		final String url = "http://" + thermostatIpAddress + "/sys/update-fs/";
		RequestBody requestBody = RequestBody.create(HttpClientFactory.OCTET_STREAM_MEDIA_TYPE, fsUpdate);
		final Request request = new Request.Builder().url(url).post(requestBody).build();
		ThermostatApi.executeRequest(client, request);
	}

	public static void reboot(String thermostatIpAddress, OkHttpClient client) throws ThermostatException {
		final String url = "http://" + thermostatIpAddress + "/sys/command";
		try {
			final JSONObject command = new JSONObject();
			command.put("command", "reboot");
			// Retry is false here, so a timeout throws at once instead of sending the reboot
			// command a second time.
			postJson(url, command, client, false);
		} catch (JSONException e) {
			DebugLog.logError(TAG, "Failed to post reboot command " + e);
			throw new ThermostatException();
		}
	}

	/**
	 * Unlike reboot, sends the command as plain text "command=reboot" to /sys/cmd/ and checks only
	 * the status code.
	 */
	public static void rebootViaCmd(String thermostatIpAddress, OkHttpClient client) throws ThermostatException {
		final String url = "http://" + thermostatIpAddress + "/sys/cmd/";
		RequestBody requestBody = RequestBody.create(HttpClientFactory.TEXT_MEDIA_TYPE, "command=reboot");
		final Request request = new Request.Builder().url(url).post(requestBody).build();
		ThermostatApi.executeRequest(client, request);
	}

	/**
	 * Returns a map from uuid to IP. IPs that fail the /sys query are logged and left out.
	 */
	public static Map<String, String> discoverThermostats(OkHttpClient client, Context context) {
		Map<String, String> thermostats = new HashMap<>();
		for (String ip : discoverAddresses()) {
			try {
				DeviceInfo info = getSystemInfo(ip, client);
				String uuid = info.getUuid();
				DebugLog.logDebug(TAG, "found thermostat " + uuid + " at ip: " + ip);
				// Two replies with the same uuid keep the later IP, since put replaces the earlier
				// entry.
				thermostats.put(uuid, ip);
			} catch (ThermostatException e) {
				DebugLog.logDebug(TAG, "connection exception, retrieving uuid for ip: " + ip);
			}
		}
		return thermostats;
	}

	/**
	 * Runs a full discovery, then queries /sys/name for each IP found, returning name to IP;
	 * thermostats sharing a name collapse into one entry.
	 */
	public static Map<String, String> discoverThermostatNames(OkHttpClient client, Context context) {
		Map<String, String> thermostats = discoverThermostats(client, context);
		Map<String, String> nameIpMapping = new HashMap<>();
		for (String uuid : thermostats.keySet()) {
			String ip = thermostats.get(uuid);
			try {
				String name = getThermostatName(ip, client);
				DebugLog.logDebug(TAG, "found thermostat " + name + " at ip: " + ip);
				nameIpMapping.put(name, ip);
			} catch (ThermostatException e) {
				DebugLog.logDebug(TAG, "connection exception, retrieving name for ip: " + ip);
			}
		}
		return nameIpMapping;
	}

	/**
	 * Asks /sys for the uuid and fw_version and throws if either is missing or the reply is null.
	 */
	public static DeviceInfo getSystemInfo(String thermostatIpAddress, OkHttpClient client) throws ThermostatException {
		final String url = "http://" + thermostatIpAddress + "/sys";
		final Request request = new Request.Builder().url(url).get().build();
		// No retry, so during discovery an unresponsive IP costs only one timeout.
		JSONObject reply = requestObject(client, request, false);
		if (reply == null) {
			DebugLog.logError(TAG, "Unable to GET /sys from thermostat at ip " + thermostatIpAddress);
			throw new ThermostatException();
		}
		try {
			String uuid = reply.getString("uuid");
			String fwVersion = reply.getString("fw_version");
			return new DeviceInfo(uuid, fwVersion);
		} catch (JSONException e) {
			DebugLog.logError(TAG, "Unable to GET /sys from thermostat at ip " + thermostatIpAddress);
			throw new ThermostatException();
		}
	}

	/**
	 * Same parsing as getSystemInfo, but reads from /sys/info.
	 */
	public static DeviceInfo getDeviceInfo(String thermostatIpAddress, OkHttpClient client) throws ThermostatException {
		final String url = "http://" + thermostatIpAddress + "/sys/info";
		final Request request = new Request.Builder().url(url).get().build();
		JSONObject reply = requestObject(client, request, false);
		if (reply == null) {
			DebugLog.logError(TAG, "Unable to GET /sys/info from thermostat at ip " + thermostatIpAddress);
			throw new ThermostatException();
		}
		try {
			String uuid = reply.getString("uuid");
			String fwVersion = reply.getString("fw_version");
			return new DeviceInfo(uuid, fwVersion);
		} catch (JSONException e) {
			DebugLog.logError(TAG, "Unable to GET /sys/info from thermostat at ip " + thermostatIpAddress);
			throw new ThermostatException();
		}
	}

	public static JSONObject getDiagHistory(String thermostatIpAddress, OkHttpClient client) throws ThermostatException {
		DebugLog.logDebug(TAG, "Getting diag history for local thermostat " + thermostatIpAddress);
		final String url = "http://" + thermostatIpAddress + "/sys/diag/stats/history";
		final Request request = new Request.Builder().url(url).get().build();
		JSONObject serverResponse = requestObject(client, request, true);
		DebugLog.logDebug(TAG, "Diag history: " + serverResponse);
		return serverResponse;
	}

	public static JSONObject getDiagLive(String thermostatIpAddress, OkHttpClient client) throws ThermostatException {
		DebugLog.logDebug(TAG, "Getting diag live for local thermostat " + thermostatIpAddress);
		final String url = "http://" + thermostatIpAddress + "/sys/diag/stats/live";
		final Request request = new Request.Builder().url(url).get().build();
		JSONObject serverResponse = requestObject(client, request, true);
		DebugLog.logDebug(TAG, "Diag live: " + serverResponse);
		return serverResponse;
	}

	/**
	 * Reads the "name" field from /sys/name; a null reply or a missing field both throw.
	 */
	public static String getThermostatName(String thermostatIpAddress, OkHttpClient client) throws ThermostatException {
		final String url = "http://" + thermostatIpAddress + "/sys/name";
		final Request request = new Request.Builder().url(url).get().build();
		JSONObject name = requestObject(client, request, false);
		if (name == null) {
			DebugLog.logError(TAG, "Unable to retrieve name from thermostat at ip " + thermostatIpAddress);
			throw new ThermostatException();
		}
		try {
			return name.getString("name");
		} catch (JSONException e) {
			DebugLog.logError(TAG, "Unable to retrieve name from thermostat at ip " + thermostatIpAddress);
			throw new ThermostatException();
		}
	}

	/**
	 * Reads /cloud into CloudInfo, where optional fields are allowed to be absent.
	 */
	public static CloudInfo getCloudInfo(String thermostatIpAddress, OkHttpClient client) throws ThermostatException {
		final String url = "http://" + thermostatIpAddress + "/cloud";
		final Request request = new Request.Builder().url(url).get().build();
		JSONObject reply = requestObject(client, request, true);
		if (reply == null) {
			DebugLog.logError(TAG, "Unable to retrieve cloud info from thermostat");
			throw new ThermostatException();
		}
		try {
			// optString returns an empty string, not null, when url or authkey is missing.
			String serverUrl = reply.optString("url");
			String authKey = reply.optString("authkey");
			// Absent numeric fields become null rather than 0; a field that is present but not
			// numeric makes getInt throw, which becomes a ThermostatException.
			Integer interval = reply.has("interval") ? reply.getInt("interval") : null;
			Integer status = reply.has("status") ? reply.getInt("status") : null;
			Integer enabled = reply.has("enabled") ? reply.getInt("enabled") : null;
			return new CloudInfo(serverUrl, authKey, interval, status, enabled);
		} catch (JSONException e) {
			DebugLog.logError(TAG, "Unable to GET /sys from thermostat at ip " + thermostatIpAddress);
			throw new ThermostatException();
		}
	}

	public static JSONObject getHvacSettings(String thermostatIpAddress, OkHttpClient client) throws ThermostatException{
		DebugLog.logDebug(TAG, "Getting hvac settings for local thermostat " + thermostatIpAddress);
		final String url = "http://" + thermostatIpAddress + "/tstat/hvac_settings";
		final Request request = new Request.Builder().url(url).get().build();
		JSONObject serverResponse = requestObject(client, request, true);
		DebugLog.logDebug(TAG, "Hvac settings: " + serverResponse);
		return serverResponse;
	}

	/**
	 * Sends one broadcast search and collects the IP from every reply that has a LOCATION line.
	 * Replies are read until a receive times out, and that timeout is the normal way out of the
	 * loop.
	 */
	private static List<String> discoverAddresses() {
		List<String> ips = new ArrayList<>();
		DatagramSocket socket = null;
		try {
			InetAddress broadcast = InetAddress.getByName(System.getProperty("thermostat.discovery.host", "255.255.255.255"));
			if (broadcast == null) {
				DebugLog.logDebug(TAG, "Broadcast Address is null");
				return ips;
			}
			socket = new DatagramSocket();
			socket.setBroadcast(true);
			String searchMsg = "TYPE: WM-DISCOVER\r\nVERSION: 1.0\r\n\r\nSERVICES: com.rtcoa.tstat*\r\n\r\n";

			DatagramPacket sendPacket = new DatagramPacket(searchMsg.getBytes(), searchMsg.length(), broadcast, Integer.getInteger("thermostat.discovery.port", 1900));
			socket.send(sendPacket);
			// The timeout applies to each receive call, so collection ends 5000 ms after the last
			// reply, not after a fixed total time.
			socket.setSoTimeout(5000);

			//need to catch exception here when socket times out and quit
			while (true) {
				// A new 1024-byte buffer for each packet; longer replies are cut to 1024 bytes by
				// the datagram API.
				byte[] buf = new byte[1024];
				DatagramPacket packet = new DatagramPacket(buf, buf.length);
				socket.receive(packet);
				String data = new String(packet.getData(), 0, packet.getLength());
				int loc = data.indexOf("LOCATION:");
				if (loc >= 0) {
					// The cut skips "LOCATION: " including the space, then keeps text up to the
					// first CRLF.
					String url = data.substring(loc + "LOCATION: ".length());
					int end = url.indexOf("\r\n");
					if (end != -1) url = url.substring(0, end);
					if (url.toLowerCase().substring(url.length() - 7).equals("/tstat/"))
						url = url.substring(0, url.length() - 7); // remove the trailing "/tstat/"
					String ip = url.substring("http://".length());
					DebugLog.logInfo(TAG, "Device found " + ip);
					ips.add(ip);
				}
			}
		} catch (InterruptedIOException exception) {
			DebugLog.logInfo(TAG, exception.toString());
		} catch (IOException ioException) {
			DebugLog.logInfo(TAG, "IO Exception while broadcasting: " + ioException.getLocalizedMessage());
		} catch (Exception exception) {
			DebugLog.logInfo(TAG, "Exception while broadcasting: " + exception.getLocalizedMessage());
		} finally {
			// The socket is closed on every exit path, including the expected timeout.
			if (socket != null) {
				socket.close();
			}
		}
		return ips;
	}

	/**
	 * Executes the request and parses a 200 reply as a JSON object. It returns null for any other
	 * status, an empty body or bad JSON, and throws only for transport errors.
	 */
	public static JSONObject requestObject(final OkHttpClient client, final Request request, boolean retryOnFail) throws ThermostatException {
		ResponseBody body = null;
		try {
			DebugLog.logDebug(TAG, "Executing: " + request);
			final Response response = client.newCall(request).execute();
			body = response.body();
			int status = response.code();
			DebugLog.logDebug(TAG, "Response: " + response + ", status: " + status);
			// For example, a 404 with a body skips this branch and reaches the final return null
			// instead of throwing.
			if (body != null && status == HttpURLConnection.HTTP_OK) {
				return new JSONObject(body.string());
			}
		} catch (SocketTimeoutException ste) {
			// SocketTimeoutException is caught before IOException because it is a subclass. One
			// retry is made with retry turned off, so there are at most two attempts and no
			// unbounded recursion.
			if (retryOnFail) {
				DebugLog.logError(TAG, "getObject: " + request + ", " + ste + ", retrying request");
				return requestObject(client, request, false);
			} else {
				DebugLog.logError(TAG, "getObject: " + request + ", " + ste);
				// The "TIMEOUT_ERROR" message lets callers tell a timeout apart from other
				// failures, which carry no message.
				throw new ThermostatException("TIMEOUT_ERROR");
			}
		} catch (IOException e) {
			DebugLog.logError(TAG, "getObject: " + request + ", " + e);
			throw new ThermostatException();
		} catch (JSONException e) {
			// A parse failure is only logged and falls through to return null.
			DebugLog.logDebug(TAG, "getObject: " + request + ", " + e + ", unable to parse incoming JSON.");
		} finally {
			// Closing in finally releases the connection on every path, including after
			// body.string() has already read it.
			if (body != null) {
				body.close();
			}
		}
		return null;
	}

	/**
	 * Sends the request for its status alone: a non-200 reply with a body throws, and a timeout is
	 * not retried.
	 */
	private static void executeRequest(final OkHttpClient client, final Request request) throws ThermostatException {
		ResponseBody body = null;
		try {
			DebugLog.logDebug(TAG, "Executing: " + request);
			final Response response = client.newCall(request).execute();
			body = response.body();
			int status = response.code();
			DebugLog.logDebug(TAG, "Response: " + response + ", status: " + status);
			if (body != null && status != HttpURLConnection.HTTP_OK) {
				throw new ThermostatException();
			}
		} catch (SocketTimeoutException ste) {
			DebugLog.logError(TAG, "getObject: " + request + ", " + ste);
			throw new ThermostatException("TIMEOUT_ERROR");
		} catch (IOException e) {
			DebugLog.logError(TAG, "getObject: " + request + ", " + e);
			throw new ThermostatException();
		} finally {
			if (body != null) {
				body.close();
			}
		}
	}
}

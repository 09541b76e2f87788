/*
 * Stand-in for the thermostat cloud service: the REST API that services/LanlaTraApi calls
 * (notes/core.md 8.2), on loopback, with its state in memory, seeded from cloud-seed.json.
 */
package net.lanlatra.stubs.cloud;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * The cloud service of the app, answering on 127.0.0.1 (see {@link #getBaseUrl()}).
 * <p>
 * Public: POST {@code /rest/public/mobileAuth} (form j_username, j_password, deviceId; answers
 * {@code {"value": token}}), {@code /rest/public/mobileCreateAccount}, {@code /rest/public/mobileReset},
 * GET {@code /support.html}, {@code /privacy.html}, {@code /terms.html}, GET {@code /firmware/<version>/flash.bin|ftfs.bin},
 * GET {@code /runtime.html?uuid=&locationId=&date=} and {@code /enroll/offer.html?programId=&step=} (both need the {@code X-Mobile-Auth} header) and POST
 * {@code /thermostat/checkin} {@code {"uuid", "authkey"}} (the URL that cloudUrl hands to a
 * thermostat; a provisioned Lux thermostat sends its MAC as uuid and no key). Every other {@code /rest/} call needs the {@code X-Mobile-Auth} header of an issued
 * token and works on that token's account: prefs, enroll/get_program_offer, weather/conditions,
 * locations (GET, POST, proximity, geofence), thermostats (GET all, one, scheduleCompatibility),
 * gateways (targetFirmware, targetMode, cloudUrl, authKey, POST settings, dr opt-out,
 * hvacSettings, DELETE), provision and dealers (searchContractor, brandedLogo).
 * <p>
 * Success is 200 with a JSON body (POST and DELETE answer {@code {}}); failures answer 400, 401,
 * 403 (a gateway not in the account) or 404 with {@code {"message": ...}}. What the app posts is
 * merged into the stored JSON (objects key by key), so the next GET reads it back.
 */
public class CloudServer {

	public static final int DEFAULT_PORT = 18080;

	private static final Gson GSON = new Gson();
	private static final String[] SCHEDULE_MODES = { "HEAT", "COOL" };

	/** The seed's root: accounts, contractors, targetFirmware. */
	private final JsonObject state;
	/** Issued token to the account's e-mail address. */
	private final Map<String, String> tokens = new HashMap<String, String>();
	/** Gateway id to the auth key issued for it, and to the e-mail address of the account that asked. */
	private final Map<String, String> authKeys = new HashMap<String, String>();
	private final Map<String, String> authKeyOwners = new HashMap<String, String>();
	private long nextDeviceId = 1000;

	private HttpServer server;
	private ExecutorService executor;

	public CloudServer() {
		try (Reader reader = new InputStreamReader(openSeed(), StandardCharsets.UTF_8)) {
			state = JsonParser.parseReader(reader).getAsJsonObject();
		} catch (IOException e) {
			throw new IllegalStateException("cloud-seed.json unreadable", e);
		}
		// The seeded thermostats that are online were last connected when the service started.
		long now = System.currentTimeMillis();
		for (JsonElement account : state.getAsJsonArray("accounts")) {
			for (JsonElement t : account.getAsJsonObject().getAsJsonArray("thermostats")) {
				JsonObject thermostat = t.getAsJsonObject();
				if (!thermostat.has("lastConnected") && !bool(thermostat, "offline", false)) {
					thermostat.addProperty("lastConnected", now);
				}
			}
		}
	}

	private static InputStream openSeed() throws IOException {
		InputStream in = CloudServer.class.getResourceAsStream("/cloud-seed.json");
		if (in == null) throw new IOException("cloud-seed.json not on the class path");
		return in;
	}

	public CloudServer start() throws IOException {
		return start(0);
	}

	/** Listens on 127.0.0.1 at port (0 picks a free port). */
	public CloudServer start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		executor = Executors.newCachedThreadPool(r -> {
			Thread thread = new Thread(r, "cloud-stand-in");
			thread.setDaemon(true);
			return thread;
		});
		server.setExecutor(executor);
		server.createContext("/", this::handle);
		server.start();
		return this;
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
		}
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** e.g. "http://127.0.0.1:18080"; the app appends "/rest/...". */
	public String getBaseUrl() {
		return "http://127.0.0.1:" + getPort();
	}

	/** Starts the service on port 18080 (the theme's server value) until the process ends. */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		CloudServer cloud = new CloudServer().start(port);
		System.out.println("Cloud service stand-in at " + cloud.getBaseUrl());
	}

	// ----------------------------------------------------------------------------------
	// State for tests
	// ----------------------------------------------------------------------------------

	/** A copy of the stored JSON of a thermostat (any account), or null. */
	public synchronized JsonObject getThermostat(String uuid) {
		JsonObject thermostat = findThermostat(uuid);
		return thermostat == null ? null : thermostat.deepCopy();
	}

	/** Sets one key of a stored thermostat; value is a String, Number, Boolean, JsonElement or null. */
	public synchronized void setThermostatField(String uuid, String key, Object value) {
		JsonObject thermostat = findThermostat(uuid);
		if (thermostat == null) throw new IllegalArgumentException("no thermostat " + uuid);
		thermostat.add(key, GSON.toJsonTree(value));
	}

	/** A copy of the stored JSON of a location (any account), or null. */
	public synchronized JsonObject getLocation(String id) {
		for (JsonElement account : state.getAsJsonArray("accounts")) {
			JsonObject location = findById(account.getAsJsonObject().getAsJsonArray("locations"), id);
			if (location != null) return location.deepCopy();
		}
		return null;
	}

	/** A copy of an account's preferences, or null. */
	public synchronized JsonObject getPreferences(String emailAddress) {
		JsonObject account = findAccount(emailAddress);
		return account == null ? null : account.getAsJsonObject("prefs").deepCopy();
	}

	/** Sets one preference of an account (PREF_TEMPERATURE_UNIT, PREF_DISTANCE_UNIT, ...). */
	public synchronized void setPreference(String emailAddress, String key, String value) {
		findAccount(emailAddress).getAsJsonObject("prefs").addProperty(key, value);
	}

	/** The token mobileAuth issues for these credentials, or null when they are wrong. */
	public synchronized String login(String emailAddress, String password) {
		JsonObject account = findAccount(emailAddress);
		if (account == null || password == null || !password.equals(string(account, "password"))) {
			return null;
		}
		String token = UUID.randomUUID().toString();
		tokens.put(token, string(account, "emailAddress"));
		return token;
	}

	/**
	 * A thermostat reaching the service with the auth key issued for it (GET authKey): it joins
	 * the account that asked for the key (at that account's PREF_LOCATION) if it is not there yet,
	 * and is online, last connected now. False when the key is not the one issued. A Lux
	 * thermostat registered through provision reports with its MAC as uuid and needs no key.
	 */
	public synchronized boolean thermostatCheckIn(String uuid, String authKey) {
		String issued = authKeys.get(uuid);
		JsonObject thermostat = findThermostat(uuid);
		boolean provisioned = thermostat != null && !bool(thermostat, "rtcoa", true);
		if (!provisioned && (issued == null || !issued.equals(authKey))) return false;
		if (thermostat == null) {
			thermostat = addThermostat(findAccount(authKeyOwners.get(uuid)), uuid, true);
		}
		thermostat.addProperty("offline", false);
		thermostat.addProperty("lastConnected", System.currentTimeMillis());
		return true;
	}

	// ----------------------------------------------------------------------------------
	// HTTP
	// ----------------------------------------------------------------------------------

	private static final class Reply {
		final int status;
		final String contentType;
		final byte[] body;

		Reply(int status, String contentType, byte[] body) {
			this.status = status;
			this.contentType = contentType;
			this.body = body;
		}
	}

	private static Reply json(JsonElement body) {
		return new Reply(200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static Reply ok() {
		return json(new JsonObject());
	}

	private static Reply error(int status, String message) {
		JsonObject body = new JsonObject();
		body.addProperty("message", message);
		return new Reply(status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static Reply notFound() {
		return error(404, "Not found");
	}

	private void handle(HttpExchange exchange) throws IOException {
		Reply reply;
		try {
			byte[] body = exchange.getRequestBody().readAllBytes();
			synchronized (this) {
				reply = route(exchange.getRequestMethod(), exchange.getRequestURI(),
						exchange.getRequestHeaders().getFirst("X-Mobile-Auth"), new String(body, StandardCharsets.UTF_8));
			}
		} catch (JsonParseException | IllegalStateException | NumberFormatException e) {
			reply = error(400, "Bad request: " + e.getMessage());
		} catch (RuntimeException e) {
			reply = error(500, e.toString());
		}
		try {
			exchange.getResponseHeaders().set("Content-Type", reply.contentType);
			exchange.sendResponseHeaders(reply.status, reply.body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply.body);
			}
		} finally {
			exchange.close();
		}
	}

	private Reply route(String method, URI uri, String token, String body) throws IOException {
		String path = uri.getPath();
		while (path.endsWith("/") && path.length() > 1) path = path.substring(0, path.length() - 1);
		String[] s = path.substring(1).split("/");
		Map<String, String> query = parseForm(uri.getRawQuery());
		boolean get = method.equals("GET");
		boolean post = method.equals("POST");
		boolean delete = method.equals("DELETE");

		if (get && path.equals("/support.html")) return supportPage();
		if (get && path.equals("/privacy.html")) return page("Privacy Policy", "What the service keeps about you and your thermostats.");
		if (get && path.equals("/terms.html")) return page("Terms of Use", "The terms under which the service is offered.");
		if (get && s.length == 3 && s[0].equals("firmware")) return firmwareFile(s[1], s[2]);
		if (get && path.equals("/runtime.html")) return runtimePage(token == null ? null : findAccount(tokens.get(token)), query);
		if (get && path.equals("/enroll/offer.html")) return offerPage(token == null ? null : findAccount(tokens.get(token)), query);
		if (post && path.equals("/thermostat/checkin")) {
			JsonObject checkIn = object(body);
			return thermostatCheckIn(string(checkIn, "uuid"), string(checkIn, "authkey"))
					? ok() : error(403, "Unknown thermostat or auth key");
		}
		if (s.length < 2 || !s[0].equals("rest")) return notFound();

		if (s[1].equals("public") && s.length == 3 && post) {
			if (s[2].equals("mobileAuth")) return mobileAuth(parseForm(body));
			if (s[2].equals("mobileCreateAccount")) return createAccount(object(body));
			if (s[2].equals("mobileReset")) return resetPassword(object(body));
			return notFound();
		}

		JsonObject account = token == null || !tokens.containsKey(token) ? null : findAccount(tokens.get(token));
		if (account == null) return error(401, "Authentication required");

		switch (s[1]) {
		case "prefs":
			if (s.length != 2) return notFound();
			if (get) return json(account.getAsJsonObject("prefs"));
			if (post) {
				merge(account.getAsJsonObject("prefs"), object(body));
				return ok();
			}
			break;
		case "enroll":
			if (get && s.length == 3 && s[2].equals("get_program_offer")) return programOffer(account, query.get("notNowTs"));
			break;
		case "weather":
			if (get && s.length == 4 && s[2].equals("conditions")) return weather(account, s[3]);
			break;
		case "locations":
			return locations(account, method, s, body);
		case "thermostats":
			if (!get) break;
			if (s.length == 2) return json(account.getAsJsonArray("thermostats"));
			if (s.length == 4 && s[3].equals("scheduleCompatibility")) return scheduleCompatibility(account, s[2]);
			if (s.length == 4) {
				// The thermostat id comes first; callers that put it second are answered too.
				JsonObject thermostat = findById(account.getAsJsonArray("thermostats"), s[2]);
				if (thermostat == null) thermostat = findById(account.getAsJsonArray("thermostats"), s[3]);
				return thermostat == null ? notFound() : json(thermostat);
			}
			break;
		case "gateways":
			return gateways(account, method, s, query, body);
		case "provision":
			if (post && s.length == 3) {
				if (findThermostat(s[2]) == null) addThermostat(account, s[2], false);
				return ok();
			}
			break;
		case "dealers":
			if (get && s.length == 3 && s[2].equals("searchContractor")) return searchContractor(query.get("phoneNumber"));
			if (get && s.length == 3 && s[2].equals("brandedLogo")) return brandedLogo(account);
			break;
		default:
			return notFound();
		}
		return delete || get || post ? notFound() : error(405, "Method not allowed");
	}

	// ----------------------------------------------------------------------------------
	// Calls
	// ----------------------------------------------------------------------------------

	private Reply mobileAuth(Map<String, String> form) {
		String token = login(form.get("j_username"), form.get("j_password"));
		if (token == null) return error(401, "Invalid e-mail address or password");
		JsonObject reply = new JsonObject();
		reply.addProperty("value", token);
		return json(reply);
	}

	private Reply createAccount(JsonObject request) {
		String email = string(request, "emailAddress");
		if (email == null || email.isEmpty()) return error(400, "An e-mail address is required");
		if (findAccount(email) != null) return error(400, "An account with this e-mail address exists");
		JsonObject account = new JsonObject();
		account.addProperty("emailAddress", email);
		account.addProperty("firstName", string(request, "firstName"));
		account.addProperty("lastName", string(request, "lastName"));
		JsonObject prefs = new JsonObject();
		prefs.addProperty("PREF_TEMPERATURE_UNIT", "F");
		account.add("prefs", prefs);
		account.add("locations", new JsonArray());
		account.add("thermostats", new JsonArray());
		state.getAsJsonArray("accounts").add(account);
		return ok();
	}

	private Reply resetPassword(JsonObject request) {
		return findAccount(string(request, "emailAddress")) == null ? error(400, "No account with this e-mail address") : ok();
	}

	private Reply programOffer(JsonObject account, String notNowTs) {
		JsonObject offer = account.getAsJsonObject("programOffer");
		boolean enabled = bool(account.getAsJsonObject("prefs"), "ENABLE_PUSHED_PROGRAM_OFFERS", true);
		// An offer the account has enrolled in (offer page, step=submit) is no longer pending.
		if (offer != null && bool(offer, "enrolled", false)) offer = null;
		JsonObject reply = new JsonObject();
		reply.addProperty("enabled", enabled);
		if (offer != null) reply.add("programId", offer.get("programId"));
		// An offer the user put off ("not now") is not displayed again.
		reply.addProperty("display", enabled && offer != null && notNowTs == null);
		return json(reply);
	}

	private Reply weather(JsonObject account, String locationId) {
		if (findById(account.getAsJsonArray("locations"), locationId) == null) return notFound();
		JsonObject weather = account.getAsJsonObject("weather");
		JsonObject reply = new JsonObject();
		if (weather != null && weather.has(locationId)) reply.add("conditions", weather.get(locationId));
		return json(reply);
	}

	private Reply locations(JsonObject account, String method, String[] s, String body) {
		if (s.length == 2) return method.equals("GET") ? json(account.getAsJsonArray("locations")) : notFound();
		JsonObject location = findById(account.getAsJsonArray("locations"), s[2]);
		if (location == null) return notFound();
		if (s.length == 3 && method.equals("POST")) {
			JsonObject changes = object(body);
			merge(location, changes);
			if (changes.has("away")) setAway(account, location, changes.get("away").getAsBoolean());
			return ok();
		}
		if (s.length >= 4 && s.length <= 5 && s[3].equals("proximity") && method.equals("POST")) {
			return proximity(account, location, s.length == 5 ? s[4] : string(location, "geofenceDeviceId"), string(object(body), "state"));
		}
		if (s.length == 4 && s[3].equals("geofence") && method.equals("POST")) {
			JsonObject device = new JsonObject();
			long now = System.currentTimeMillis();
			String id = String.valueOf(nextDeviceId++);
			device.addProperty("id", id);
			device.addProperty("deviceName", string(object(body), "deviceName"));
			device.addProperty("state", "UNKNOWN");
			device.addProperty("lastUpdate", now);
			device.addProperty("registeredDate", now);
			if (!location.has("geofenceDevices")) location.add("geofenceDevices", new JsonArray());
			location.getAsJsonArray("geofenceDevices").add(device);
			location.addProperty("geofenceDeviceId", id);
			return ok();
		}
		if (s.length == 5 && s[3].equals("geofence") && method.equals("DELETE")) {
			JsonArray devices = location.getAsJsonArray("geofenceDevices");
			JsonObject device = findById(devices, s[4]);
			if (device == null) return notFound();
			// geofenceDeviceId stays: it names this phone's device, which the list then lacks.
			devices.remove(device);
			return ok();
		}
		return notFound();
	}

	/**
	 * A phone reports HOME or AWAY. Coming home ends away mode; leaving starts it once no other
	 * device of the location is home. The answer's changeType says what changed.
	 */
	private Reply proximity(JsonObject account, JsonObject location, String deviceId, String proximityState) {
		JsonArray devices = location.getAsJsonArray("geofenceDevices");
		// A phone with no geofence device at the location (none yet, or deleted) cannot report.
		JsonObject device = findById(devices, deviceId);
		if (device == null) return error(400, "No such geofence device at this location");
		device.addProperty("state", proximityState);
		device.addProperty("lastUpdate", System.currentTimeMillis());
		boolean away = bool(location, "away", false);
		String changeType = "NO_CHANGE";
		if ("HOME".equals(proximityState) && away) {
			setAway(account, location, false);
			changeType = "ENDED_AWAY";
		} else if ("AWAY".equals(proximityState) && !away) {
			boolean otherHome = false;
			if (devices != null) {
				for (JsonElement d : devices) {
					JsonObject other = d.getAsJsonObject();
					if (!string(other, "id").equals(deviceId) && "HOME".equals(string(other, "state"))) otherHome = true;
				}
			}
			if (otherHome) {
				changeType = "STILL_HOME";
			} else {
				setAway(account, location, true);
				changeType = "STARTED_AWAY";
			}
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("changeType", changeType);
		return json(reply);
	}

	/** Away mode of a location holds for each of its thermostats too. */
	private static void setAway(JsonObject account, JsonObject location, boolean away) {
		location.addProperty("away", away);
		String id = string(location, "id");
		for (JsonElement t : account.getAsJsonArray("thermostats")) {
			if (id.equals(string(t.getAsJsonObject(), "locationId"))) t.getAsJsonObject().addProperty("away", away);
		}
	}

	/** The other thermostats of the account, which can take a copy of this one's schedule. */
	private static Reply scheduleCompatibility(JsonObject account, String uuid) {
		JsonArray thermostats = account.getAsJsonArray("thermostats");
		if (findById(thermostats, uuid) == null) return notFound();
		JsonArray uuids = new JsonArray();
		for (JsonElement t : thermostats) {
			String id = string(t.getAsJsonObject(), "id");
			if (!id.equals(uuid)) uuids.add(id);
		}
		return json(uuids);
	}

	private Reply gateways(JsonObject account, String method, String[] s, Map<String, String> query, String body) {
		boolean get = method.equals("GET");
		boolean post = method.equals("POST");
		if (s.length == 3 && get && s[2].equals("targetFirmware")) return targetFirmware();
		if (s.length < 3) return notFound();
		String id = s[2];
		JsonObject thermostat = findById(account.getAsJsonArray("thermostats"), id);

		// A new thermostat being set up is not in the account yet: it asks for a key and a URL.
		if (s.length == 4 && get && (s[3].equals("authKey") || s[3].equals("cloudUrl"))) {
			if (thermostat == null && findThermostat(id) != null) return error(403, "Thermostat belongs to another account");
			JsonObject reply = new JsonObject();
			if (s[3].equals("authKey")) {
				String key = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
				authKeys.put(id, key);
				authKeyOwners.put(id, string(account, "emailAddress"));
				reply.addProperty("value", key);
			} else {
				reply.addProperty("value", getBaseUrl() + "/thermostat/checkin");
			}
			return json(reply);
		}
		if (thermostat == null) return error(403, "Thermostat not in this account");

		if (s.length == 3 && post) {
			JsonObject changes = object(body);
			merge(thermostat, changes);
			syncAwayTemps(thermostat, changes);
			// Smart shift runs while the thermostat follows its smart-shift schedule.
			if (changes.has("scheduleId") && thermostat.has("smartShiftId")) {
				thermostat.addProperty("smartShift", changes.get("scheduleId").getAsInt() == thermostat.get("smartShiftId").getAsInt());
			}
			return ok();
		}
		if (s.length == 3 && method.equals("DELETE")) {
			account.getAsJsonArray("thermostats").remove(thermostat);
			authKeys.remove(id);
			authKeyOwners.remove(id);
			return ok();
		}
		if (s.length == 4 && get && s[3].equals("targetMode")) {
			if (query.get("ambientTemperature") == null) return error(400, "ambientTemperature is required");
			double ambient = Double.parseDouble(query.get("ambientTemperature"));
			double heat = number(thermostat, "t_heat", 68);
			double cool = number(thermostat, "t_cool", 76);
			JsonObject reply = new JsonObject();
			// Below the middle of the two setpoints the house needs heat, above it cooling.
			reply.addProperty("tmode", ambient <= (heat + cool) / 2 ? "HEAT" : "COOL");
			return json(reply);
		}
		if (s.length == 4 && post && s[3].equals("hvacSettings")) {
			thermostat.add("hvacSettings", object(body));
			return ok();
		}
		if (s.length == 5 && post && s[3].equals("dr")) {
			double eventId = Double.parseDouble(s[4]);
			for (String key : new String[] { "activeDr", "nextDr" }) {
				JsonObject event = thermostat.getAsJsonObject(key);
				if (event != null && event.has("eventId") && event.get("eventId").getAsDouble() == eventId) {
					merge(event, object(body));
					return ok();
				}
			}
			return notFound();
		}
		return notFound();
	}

	/**
	 * The away setpoint of a mode is held twice: schedulePerDay.MODE.awayTemp and
	 * schedule.schedules.MODE.awayTemp (which the app reads last). A post of either sets both.
	 */
	private static void syncAwayTemps(JsonObject thermostat, JsonObject changes) {
		JsonObject perDay = thermostat.getAsJsonObject("schedulePerDay");
		JsonObject changedSchedule = changes.getAsJsonObject("schedule");
		JsonObject changedSchedules = changedSchedule == null ? null : changedSchedule.getAsJsonObject("schedules");
		for (String mode : SCHEDULE_MODES) {
			if (changes.has("schedulePerDay") && perDay != null && perDay.has(mode) && perDay.getAsJsonObject(mode).has("awayTemp")) {
				JsonObject schedules = child(child(thermostat, "schedule"), "schedules");
				child(schedules, mode).add("awayTemp", perDay.getAsJsonObject(mode).get("awayTemp"));
			}
			if (changedSchedules != null && changedSchedules.has(mode) && changedSchedules.getAsJsonObject(mode).has("awayTemp")
					&& perDay != null && perDay.has(mode)) {
				perDay.getAsJsonObject(mode).add("awayTemp", changedSchedules.getAsJsonObject(mode).get("awayTemp"));
			}
		}
	}

	private Reply targetFirmware() {
		JsonObject firmware = state.getAsJsonObject("targetFirmware");
		String version = string(firmware, "flash_version");
		JsonObject reply = new JsonObject();
		reply.addProperty("flash_version", version);
		reply.addProperty("notify", bool(firmware, "notify", false));
		reply.addProperty("flash_path", getBaseUrl() + "/firmware/" + version + "/flash.bin");
		reply.addProperty("ftfs_path", getBaseUrl() + "/firmware/" + version + "/ftfs.bin");
		return json(reply);
	}

	/** The images of the target version: the first line is the version they carry. */
	private Reply firmwareFile(String version, String file) {
		if (!version.equals(string(state.getAsJsonObject("targetFirmware"), "flash_version"))) return notFound();
		String text;
		if (file.equals("flash.bin")) {
			text = version + "\nflash image\n";
		} else if (file.equals("ftfs.bin")) {
			text = version + "\nfile system image\n";
		} else {
			return notFound();
		}
		return new Reply(200, "application/octet-stream", text.getBytes(StandardCharsets.US_ASCII));
	}

	private Reply searchContractor(String phoneNumber) {
		String digits = phoneNumber == null ? "" : phoneNumber.replaceAll("[^0-9]", "");
		for (JsonElement c : state.getAsJsonArray("contractors")) {
			JsonObject contractor = c.getAsJsonObject();
			if (!digits.isEmpty() && digits.equals(string(contractor, "phoneNumber").replaceAll("[^0-9]", ""))) {
				return json(contractor);
			}
		}
		return notFound();
	}

	/** The account's dealer logo: a PNG of one solid colour. */
	private static Reply brandedLogo(JsonObject account) throws IOException {
		JsonObject logo = account.getAsJsonObject("brandedLogo");
		if (logo == null) return notFound();
		BufferedImage image = new BufferedImage((int) number(logo, "width", 240), (int) number(logo, "height", 80), BufferedImage.TYPE_INT_RGB);
		int rgb = Color.decode(string(logo, "color")).getRGB();
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return new Reply(200, "image/png", png.toByteArray());
	}

	/**
	 * The runtime page of a thermostat of the signed-in account (X-Mobile-Auth) for one day
	 * (query uuid, locationId, date): the heating and cooling minutes the thermostat's "runtime"
	 * records hold for that day (yyyy-MM-dd), or a note that the day has none. Its script tells the
	 * app's "Android" interface which day it shows.
	 */
	private Reply runtimePage(JsonObject account, Map<String, String> query) {
		if (account == null) return error(401, "Authentication required");
		JsonObject thermostat = findById(account.getAsJsonArray("thermostats"), query.get("uuid"));
		if (thermostat == null) return notFound();
		JsonObject location = findById(account.getAsJsonArray("locations"), query.get("locationId"));
		String date = query.get("date") == null ? "" : query.get("date").replaceAll("[^0-9-]", "");
		JsonObject runtime = thermostat.getAsJsonObject("runtime");
		JsonObject day = runtime == null ? null : runtime.getAsJsonObject(date);
		String figures = day == null ? "<p>No heating or cooling runtime recorded for this day.</p>\n"
				: "<p>Heating: " + hoursAndMinutes(number(day, "heatMinutes", 0)) + "</p>"
				+ "<p>Cooling: " + hoursAndMinutes(number(day, "coolMinutes", 0)) + "</p>\n";
		String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>Runtime</title></head>\n<body>"
				+ "<h1>" + escapeHtml(string(thermostat, "name")) + "</h1>"
				+ (location == null ? "" : "<p>" + escapeHtml(string(location, "name")) + "</p>")
				+ "<h2>" + date + "</h2>" + figures
				+ "<script>if (window.Android) { Android.call('date', '" + date + "'); }</script>\n</body></html>\n";
		return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	private static String hoursAndMinutes(double minutes) {
		return (int) minutes / 60 + " h " + (int) minutes % 60 + " min";
	}

	/**
	 * The page of the account's program offer (needs X-Mobile-Auth): the sign-up form
	 * "webview-apply-now", then (step=apply) the enrollment form "webview-form", then (step=submit,
	 * which enrolls the account) the confirmation. The forms are GET forms back to this page.
	 */
	private Reply offerPage(JsonObject account, Map<String, String> query) {
		if (account == null) return error(401, "Authentication required");
		JsonObject offer = account.getAsJsonObject("programOffer");
		String programId = query.get("programId");
		if (offer == null || programId == null || !programId.equals(string(offer, "programId"))) return notFound();
		boolean apply = "apply".equals(query.get("step"));
		if ("submit".equals(query.get("step"))) offer.addProperty("enrolled", true);
		String body = bool(offer, "enrolled", false) ? "<p>You are enrolled in this program.</p>"
				: "<form id=\"" + (apply ? "webview-form" : "webview-apply-now") + "\" action=\"offer.html\">"
				+ "<input type=\"hidden\" name=\"programId\" value=\"" + escapeHtml(programId) + "\">"
				+ "<input type=\"hidden\" name=\"step\" value=\"" + (apply ? "submit" : "apply") + "\"></form>";
		String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>Program offer</title></head>\n<body>"
				+ "<h1>" + escapeHtml(programId) + "</h1>" + body + "</body></html>\n";
		return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	private static String escapeHtml(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static Reply supportPage() {
		return page("Support", "Help with your thermostats and your account.");
	}

	/** The pages the theme links to on the service (support, privacy policy, terms). */
	private static Reply page(String title, String text) {
		String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>\n"
				+ "<body><h1>" + title + "</h1><p>" + text + "</p></body></html>\n";
		return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	// ----------------------------------------------------------------------------------
	// State helpers
	// ----------------------------------------------------------------------------------

	private JsonObject findAccount(String emailAddress) {
		if (emailAddress == null) return null;
		for (JsonElement a : state.getAsJsonArray("accounts")) {
			if (emailAddress.equalsIgnoreCase(string(a.getAsJsonObject(), "emailAddress"))) return a.getAsJsonObject();
		}
		return null;
	}

	private JsonObject findThermostat(String uuid) {
		for (JsonElement account : state.getAsJsonArray("accounts")) {
			JsonObject thermostat = findById(account.getAsJsonObject().getAsJsonArray("thermostats"), uuid);
			if (thermostat != null) return thermostat;
		}
		return null;
	}

	/** A thermostat that has been set up but has not reached the service yet. */
	private static JsonObject addThermostat(JsonObject account, String id, boolean rtcoa) {
		JsonObject thermostat = new JsonObject();
		thermostat.addProperty("id", id);
		thermostat.addProperty("name", id);
		thermostat.add("locationId", account.getAsJsonObject("prefs").get("PREF_LOCATION"));
		thermostat.addProperty("rtcoa", rtcoa);
		thermostat.addProperty("offline", true);
		account.getAsJsonArray("thermostats").add(thermostat);
		return thermostat;
	}

	private static JsonObject findById(JsonArray array, String id) {
		if (array == null || id == null) return null;
		for (JsonElement e : array) {
			if (id.equals(string(e.getAsJsonObject(), "id"))) return e.getAsJsonObject();
		}
		return null;
	}

	/** Objects merge key by key; any other value replaces the stored one. */
	private static void merge(JsonObject target, JsonObject changes) {
		for (Map.Entry<String, JsonElement> entry : changes.entrySet()) {
			JsonElement old = target.get(entry.getKey());
			if (old != null && old.isJsonObject() && entry.getValue().isJsonObject()) {
				merge(old.getAsJsonObject(), entry.getValue().getAsJsonObject());
			} else {
				target.add(entry.getKey(), entry.getValue().deepCopy());
			}
		}
	}

	private static JsonObject child(JsonObject parent, String key) {
		if (!parent.has(key) || !parent.get(key).isJsonObject()) parent.add(key, new JsonObject());
		return parent.getAsJsonObject(key);
	}

	private static JsonObject object(String body) {
		if (body.trim().isEmpty()) return new JsonObject();
		return JsonParser.parseString(body).getAsJsonObject();
	}

	private static String string(JsonObject json, String key) {
		JsonElement value = json.get(key);
		return value == null || value.isJsonNull() ? null : value.getAsString();
	}

	private static boolean bool(JsonObject json, String key, boolean fallback) {
		JsonElement value = json.get(key);
		return value == null || value.isJsonNull() ? fallback : value.getAsBoolean();
	}

	private static double number(JsonObject json, String key, double fallback) {
		JsonElement value = json.get(key);
		return value == null || value.isJsonNull() ? fallback : value.getAsDouble();
	}

	private static Map<String, String> parseForm(String encoded) {
		Map<String, String> form = new HashMap<String, String>();
		if (encoded == null || encoded.isEmpty()) return form;
		for (String pair : encoded.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return form;
	}
}

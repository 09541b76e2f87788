/*
 * Stand-in for a thermostat device's LAN API (the calls of services/ThermostatApi): a plain HTTP
 * server on loopback with the device state in memory. No device is rebuilt.
 */
package net.lanlatra.stubs.thermostat;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Map;

/**
 * One thermostat on the home network, answering on 127.0.0.1 and its own port.
 * <p>
 * Endpoints: GET/POST {@code /tstat} (a POST merges the posted keys), GET {@code /tstat/hvac_settings},
 * GET {@code /sys}, GET {@code /sys/info}, GET/POST {@code /sys/name}, GET
 * {@code /sys/diag/stats/history} and {@code /sys/diag/stats/live} (string values), GET/POST
 * {@code /cloud} (a POST that leaves it enabled with a URL and an auth key reports to that URL,
 * see {@link #checkIn()}), POST {@code /sys/firmware} and {@code /sys/update-fw/} (flash image),
 * POST {@code /sys/filesystem} and {@code /sys/update-fs/} (file system image), POST
 * {@code /sys/command} {@code {"command":"reboot"}} and POST {@code /sys/cmd/} {@code command=reboot}.
 * Successful posts answer {@code {"success": 0}}.
 * <p>
 * Firmware: the flash image's text (its first line, trimmed) is the version it carries, so a
 * firmware file whose content is {@code 1.2.3} makes the device report {@code fw_version} 1.2.3
 * after the reboot that follows its upload. A reboot with no upload keeps the version.
 */
public class ThermostatDevice {

	private static final Gson GSON = new Gson();

	private final String uuid;
	private String name;
	private String firmwareVersion;
	private final JsonObject tstat = new JsonObject();
	private final JsonObject cloud = new JsonObject();
	private final JsonObject hvacSettings = new JsonObject();

	private byte[] uploadedFlash;
	private byte[] uploadedFilesystem;
	private int rebootCount;
	private long bootMillis = System.currentTimeMillis();

	private HttpServer server;

	public ThermostatDevice(String uuid, String name) {
		this(uuid, name, "1.04.84");
	}

	public ThermostatDevice(String uuid, String name, String firmwareVersion) {
		this.uuid = uuid;
		this.name = name;
		this.firmwareVersion = firmwareVersion;
		tstat.addProperty("temp", 72.5);
		tstat.addProperty("tmode", 1);
		tstat.addProperty("fmode", 0);
		tstat.addProperty("override", 0);
		tstat.addProperty("hold", 0);
		tstat.addProperty("t_heat", 68.0);
		tstat.addProperty("t_cool", 76.0);
		cloud.addProperty("url", "");
		cloud.addProperty("authkey", "");
		cloud.addProperty("interval", 300);
		cloud.addProperty("status", 0);
		cloud.addProperty("enabled", 1);
		// Opaque to the app: it forwards the object to the cloud as it is.
		hvacSettings.addProperty("heat_stages", 1);
		hvacSettings.addProperty("cool_stages", 1);
		hvacSettings.addProperty("fan_type", 1);
		hvacSettings.addProperty("auto_mode", 1);
	}

	/** Starts the HTTP server on 127.0.0.1 and a free port. */
	public ThermostatDevice start() throws IOException {
		return start(0);
	}

	/** Starts the HTTP server on 127.0.0.1 and the given port (0 picks a free one). */
	public ThermostatDevice start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
		return this;
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	public boolean isRunning() {
		return server != null;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** "127.0.0.1:PORT", the form ThermostatApi takes as the thermostat's ip. */
	public String getAddress() {
		return "127.0.0.1:" + getPort();
	}

	public String getUuid() {
		return uuid;
	}

	public synchronized String getName() {
		return name;
	}

	public synchronized void setName(String name) {
		this.name = name;
	}

	public synchronized String getFirmwareVersion() {
		return firmwareVersion;
	}

	public synchronized void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}

	/** A copy of the stored /tstat fields (without the derived tstate, fstate and time). */
	public synchronized JsonObject getTstat() {
		return tstat.deepCopy();
	}

	/** Sets one /tstat field (a Number, String or Boolean). */
	public synchronized void setTstat(String key, Object value) {
		tstat.add(key, GSON.toJsonTree(value));
	}

	public synchronized JsonObject getCloud() {
		return cloud.deepCopy();
	}

	/** Sets one /cloud field (a Number, String or Boolean). */
	public synchronized void setCloud(String key, Object value) {
		cloud.add(key, GSON.toJsonTree(value));
	}

	public synchronized JsonObject getHvacSettings() {
		return hvacSettings.deepCopy();
	}

	public synchronized byte[] getUploadedFlash() {
		return uploadedFlash;
	}

	public synchronized byte[] getUploadedFilesystem() {
		return uploadedFilesystem;
	}

	public synchronized int getRebootCount() {
		return rebootCount;
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			byte[] body = exchange.getRequestBody().readAllBytes();
			String path = exchange.getRequestURI().getPath();
			if (path.length() > 1 && path.endsWith("/")) {
				path = path.substring(0, path.length() - 1);
			}
			String method = exchange.getRequestMethod();
			Object reply;
			synchronized (this) {
				reply = answer(method, path, body);
			}
			if (reply instanceof Integer) {
				JsonObject error = new JsonObject();
				error.addProperty("error", (Integer) reply == 404 ? "Not found: " + method + " " + path : "Bad request");
				send(exchange, (Integer) reply, error);
			} else {
				send(exchange, 200, (JsonObject) reply);
			}
		} finally {
			exchange.close();
		}
	}

	/** The reply object, or an Integer status for an error. Called holding the lock. */
	private Object answer(String method, String path, byte[] body) {
		boolean get = "GET".equals(method);
		boolean post = "POST".equals(method);
		if (get && path.equals("/tstat")) {
			return tstatReply();
		} else if (post && path.equals("/tstat")) {
			JsonObject posted = parse(body);
			if (posted == null) return 400;
			for (Map.Entry<String, JsonElement> entry : posted.entrySet()) {
				tstat.add(entry.getKey(), entry.getValue());
			}
			return success();
		} else if (get && path.equals("/tstat/hvac_settings")) {
			return hvacSettings.deepCopy();
		} else if (get && (path.equals("/sys") || path.equals("/sys/info"))) {
			JsonObject sys = new JsonObject();
			sys.addProperty("uuid", uuid);
			sys.addProperty("api_version", 1);
			sys.addProperty("fw_version", firmwareVersion);
			return sys;
		} else if (get && path.equals("/sys/name")) {
			JsonObject reply = new JsonObject();
			reply.addProperty("name", name);
			return reply;
		} else if (post && path.equals("/sys/name")) {
			JsonObject posted = parse(body);
			if (posted == null || !posted.has("name")) return 400;
			name = posted.get("name").getAsString();
			return success();
		} else if (get && path.equals("/sys/diag/stats/history")) {
			JsonObject history = new JsonObject();
			history.addProperty("boots", String.valueOf(rebootCount + 1));
			history.addProperty("firmware_uploads", String.valueOf(uploadedFlash == null ? 0 : 1));
			history.addProperty("cloud_status", cloud.get("status").getAsString());
			return history;
		} else if (get && path.equals("/sys/diag/stats/live")) {
			JsonObject live = new JsonObject();
			live.addProperty("uptime", String.valueOf((System.currentTimeMillis() - bootMillis) / 1000));
			live.addProperty("fw_version", firmwareVersion);
			live.addProperty("tstate", tstatReply().get("tstate").getAsString());
			return live;
		} else if (get && path.equals("/cloud")) {
			return cloud.deepCopy();
		} else if (post && path.equals("/cloud")) {
			JsonObject posted = parse(body);
			if (posted == null) return 400;
			for (Map.Entry<String, JsonElement> entry : posted.entrySet()) {
				cloud.add(entry.getKey(), entry.getValue());
			}
			cloud.addProperty("status", checkIn());
			return success();
		} else if (post && (path.equals("/sys/firmware") || path.equals("/sys/update-fw"))) {
			uploadedFlash = body;
			return success();
		} else if (post && (path.equals("/sys/filesystem") || path.equals("/sys/update-fs"))) {
			uploadedFilesystem = body;
			return success();
		} else if (post && path.equals("/sys/command")) {
			JsonObject posted = parse(body);
			if (posted == null || !posted.has("command") || !"reboot".equals(posted.get("command").getAsString())) return 400;
			reboot();
			return success();
		} else if (post && path.equals("/sys/cmd")) {
			if (!"command=reboot".equals(new String(body, StandardCharsets.UTF_8).trim())) return 400;
			reboot();
			return success();
		}
		return 404;
	}

	/**
	 * Once enabled with a URL and an auth key, the thermostat reports to that URL (the cloud
	 * stand-in's check-in) with its uuid and key. Status 1 when the cloud accepts them, 2 when it
	 * refuses the key, 3 when it cannot be reached, 0 while it has no URL or key.
	 */
	private int checkIn() {
		String url = cloud.get("url").getAsString();
		String authKey = cloud.get("authkey").getAsString();
		if (cloud.get("enabled").getAsInt() != 1 || url.isEmpty() || authKey.isEmpty()) return 0;
		JsonObject report = new JsonObject();
		report.addProperty("uuid", uuid);
		report.addProperty("authkey", authKey);
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.getOutputStream().write(report.toString().getBytes(StandardCharsets.UTF_8));
			int code = connection.getResponseCode();
			connection.disconnect();
			return code == 200 ? 1 : code == 403 ? 2 : 3;
		} catch (IOException e) {
			return 3;
		}
	}

	/** A reboot applies an uploaded flash image: its first text line is the new firmware version. */
	private void reboot() {
		if (uploadedFlash != null) {
			String text = new String(uploadedFlash, StandardCharsets.UTF_8).trim();
			int end = text.indexOf('\n');
			firmwareVersion = (end < 0 ? text : text.substring(0, end)).trim();
			uploadedFlash = null;
			uploadedFilesystem = null;
		}
		rebootCount++;
		bootMillis = System.currentTimeMillis();
	}

	/** The stored fields plus the running state and the device clock. */
	private JsonObject tstatReply() {
		JsonObject reply = tstat.deepCopy();
		double temp = tstat.get("temp").getAsDouble();
		int mode = tstat.get("tmode").getAsInt();
		boolean heat = (mode == 1 || mode == 3 || mode == 4) && temp < tstat.get("t_heat").getAsDouble();
		boolean cool = (mode == 2 || mode == 3) && temp > tstat.get("t_cool").getAsDouble();
		int tstate = heat ? 1 : cool ? 2 : 0;
		reply.addProperty("tstate", tstate);
		reply.addProperty("fstate", tstate != 0 || tstat.get("fmode").getAsInt() == 2 ? 1 : 0);
		Calendar now = Calendar.getInstance();
		JsonObject time = new JsonObject();
		time.addProperty("day", (now.get(Calendar.DAY_OF_WEEK) + 5) % 7);
		time.addProperty("hour", now.get(Calendar.HOUR_OF_DAY));
		time.addProperty("minute", now.get(Calendar.MINUTE));
		reply.add("time", time);
		return reply;
	}

	private static JsonObject success() {
		JsonObject reply = new JsonObject();
		reply.addProperty("success", 0);
		return reply;
	}

	private static JsonObject parse(byte[] body) {
		try {
			JsonElement element = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
			return element.isJsonObject() ? element.getAsJsonObject() : null;
		} catch (JsonParseException e) {
			return null;
		}
	}

	private static void send(HttpExchange exchange, int status, JsonObject reply) throws IOException {
		byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}

/*
 * Stand-in for the access point of a Lux KONO thermostat (the HTTP calls of lux/LuxApClient) on
 * 127.0.0.1:80, the address the app takes from the phone's DHCP gateway. No device is rebuilt.
 */
package net.lanlatra.stubs.lux;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * GET {@code /sys} answers {@code {"mac": "A0:B1:..."}}; GET {@code /sys/scan} answers
 * {@code {"networks": [[ssid, rssi, security, channel], ...]}}; POST {@code /sys/network}
 * {@code {"wmode": 1, "sta": {"ssid", "security", "passphrase", "dhcp"}}} answers
 * {@code {"success": 0, "error": 0}} when it joins that network and {@code "error": -1} when the
 * network is not in range or the passphrase is wrong; POST {@code /uart/ioctl}
 * {@code {"apMode": "exit"}} leaves access-point mode. Security codes: 1 none, 2 WEP, 3 WPA,
 * 4 WPA2, 5 WPA/WPA2, 6 unknown.
 */
public class KonoAccessPoint extends LuxThermostat {

	private HttpServer server;

	public KonoAccessPoint(byte[] mac, String cloudBaseUrl) {
		super(mac, cloudBaseUrl);
	}

	/** Answers on 127.0.0.1:80. */
	public KonoAccessPoint start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
		server.createContext("/", this::handle);
		server.start();
		return this;
	}

	@Override
	public void stop() {
		super.stop();
		if (server != null) server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		boolean post = "POST".equals(exchange.getRequestMethod());
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		JsonObject reply = new JsonObject();
		int status = 200;
		if (!post && path.equals("/sys")) {
			StringBuilder text = new StringBuilder();
			for (byte b : mac) text.append(text.length() == 0 ? "" : ":").append(String.format("%02X", b));
			reply.addProperty("mac", text.toString());
		} else if (!post && path.equals("/sys/scan")) {
			JsonArray list = new JsonArray();
			for (Network network : visibleNetworks()) {
				JsonArray entry = new JsonArray();
				entry.add(network.ssid);
				entry.add(-60);
				entry.add(network.security);
				entry.add(6);
				list.add(entry);
			}
			reply.add("networks", list);
		} else if (post && path.equals("/sys/network")) {
			JsonObject sta = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("sta");
			String password = sta.get("passphrase").isJsonNull() ? null : sta.get("passphrase").getAsString();
			reply.addProperty("success", 0);
			reply.addProperty("error", configure(sta.get("ssid").getAsString(), password) ? 0 : -1);
		} else if (post && path.equals("/uart/ioctl")) {
			if ("exit".equals(JsonParser.parseString(body).getAsJsonObject().get("apMode").getAsString())) leaveApMode();
			reply.addProperty("success", 0);
		} else {
			status = 404;
			reply.addProperty("error", "Not found: " + path);
		}
		byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}

/*
 * Stand-in for the discovery replies of the thermostat devices' LAN API (the UDP exchange of
 * services/ThermostatApi.discoverAddresses), on loopback. No device is rebuilt.
 */
package net.lanlatra.stubs.thermostat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Answers the app's discovery request ("TYPE: WM-DISCOVER ... SERVICES: com.rtcoa.tstat*") on a UDP
 * socket at 127.0.0.1 with one reply per registered, running {@link ThermostatDevice}, each holding
 * {@code LOCATION: http://127.0.0.1:PORT/tstat/}. The app sends to the system properties
 * {@code thermostat.discovery.host} and {@code thermostat.discovery.port}
 * ({@link #setDiscoveryProperties()} sets them to this responder).
 */
public class DiscoveryResponder {

	/** The cloud's mode names in the order of the app's ThermostatMode and FanMode (the device takes ordinals). */
	private static final List<String> MODES = Arrays.asList("OFF", "HEAT", "COOL", "AUTO", "EMERGENCY_HEAT");
	private static final List<String> FAN_MODES = Arrays.asList("AUTO", "CIRCULATE", "ON");

	private final List<ThermostatDevice> devices = new CopyOnWriteArrayList<>();
	private DatagramSocket socket;

	public DiscoveryResponder add(ThermostatDevice device) {
		devices.add(device);
		return this;
	}

	public void remove(ThermostatDevice device) {
		devices.remove(device);
	}

	public List<ThermostatDevice> getDevices() {
		return devices;
	}

	/** Starts answering on 127.0.0.1 and a free port. */
	public DiscoveryResponder start() throws IOException {
		return start(0);
	}

	/** Starts answering on 127.0.0.1 and the given port (0 picks a free one). */
	public DiscoveryResponder start(int port) throws IOException {
		socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		final DatagramSocket s = socket;
		Thread thread = new Thread(() -> serve(s), "thermostat-discovery");
		thread.setDaemon(true);
		thread.start();
		return this;
	}

	public void stop() {
		if (socket != null) {
			socket.close();
			socket = null;
		}
	}

	public int getPort() {
		return socket.getLocalPort();
	}

	/** Points the app's discovery at this responder. */
	public void setDiscoveryProperties() {
		System.setProperty("thermostat.discovery.host", "127.0.0.1");
		System.setProperty("thermostat.discovery.port", String.valueOf(getPort()));
	}

	private void serve(DatagramSocket s) {
		byte[] buf = new byte[1024];
		while (!s.isClosed()) {
			try {
				DatagramPacket request = new DatagramPacket(buf, buf.length);
				s.receive(request);
				String text = new String(request.getData(), 0, request.getLength(), StandardCharsets.UTF_8);
				if (!text.contains("WM-DISCOVER") || !text.contains("com.rtcoa.tstat")) {
					continue;
				}
				for (ThermostatDevice device : devices) {
					if (!device.isRunning()) {
						continue;
					}
					String reply = "TYPE: WM-NOTIFY\r\nVERSION: 1.0\r\n\r\nSERVICE: com.rtcoa.tstat:1.0\r\n\r\n"
							+ "LOCATION: http://" + device.getAddress() + "/tstat/\r\n\r\n";
					byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
					s.send(new DatagramPacket(bytes, bytes.length, request.getSocketAddress()));
				}
			} catch (IOException e) {
				// the socket was closed by stop(), or one send failed
			}
		}
	}

	/**
	 * Starts one device per thermostat of the cloud stand-in's seed (or per uuid given) and a
	 * responder that knows them all.
	 */
	public static DiscoveryResponder startSeeded(String... uuids) throws IOException {
		DiscoveryResponder responder = new DiscoveryResponder();
		if (uuids.length > 0) {
			for (String uuid : uuids) {
				responder.add(new ThermostatDevice(uuid, uuid).start());
			}
		} else {
			for (JsonObject seed : readSeedThermostats()) {
				responder.add(seeded(seed).start());
			}
		}
		return responder.start(Integer.getInteger("thermostat.discovery.port", 0));
	}

	/** A device holding a seeded thermostat's uuid, name and settings (modes by ordinal). */
	private static ThermostatDevice seeded(JsonObject seed) {
		String uuid = seed.has("id") ? seed.get("id").getAsString() : seed.get("uuid").getAsString();
		String name = seed.has("name") ? seed.get("name").getAsString() : uuid;
		ThermostatDevice device = seed.has("fw_version")
				? new ThermostatDevice(uuid, name, seed.get("fw_version").getAsString())
				: new ThermostatDevice(uuid, name);
		for (String key : new String[] { "temp", "t_heat", "t_cool", "hold", "override" }) {
			if (seed.has(key) && seed.get(key).isJsonPrimitive()) {
				device.setTstat(key, seed.get(key).getAsNumber());
			}
		}
		if (seed.has("tmode")) {
			JsonElement mode = seed.get("tmode");
			device.setTstat("tmode", mode.getAsJsonPrimitive().isNumber() ? mode.getAsInt()
					: MODES.indexOf(mode.getAsString()));
		}
		if (seed.has("fmode")) {
			JsonElement mode = seed.get("fmode");
			device.setTstat("fmode", mode.getAsJsonPrimitive().isNumber() ? mode.getAsInt()
					: FAN_MODES.indexOf(mode.getAsString()));
		}
		return device;
	}

	/** The thermostat objects of cloud-seed.json (class path, else stubs/test/resources). */
	private static List<JsonObject> readSeedThermostats() throws IOException {
		JsonElement root;
		InputStream in = DiscoveryResponder.class.getResourceAsStream("/cloud-seed.json");
		if (in != null) {
			try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
				root = JsonParser.parseReader(reader);
			}
		} else {
			Path file = Paths.get("stubs/test/resources/cloud-seed.json");
			root = JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
		}
		List<JsonObject> thermostats = new ArrayList<>();
		collectThermostats(root, thermostats);
		return thermostats;
	}

	/** Every object inside an array named "thermostats", at any depth. */
	private static void collectThermostats(JsonElement element, List<JsonObject> out) {
		if (element.isJsonArray()) {
			for (JsonElement item : element.getAsJsonArray()) {
				collectThermostats(item, out);
			}
		} else if (element.isJsonObject()) {
			for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
				if (entry.getKey().equals("thermostats") && entry.getValue().isJsonArray()) {
					for (JsonElement item : (JsonArray) entry.getValue()) {
						if (item.isJsonObject()) out.add(item.getAsJsonObject());
					}
				} else {
					collectThermostats(entry.getValue(), out);
				}
			}
		}
	}

	/** The start command: the seeded thermostats (or the uuids given) and the responder. */
	public static void main(String[] args) throws IOException {
		DiscoveryResponder responder = startSeeded(args);
		for (ThermostatDevice device : responder.getDevices()) {
			System.out.println("thermostat " + device.getUuid() + " \"" + device.getName() + "\" at " + device.getAddress());
		}
		System.out.println("discovery at 127.0.0.1:" + responder.getPort()
				+ " (-Dthermostat.discovery.host=127.0.0.1 -Dthermostat.discovery.port=" + responder.getPort() + ")");
	}
}

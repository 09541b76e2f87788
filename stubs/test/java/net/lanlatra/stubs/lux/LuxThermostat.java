/*
 * Stand-in for what the two Lux thermostat access points (GEO, KONO) have in common: the
 * thermostat's MAC, the home networks it can see, the one it is told to join, and its reports to
 * the cloud once it has left access-point mode on that network. No device is rebuilt.
 */
package net.lanlatra.stubs.lux;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * One Lux thermostat in access-point mode. Networks are added with the security code its own
 * access point reports; {@link #configure} joins one when it is in range and the passphrase
 * matches (an open network takes none). On leaving access-point mode a thermostat that has
 * joined reports to the cloud stand-in's check-in ({@code {"uuid": MAC}}) every second, as the
 * new thermostat, until {@link #stop()}.
 */
public abstract class LuxThermostat {

	/**
	 * A home network in range: SSID, security code as the access point reports it, passphrase. A
	 * hidden one is left out of scans but can be joined by name.
	 */
	public static final class Network {
		public final String ssid;
		public final int security;
		public final String password;
		public final boolean hidden;

		Network(String ssid, int security, String password, boolean hidden) {
			this.ssid = ssid;
			this.security = security;
			this.password = password;
			this.hidden = hidden;
		}
	}

	/** Six bytes; reported as lowercase hex without separators by the app. */
	protected final byte[] mac;
	private final String cloudBaseUrl;
	protected final List<Network> networks = new ArrayList<>();
	private volatile Network joined;
	private volatile Thread reporter;

	protected LuxThermostat(byte[] mac, String cloudBaseUrl) {
		this.mac = mac;
		this.cloudBaseUrl = cloudBaseUrl;
	}

	public LuxThermostat addNetwork(String ssid, int security, String password) {
		networks.add(new Network(ssid, security, password, false));
		return this;
	}

	public LuxThermostat addHiddenNetwork(String ssid, int security, String password) {
		networks.add(new Network(ssid, security, password, true));
		return this;
	}

	/** The networks a scan shows. */
	protected List<Network> visibleNetworks() {
		List<Network> visible = new ArrayList<>();
		for (Network network : networks) {
			if (!network.hidden) visible.add(network);
		}
		return visible;
	}

	/** The MAC as the cloud knows the thermostat: lowercase hex, no separators. */
	public String getMac() {
		StringBuilder hex = new StringBuilder();
		for (byte b : mac) hex.append(String.format("%02x", b));
		return hex.toString();
	}

	/** The network it was told to join, or null. */
	public Network getJoined() {
		return joined;
	}

	protected synchronized boolean configure(String ssid, String password) {
		for (Network network : networks) {
			String expected = network.password == null ? "" : network.password;
			if (network.ssid.equals(ssid) && expected.equals(password == null ? "" : password)) {
				joined = network;
				return true;
			}
		}
		return false;
	}

	/** Leaves access-point mode: with a joined network it starts reporting to the cloud. */
	protected synchronized void leaveApMode() {
		if (joined == null || reporter != null) return;
		Thread thread = new Thread(this::report, "lux-thermostat-" + getMac());
		thread.setDaemon(true);
		reporter = thread;
		thread.start();
	}

	private void report() {
		byte[] body = ("{\"uuid\":\"" + getMac() + "\"}").getBytes(StandardCharsets.UTF_8);
		while (reporter == Thread.currentThread()) {
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(cloudBaseUrl + "/thermostat/checkin").openConnection();
				connection.setConnectTimeout(5000);
				connection.setReadTimeout(5000);
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.getOutputStream().write(body);
				connection.getResponseCode();
				connection.disconnect();
			} catch (IOException e) {
				// the cloud is not reachable now; the next report tries again
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** Stops answering and reporting. */
	public void stop() {
		Thread thread = reporter;
		reporter = null;
		if (thread != null) thread.interrupt();
	}
}

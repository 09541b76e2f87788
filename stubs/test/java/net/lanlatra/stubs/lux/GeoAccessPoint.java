/*
 * Stand-in for the access point of a Lux GEO thermostat (the TCP frames of lux/WifiThermostatClient)
 * on a loopback port, reached through the settings lux.geo.host and lux.geo.port. No device is
 * rebuilt.
 */
package net.lanlatra.stubs.lux;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/**
 * Frames are {@code 55 lenLSB lenMSB cmd arg data... checksum}; the length covers cmd, arg and data
 * and the checksum is the low byte of the sum of the length bytes and the body. On connect the
 * thermostat greets with {@code 01 05 00 0F}. It answers GET_MAC (05 03) with its MAC, GET_LIST
 * (01 0c) with {@code [count][32-byte SSID, SSID length, security, RSSI]...}, CONFIGURE (01 01)
 * {@code [wpa mode][security][ssid]0[user]0[password]0} with {@code 00 00 status} (0 joined, 1
 * refused) and STOP (01 03) with {@code 00 00 00}, then closes the connection and leaves
 * access-point mode. A frame with a wrong checksum gets no answer. Security codes: 0 none, 1 WEP,
 * 2 WPA, 3 WPA2.
 */
public class GeoAccessPoint extends LuxThermostat {

	private ServerSocket server;

	public GeoAccessPoint(byte[] mac, String cloudBaseUrl) {
		super(mac, cloudBaseUrl);
	}

	/** Listens on 127.0.0.1 and a free port, and points the app's lux.geo.* settings at it. */
	public GeoAccessPoint start() throws IOException {
		server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		System.setProperty("lux.geo.host", "127.0.0.1");
		System.setProperty("lux.geo.port", String.valueOf(server.getLocalPort()));
		Thread thread = new Thread(this::accept, "lux-geo");
		thread.setDaemon(true);
		thread.start();
		return this;
	}

	@Override
	public void stop() {
		super.stop();
		try {
			if (server != null) server.close();
		} catch (IOException e) {
			// already closed
		}
	}

	private void accept() {
		while (!server.isClosed()) {
			try (Socket socket = server.accept()) {
				serve(socket);
			} catch (IOException e) {
				// the client went away, or stop() closed the server
			}
		}
	}

	private void serve(Socket socket) throws IOException {
		DataInputStream in = new DataInputStream(socket.getInputStream());
		OutputStream out = socket.getOutputStream();
		out.write(frame(0x01, 0x05, new byte[] { 0x00, 0x0F }));
		while (true) {
			if (in.read() != 0x55) return;
			int lsb = in.readUnsignedByte();
			int msb = in.readUnsignedByte();
			byte[] body = new byte[lsb | msb << 8];
			in.readFully(body);
			int checksum = in.readUnsignedByte();
			if (body.length < 2 || checksum != (sum(body) + lsb + msb & 0xFF)) continue;
			int cmd = body[0] & 0xFF, arg = body[1] & 0xFF;
			byte[] data = Arrays.copyOfRange(body, 2, body.length);
			if (cmd == 0x05 && arg == 0x03) {
				out.write(frame(cmd, arg, mac));
			} else if (cmd == 0x01 && arg == 0x0c) {
				out.write(frame(cmd, arg, networkList()));
			} else if (cmd == 0x01 && arg == 0x01) {
				String[] fields = new String(data, 2, data.length - 2, StandardCharsets.UTF_8).split("\0", -1);
				boolean joined = fields.length >= 3 && configure(fields[0], fields[2]);
				out.write(frame(cmd, arg, new byte[] { 0, 0, (byte) (joined ? 0 : 1) }));
			} else if (cmd == 0x01 && arg == 0x03) {
				out.write(frame(cmd, arg, new byte[] { 0, 0, 0 }));
				leaveApMode();
				return;
			}
		}
	}

	private byte[] networkList() {
		ByteArrayOutputStream list = new ByteArrayOutputStream();
		List<Network> visible = visibleNetworks();
		list.write(visible.size());
		for (Network network : visible) {
			byte[] ssid = network.ssid.getBytes(StandardCharsets.UTF_8);
			list.write(Arrays.copyOf(ssid, 32), 0, 32);
			list.write(ssid.length);
			list.write(network.security);
			list.write(-60);
		}
		return list.toByteArray();
	}

	private static byte[] frame(int cmd, int arg, byte[] data) {
		byte[] body = new byte[data.length + 2];
		body[0] = (byte) cmd;
		body[1] = (byte) arg;
		System.arraycopy(data, 0, body, 2, data.length);
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		frame.write(0x55);
		frame.write(body.length & 0xFF);
		frame.write(body.length >> 8);
		frame.write(body, 0, body.length);
		frame.write(sum(body) + (body.length & 0xFF) + (body.length >> 8));
		return frame.toByteArray();
	}

	private static int sum(byte[] bytes) {
		int sum = 0;
		for (byte b : bytes) sum += b & 0xFF;
		return sum;
	}
}

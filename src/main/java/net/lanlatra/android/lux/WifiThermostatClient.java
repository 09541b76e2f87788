/*
 * Talks to a thermostat over one TCP socket in a framed binary protocol: it reads the MAC address,
 * lists the Wi-Fi networks the device sees and sends it network credentials. Each public call goes
 * through runCommand or runCommandWithPayload, which write a frame and then read a 3-byte header
 * and a checksummed body. readBytes and writeBytes open the socket on first use through
 * connectSocket, which also checks the greeting frame the device sends. The socket field is the
 * only shared state. configureNetwork and stop close it, so a later call reconnects and must
 * receive a new greeting. No method is synchronized.
 */
package net.lanlatra.android.lux;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.lanlatra.android.DebugLog;
import net.lanlatra.android.model.WifiNetwork;
import net.lanlatra.android.model.WifiSecurityType;

public class WifiThermostatClient implements ThermostatApi {
    private final static String TAG = WifiThermostatClient.class.getSimpleName();
    /**
     * A WEP password whose length is in this list is sent as plain text. One whose length is in
     * hexKeyLengths is decoded from hex pairs, so 10 hex characters become 5 bytes.
     */
    private final static List<Integer> asciiKeyLengths = Collections.unmodifiableList(Arrays.asList(5, 13, 16, 29));
    private final static List<Integer> hexKeyLengths = Collections.unmodifiableList(Arrays.asList(10, 26, 32, 58));

    /**
     * Null when no connection is held; set by connectSocket and cleared by closeSocket.
     */
    private Socket socket;

    private Socket connectSocket() {
        if (socket != null && socket.isConnected())
            return socket;

        try {
            // Address and port come from the settings lux.geo.host and lux.geo.port (default
            // 192.168.1.1:1234). The 5000 ms timeout bounds the connect only.
            InetSocketAddress address = new InetSocketAddress(System.getProperty("lux.geo.host", "192.168.1.1"),
                    Integer.getInteger("lux.geo.port", 1234));
            socket = new Socket();
            socket.connect(address, 5000);

            // The 5 s read timeout bounds the wait for the greeting and then for command responses.
            socket.setSoTimeout(5000);
            // The socket is assigned before verifyConnection runs, so the readBytes calls inside
            // it find a connected socket and reuse it rather than trying to open another. A failed
            // check closes the socket and returns null, and every caller treats null as no
            // connection.
            if (!socket.isConnected() || !verifyConnection()) {
                DebugLog.logError(TAG, "Connection failed");
                closeSocket();
                return null;
            }
        } catch (UnknownHostException e) {
            DebugLog.logInfo(TAG, e.toString());
        } catch (IOException e) {
            DebugLog.logInfo(TAG, e.toString());
        }

        return socket;
    }

    @Override
    public void stop() {
        closeSocket();
    }

    private void closeSocket() {
        if (socket != null && !socket.isClosed()) {
            try {
                socket.close();
            } catch (IOException e) {
                DebugLog.logErrorWithException(TAG, "Unable to close thermostat socket connection", e);
            }
            // Clearing the field makes the next connectSocket open a fresh connection instead of
            // reusing a closed socket.
            socket = null;
        }
    }

    /**
     * Returns exactly sizeToRead bytes, or null when no connection can be made or the stream ends
     * first. For example, a 3-byte request may be filled by a 2-byte read and then a 1-byte read.
     * A read timeout throws an IOException, which runCommandWithPayload and verifyConnection
     * catch.
     */
    private byte[] readBytes(int sizeToRead) throws IOException {
        byte[] buffer = null;

        Socket s = connectSocket();
        if (s != null) {
            InputStream istream = s.getInputStream();
            int totalBytesRead = 0;
            buffer = new byte[sizeToRead];
            int stillToRead = sizeToRead;
            int bytesRead;

            // A read returning -1 or 0 ends the loop with bytes still missing, which the check
            // below turns into null.
            while (stillToRead > 0 && ((bytesRead = istream.read(buffer, totalBytesRead, stillToRead)) > 0)) {
                stillToRead -= bytesRead;
                totalBytesRead += bytesRead;
            }

            if (stillToRead > 0) {
                DebugLog.logError(TAG, "Did not finish reading from stream, something bad happened.");
                buffer = null;
            }
        }

        return buffer;
    }

    private void writeBytes(byte[] buffer) throws IOException {
        Socket s = connectSocket();
        // With no connection nothing is written; the read that follows then also fails, so the
        // command yields null.
        if (s != null) {
            OutputStream ostream = s.getOutputStream();
            ostream.write(buffer);
            ostream.flush();
        }
    }

    private void sendCommand(ThermostatCommand command, byte[] payload) throws IOException {
        writeBytes(buildFrame(command.getCode(), command.getArgument(), payload));
    }

    /**
     * With no payload the frame body is just the command and argument, so its length is 2.
     */
    private byte[] runCommand(ThermostatCommand command) {
        return runCommandWithPayload(command, null);
    }

    //
    // Frame format:
    // +-----+---------+---------+---------+----------+----------+----------+
    // | SOF | Len LSB | Len MSB | Command | Argument | Data ... | Checksum |
    // +-----+---------+---------+---------+----------+----------+----------+
    // The frame comprises the SOF byte (0x55) followed by 2 bytes of body length (LSB
    // then MSB), the body and then a checksum byte. The length covers the command,
    // argument and data fields only.
    //
    // The checksum byte is the modulo-256 sum of the two length bytes and all body bytes.
    //
    private byte[] buildFrame(int cmdCode, int arg, byte[] data) {
        // The length counts the command and argument bytes as well as the data, so STOP with its
        // one data byte gives 3.
        byte[] lengthField = encodeLength(data != null ? data.length + 2 : 2);
        // The sum runs over signed bytes in an int; only its low 8 bits are kept when it is cast
        // below. For STOP with data 0xFF: 3+0+1+3+(-1)=6, and the frame is 55 03 00 01 03 FF 06.
        int checksum = lengthField[0] + lengthField[1] + cmdCode + arg;
        if (data != null) {
            for (byte b : data) {
                checksum += b;
            }
        }

        // The sizes are SOF, two length bytes, command, argument, the data and the checksum, so a
        // frame without data is 6 bytes.
        int frameSize = 1 + 2 + 1 + 1 + (data != null ? data.length : 0) + 1;
        byte[] bufferToSend = new byte[frameSize];
        bufferToSend[0] = (byte) 0x55;
        bufferToSend[1] = lengthField[0];
        bufferToSend[2] = lengthField[1];
        bufferToSend[3] = (byte) cmdCode;
        bufferToSend[4] = (byte) arg;

        if (data != null) {
            System.arraycopy(data, 0, bufferToSend, 5, data.length);
            bufferToSend[data.length + 5] = (byte) checksum;
        } else {
            bufferToSend[5] = (byte) checksum;
        }
        return bufferToSend;
    }

    /**
     * Only the low 16 bits are kept, so 300 encodes as 0x2C then 0x01, and anything above 65535
     * wraps.
     */
    private byte[] encodeLength(int length) {
        byte lsb = (byte) (length & 0x00FF);
        byte msb = (byte) ((length & 0xFF00) >> 8);
        return new byte[]{lsb, msb};
    }

    /**
     * Returns -1 when the first byte is not the SOF marker. The masks undo sign extension, so a
     * length byte read as -1 counts as 255.
     */
    private int parseLength(byte[] buffer) {
        int length = -1;

        if (0x55 != buffer[0]) {
            DebugLog.logError(TAG, "Expected SOF field to be: " + String.format("%02x", 0x55));
        } else {
            byte lsb = buffer[1];
            byte msb = buffer[2];

            length = (msb & 0xFF) << 8 | (lsb & 0xFF);
            DebugLog.logDebug(TAG, "Expecting payload of length: " + length);
        }

        return length;
    }

    /**
     * Reads the body plus its checksum byte, which is length+1 bytes, and recomputes the checksum
     * over the two length bytes and the body. On a match it drops the leading command and argument
     * and the trailing checksum, so a length of 9 reads 10 bytes and returns 7. It returns null on
     * a short read, on a checksum mismatch or when the body holds fewer than 2 bytes.
     */
    private byte[] readPayload(int length) throws IOException {
        byte[] responseBuffer = readBytes(length + 1);
        if (responseBuffer == null)
            return null;
        int actualChecksum = responseBuffer[responseBuffer.length - 1];
        int expectedChecksum = 0;
        byte[] encodedLength = encodeLength(length);
        expectedChecksum += encodedLength[0] + encodedLength[1];
        for (int i = 0; i < responseBuffer.length - 1; i++) {
            expectedChecksum += responseBuffer[i];
        }

        byte[] payload = null;
        // Both sides are cast to byte so that only the low 8 bits are compared, matching how
        // buildFrame truncates its sum.
        if ((byte) expectedChecksum != (byte) actualChecksum) {
            String error = "Calculated checksum: " + ((byte) expectedChecksum) + " differs from received checksum: " + (byte) actualChecksum;
            DebugLog.logError(TAG, error);
        } else if (responseBuffer.length < 3) {
            DebugLog.logError(TAG, "Response too short, length: " + length);
        } else {
            payload = new byte[responseBuffer.length - 3];
            System.arraycopy(responseBuffer, 2, payload, 0, payload.length);
        }
        return payload;
    }

    /**
     * Returns null on any failure. IOExceptions are logged rather than thrown, and the socket
     * stays open afterwards.
     */
    private byte[] runCommandWithPayload(ThermostatCommand command, byte[] data) {
        byte[] payload = null;
        try {
            sendCommand(command, data);
            byte[] header = readBytes(3);
            if (header != null) {
                int length = parseLength(header);
                if (length >= 0)
                    payload = readPayload(length);
            }
        } catch (IOException e) {
            DebugLog.logErrorWithException(TAG, "Command error: " + command.toString(), e);
        }
        return payload;
    }

    /**
     * Reads the frame the device sends on its own right after connecting. A wrong SOF or a zero
     * length fails. The bytes read here still start with the command and argument and end with the
     * checksum, which is not checked. At least 4 bytes are required, with fixed values at indexes
     * 0, 1 and 3.
     */
    private boolean verifyConnection() {
        try {
            byte[] header = readBytes(3);
            if (header != null) {
                int length = parseLength(header);
                if (length > 0) {
                    byte[] payload = readBytes(length + 1);
                    if (payload == null || payload.length < 4 || 0x01 != payload[0] || 0x05 != payload[1] || 0xF != payload[3])
                        return false;
                    return true;
                }

            }
        } catch (IOException e) {
            DebugLog.logError(TAG, "Unable to verify thermostat socket connection");
            return false;
        }
        return false;
    }

    /**
     * Returns lowercase hex, two digits per byte, so a 6-byte payload gives a 12-character string;
     * a negative byte formats as its unsigned value, e.g. -1 as ff. Returns null when the command
     * fails.
     */
    @Override
    public String getMacAddress() {
        String mac = null;
        byte[] payload = runCommand(ThermostatCommand.GET_MAC);
        if (payload != null) {
            StringBuilder sb = new StringBuilder();
            for (byte b : payload)
                sb.append(String.format("%02x", b));
            DebugLog.logDebug(TAG, "Got MAC address: " + sb.toString());
            mac = sb.toString();
        }

        return mac;
    }

    /**
     * Never returns null; any failure gives an empty list. The count byte is signed, so a count
     * above 127 reads as negative and the loop does not run. For count 2 the payload must be 71
     * bytes, and entry i starts at 1+i*35.
     */
    @Override
    public List<WifiNetwork> scanNetworks() {
        List<WifiNetwork> resultList = new ArrayList<WifiNetwork>();
        byte[] payload = runCommand(ThermostatCommand.GET_LIST);
        if (payload != null) {
            int count = payload[0];
            // each entry is 35 bytes: 32 for the SSID, then its length, security type and RSSI
            if (count > 0 && payload.length != 1 + count * 35) {
                DebugLog.logDebug(TAG, "Invalid payload");
            } else {
                DebugLog.logDebug(TAG, "Scanned: " + count + " SSIDs");
                int p = 0;
                p++; // skip over the wireless count
                for (int i = 0; i < count; i++) {
                    p += 32; // 32 bytes for SSID
                    byte ssidLength = payload[p++];
                    byte type = payload[p++];
                    byte rssi = payload[p++];
                    // The index has already moved past this entry's three metadata bytes, so
                    // skipping it leaves the next entry aligned.
                    if (ssidLength < 0 || ssidLength > 32) {
                        DebugLog.logDebug(TAG, "Invalid SSID length: " + ssidLength);
                        continue;
                    }
                    byte[] ssid = new byte[ssidLength];
                    System.arraycopy(payload, 1 + i * 35, ssid, 0, ssidLength);
                    // Decoded with the platform default charset.
                    String ssidString = new String(ssid);
                    DebugLog.logDebug(TAG, "Got SSID: " + ssidString
                        + " with security type: " + String.format("%02x", (int) type) + " and RSSI: " + rssi);
                    // fromCode returns null for a security code it does not know; such a network
                    // is skipped.
                    WifiEncryption encryption = WifiEncryption.fromCode(type);
                    if (encryption != null)
                        resultList.add(new ScannedWifiNetwork(ssidString, encryption));
                }
            }
        }
        return resultList;
    }

    @Override
    public boolean configureNetwork(String ssid, WifiSecurityType securityType, String username, String password) {
        WifiEncryption encryption = WifiEncryption.fromSecurityType(securityType);

        // 1 byte for the WPA mode and 1 for the security type, then the SSID, the user name
        // and the password, each followed by a null character.
        int payloadLength = 1 + 1 + ssid.getBytes().length + 1;
        if(username != null)
            payloadLength += username.getBytes().length;
        payloadLength += 1;

        byte[] encodedPassword = encodePassword(password, encryption);
        if(encodedPassword != null)
            payloadLength += encodedPassword.length;
        payloadLength += 1;

        byte[] payload = new byte[payloadLength];
        payload[0] = (byte)WpaMode.PERSONAL.getCode();
        payload[1] = (byte)encryption.getCode();
        System.arraycopy(ssid.getBytes(), 0, payload, 2, ssid.getBytes().length);

        int idx = 2 + ssid.getBytes().length;
        payload[idx++] = 0;
        if(username != null) {
            System.arraycopy(username.getBytes(), 0, payload, idx, username.getBytes().length);
            idx += username.getBytes().length;
        }
        payload[idx++] = 0;
        if(encodedPassword != null) {
            System.arraycopy(encodedPassword, 0, payload, idx, encodedPassword.length);
            idx += encodedPassword.length;
        }
        payload[idx++] = 0;

        byte[] response = runCommandWithPayload(ThermostatCommand.CONFIGURE, payload);
        // A missing or too-short response, or a third payload byte of 1, counts as failure and
        // closes the connection; on success the session is ended through stopSession.
        if (response == null || response.length < 3 || response[2] == 1) {
            DebugLog.logError(TAG, "Configure command failed");
            closeSocket();
            return false;
        }

        return stopSession();
    }

    /**
     * Sends STOP with a single 0xFF data byte. A bad reply is only logged, since the device may
     * already have dropped the link. The socket is always closed and true is always returned, so
     * configureNetwork's result rests on the CONFIGURE reply alone.
     */
    private boolean stopSession() {
        byte[] payload = new byte[] { (byte)0xff };
        byte[] response = runCommandWithPayload(ThermostatCommand.STOP, payload);
        if (response == null || response.length != 3 || response[2] == 1) {
            DebugLog.logWarning(TAG, "Stop command failed, thermostat may have already closed socket");
        }
        closeSocket();
        return true;
    }

    /**
     * Returns null for a null password or a WEP password whose length matches neither list.
     * configureNetwork then sends an empty password field between its null separators. For
     * example, WEP "0A1B2C3D4E" becomes the 5 bytes 0A 1B 2C 3D 4E.
     */
    public byte[] encodePassword(String password, WifiEncryption encryption) {
        byte[] encodedPassword = null;
        // A WEP key of a hex key length is decoded from hex into raw bytes; a WEP key of
        // any other length that is not an ASCII key length gives no password. All other
        // passwords are sent as their raw bytes.
        if (password != null) {
            if (WifiEncryption.WEP.equals(encryption) && !asciiKeyLengths.contains(password.length())) {
                if (hexKeyLengths.contains(password.length())) {
                    encodedPassword = new byte[password.length() / 2];
                    int max = password.length();
                    for (int i = 0; i < max; i += 2) {
                        encodedPassword[i / 2] =
                            (byte) ((Character.digit(password.charAt(i), 16) << 4) + Character.digit(password.charAt(i + 1), 16));
                    }
                }
            } else {
                encodedPassword = password.getBytes();
            }
        }
        return encodedPassword;
    }
}

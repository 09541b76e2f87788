/*
 * Talks to a KONO thermostat over plain HTTP at the gateway of the phone's current wifi network,
 * which is the thermostat's own access point. The gateway IP is read once from DHCP info and
 * cached until AP mode is exited. The MAC address comes from /sys and networks are scanned via
 * /sys/scan. Station settings are posted to /sys/network, and after a successful write the device
 * is asked to leave AP mode. Failures are logged and turned into null, empty or false results
 * rather than thrown.
 */
package net.lanlatra.android.lux;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.lanlatra.android.DebugLog;
import net.lanlatra.android.model.WifiNetwork;
import net.lanlatra.android.model.WifiSecurityType;
import net.lanlatra.android.services.HttpClientFactory;
import net.lanlatra.android.services.ThermostatException;
import net.lanlatra.android.services.WifiMonitor;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ThermostatApi that talks to the thermostat over its own access point (KONO variant).
 */
class LuxApClient implements ThermostatApi {
    private static final String TAG = LuxApClient.class.getSimpleName();

    private final Context context;
    /**
     * Holds the cached gateway IP text. It is null until first looked up and is reset by
     * exitApMode, so the next request reads DHCP again.
     */
    private String gatewayAddress;

    LuxApClient(Context context) {
        this.context = context;
    }

    /**
     * Every request builds a fresh client from the factory; no client is shared between calls.
     */
    private OkHttpClient createHttpClient() {
        return HttpClientFactory.createClient(10000);
    }

    @Override
    public String getMacAddress() {
        String url = "http://" + getGatewayIp() + "/sys";
        Request request = new Request.Builder().url(url).get().build();

        String macAddress = null;
        try {
            JSONObject result = net.lanlatra.android.services.ThermostatApi.requestObject(createHttpClient(), request, false);
            // Falls back to the BSSID of the current network when the response is null or has no
            // mac field. A thrown ThermostatException skips this fallback and leaves the result
            // null.
            if (result != null && result.has("mac")) {
                macAddress = result.optString("mac");
            } else {
                // Retrieve locally from wifi manager as fall back
                macAddress = WifiMonitor.getBssid(context);
            }
        } catch (ThermostatException e) {
            DebugLog.logErrorWithException(TAG, "Unable to GET: /sys", e);
        }

        // Normalised by stripping colons and lowercasing, so AA:BB:CC:00:11:22 becomes
        // aabbcc001122. Null stays null.
        return macAddress != null ? macAddress.replaceAll(":", "").toLowerCase() : null;
    }

    private String getGatewayIp() {
        // The lookup runs only while the cache is empty; later calls reuse the stored string.
        if (gatewayAddress == null) {
            try {
                WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
                DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();

                byte[] ipAddress = BigInteger.valueOf(dhcpInfo.gateway).toByteArray();
                // the DHCP gateway is stored in reverse byte order
                ArrayUtils.reverse(ipAddress);

                // getByAddress throws UnknownHostException for an array that is not 4 or 16 bytes
                // long. The cache then stays null and the lookup is retried on the next call.
                InetAddress address = InetAddress.getByAddress(ipAddress);
                gatewayAddress = address.getHostAddress();
            } catch (UnknownHostException e) {
                DebugLog.logErrorWithException(TAG, "Unable to determine gateway IP", e);
            }
        }
        return gatewayAddress;
    }

    @Override
    public List<WifiNetwork> scanNetworks() {
        String url = "http://" + getGatewayIp() + "/sys/scan";
        Request request = new Request.Builder().url(url).get().build();

        try {
            JSONObject networkList = net.lanlatra.android.services.ThermostatApi.requestObject(createHttpClient(), request, false);
            // A null response is logged and falls through to the empty list, as do request and
            // JSON errors.
            if (networkList != null) {
                return parseNetworks(networkList);
            } else {
                DebugLog.logDebug(TAG, "No response from: /sys/scan");
            }
        } catch (ThermostatException e) {
            DebugLog.logErrorWithException(TAG, "Unable to GET: /sys/scan", e);
        } catch (JSONException e) {
            DebugLog.logErrorWithException(TAG, "Unable to read network list", e);
        }
        return Collections.emptyList();
    }

    private List<WifiNetwork> parseNetworks(JSONObject response) throws JSONException {
        List<WifiNetwork> networkList = new ArrayList<>();
        // getJSONArray throws JSONException when the networks field is missing, and scanNetworks
        // turns that into an empty list.
        JSONArray serverNetworkList = response.getJSONArray("networks");
        Set<String> encounteredSSIDs = new HashSet<>();
        for (int i = 0, size = serverNetworkList.length(); i < size; i++) {
            // Each entry is itself an array, with the SSID at index 0 and the security code at
            // index 2. Entries that are not arrays are skipped silently.
            JSONArray serverNetwork = serverNetworkList.optJSONArray(i);
            if (serverNetwork != null) {
                String ssid = serverNetwork.optString(0);
                // A missing code reads as 0, and any code outside 1 to 6 gives null. WEP and WPA
                // map to no security type, so both are rejected below.
                SecurityMode securityMode = SecurityMode.fromCode(serverNetwork.optInt(2));

                if (StringUtils.isEmpty(ssid)) {
                    // empty SSID would match any wifi network - ignore
                    DebugLog.logDebug(TAG, "Ignoring empty SSID");
                } else if (securityMode == null || securityMode.getSecurityType() == null) {
                    DebugLog.logDebug(TAG, "Unsupported security type for network: " + ssid);
                } else if (encounteredSSIDs.contains(ssid)) {
                    DebugLog.logDebug(TAG, "Ignoring duplicate SSID: " + ssid);
                } else {
                    encounteredSSIDs.add(ssid);
                    networkList.add(new ScannedWifiNetwork(ssid, securityMode));
                }
            }
        }
        return networkList;
    }

    @Override
    public boolean configureNetwork(String ssid, WifiSecurityType securityType,
                                    String authData, String password) {
        // Only the NONE, MIXED, UNKNOWN and WPA2 types map to a mode. Any other type returns false
        // without sending a request.
        SecurityMode securityMode = SecurityMode.fromSecurityType(securityType);
        if (securityMode != null) {
            String url = "http://" + getGatewayIp() + "/sys/network";
            OkHttpClient client = createHttpClient();
            try {
                // The security field carries the display code, so UNKNOWN is sent as 0 while the
                // other modes send their own code. An empty or null password is sent as JSON null.
                JSONObject json = new JSONObject()
                        .put("wmode", 1)
                        .put("sta", new JSONObject()
                                .put("ssid", ssid)
                                .put("security", securityMode.getDisplayCode())
                                .put("passphrase", StringUtils.isEmpty(password) ? JSONObject.NULL : password)
                                .put("dhcp", 1));
                RequestBody body = RequestBody.create(HttpClientFactory.JSON_MEDIA_TYPE,
                        json.toString());
                Request request = new Request.Builder().url(url).post(body).build();

                JSONObject result = net.lanlatra.android.services.ThermostatApi.requestObject(client, request, false);
                DebugLog.logDebug(TAG, "POST response: " + result);
                if (result != null) {
                    // Success needs success to be exactly 0 and error to be anything but -1. A
                    // missing success field reads as -1 and fails, while a missing error field
                    // reads as 0 and passes. For example, {"success":0} succeeds and
                    // {"success":0,"error":-1} fails.
                    int success = result.optInt("success", -1);
                    int error = result.optInt("error", 0);
                    if (success == 0 && error != -1) {
                        // The device is asked to leave AP mode only after a confirmed write.
                        // Failures of that request are only logged, so true is still returned.
                        exitApMode();
                        return true;
                    }
                }
            } catch (ThermostatException e) {
                DebugLog.logErrorWithException(TAG, "Unable to POST: /sys/network", e);
            } catch (JSONException e) {
                DebugLog.logErrorWithException(TAG, "Unable to configure AP", e);
            }
        }
        return false;
    }

    private void exitApMode() {
        String url = "http://" + getGatewayIp() + "/uart/ioctl";
        try {
            JSONObject body = new JSONObject().put("apMode", "exit");
            net.lanlatra.android.services.ThermostatApi.postJson(url, body, createHttpClient(), false);
        } catch (ThermostatException | JSONException e) {
            DebugLog.logErrorWithException(TAG, "Unable to exit AP mode", e);
        }
        // Cleared even when the exit request fails, so the next call looks the gateway up again on
        // whatever network the phone has then joined.
        gatewayAddress = null;
    }

    @Override
    public void stop() { }
}

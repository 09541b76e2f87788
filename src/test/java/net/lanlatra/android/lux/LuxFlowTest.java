/*
 * Robolectric tests that walk the thermostat access-point setup screens for two variants,
 * GeoAccessPoint and KonoAccessPoint, each started in the test with the cloud's base URL, through
 * to the cloud connection, then check WifiThermostatClient's framing and the security type
 * mappings directly. Setup signs in, caches locations 1001 and 1002, grants location permission
 * and gives the phone a connected Wi-Fi network; phoneOn then sets the SSID the screens see, which
 * decides whether the phone is on the thermostat's network or the home one. The statically
 * imported helpers open, next, click, clickRow, text, screenOf and waitFor drive single screens;
 * pickType, startAp and joinAndConnect chain them into the shared steps, and tearDown stops
 * whatever access point a test started.
 */
package net.lanlatra.android.lux;

import static net.lanlatra.android.view.AddDeviceTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.*;
import android.net.wifi.*;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.luxproducts.deriva.thermostat.R;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import net.lanlatra.android.CloudRule;
import net.lanlatra.android.model.WifiNetwork;
import net.lanlatra.android.model.WifiSecurityType;
import net.lanlatra.android.view.AddDeviceConnectView;
import net.lanlatra.android.view.AddDeviceResultView;
import net.lanlatra.android.view.provisioning.*;
import net.lanlatra.stubs.lux.*;

/** The Lux access-point flows, screen by screen, against the GEO and KONO stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class LuxFlowTest {

    /**
     * Hardware address given to each access point; the assertions compare with thermostat.getMac()
     * rather than with these bytes.
     */
    static final byte[] MAC = { (byte) 0xa0, (byte) 0xb1, (byte) 0xc2, (byte) 0xd3, (byte) 0xe4, (byte) 0xf5 };
    @Rule
    public CloudRule rule = new CloudRule();
    LuxThermostat thermostat;

    @Before
    public void setUp() throws Exception {
        rule.signIn();
        locations("1001", "1002");
        shadowOf(rule.app()).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        // A connected Wi-Fi NetworkInfo, registered both as the TYPE_WIFI info and as network 1,
        // so connectivity queries see Wi-Fi up.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) rule.app().getSystemService(Context.CONNECTIVITY_SERVICE));
        cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        cm.addNetwork(ShadowNetwork.newInstance(1), wifi);
    }

    @After
    public void tearDown() {
        // thermostat stays null in tests that start no access point, and in the KONO test until
        // after its failed scan.
        if (thermostat != null) thermostat.stop();
    }

    void locations(String... ids) throws Exception {
        JSONArray list = new JSONArray();
        // Copies only the named locations from the server into the cache, so locations("1001")
        // leaves the flow a single location to offer.
        for (String id : ids) list.put(new JSONObject(rule.cloud.getLocation(id).toString()));
        rule.app().getDataCache().setLocations(list, rule.app());
    }

    /** The phone's Wi-Fi network, and its DHCP gateway 127.0.0.1 (where KONO answers). */
    void phoneOn(String ssid) {
        ShadowWifiManager wifi = shadowOf((WifiManager) rule.app().getSystemService(Context.WIFI_SERVICE));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        // In these tests an SSID starting TSTAT- or LUXKONO- puts the phone on the thermostat's
        // network; setting the home SSID later is what lets the connection check move on.
        wifi.setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007f;
        wifi.setDhcpInfo(dhcp);
    }

    /** Device type row 0 is GEO, 1 KONO; ConfirmAPActivity; then yes, or no and StartAPActivity. */
    ConfirmAPActivity pickType(int row) throws Exception {
        // Opened with the intent the theme's provisioning flow creates, the same flow object the
        // refused-security test sets up directly.
        AddLuxDeviceActivity types = open(AddLuxDeviceActivity.class,
                rule.app().getThemeConfig().getProvisioning().createStartIntent());
        clickRow(types, R.id.device_type_list, row);
        return open(ConfirmAPActivity.class, next(types, 1));
    }

    ConnectToThermostatWifiActivity startAp(ConfirmAPActivity confirm, boolean apOn) throws Exception {
        // apOn true answers yes and goes straight to the Wi-Fi connect screen; false answers no
        // and passes through StartAPActivity, whose text must mention Access Point Mode.
        if (apOn) return open(ConnectToThermostatWifiActivity.class, click(confirm, R.id.ap_mode_yes));
        StartAPActivity startAp = open(StartAPActivity.class, click(confirm, R.id.ap_mode_no));
        assertTrue(text(startAp, R.id.start_ap_mode).contains("Access Point Mode"));
        return open(ConnectToThermostatWifiActivity.class, click(startAp, R.id.ap_mode_next));
    }

    /** Join screen, the phone back on the home network, then connect: register and cloud check. */
    void joinAndConnect(Activity chooser, String home) throws Exception {
        LuxJoinNetworkActivity joining = open(LuxJoinNetworkActivity.class, next(chooser, 1));
        // Once the join screen is open, the thermostat must report joining exactly the home SSID.
        waitFor(() -> thermostat.getJoined() != null, 10);
        assertEquals(home, thermostat.getJoined().ssid);
        // back from the Wi-Fi settings half a second later: still one check a second, one connect screen
        ActivityController<CheckWifiConnectionActivity> checking = Robolectric.buildActivity(CheckWifiConnectionActivity.class, click(joining, R.id.thermostat_joined)).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        CheckWifiConnectionActivity check = checking.pause().resume().get();
        // While the phone still reports the thermostat's SSID, two seconds of checks start no
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(check).peekNextStartedActivity());
        phoneOn(home);
        // Moving the phone to the home network opens the connect screen, and nothing more is
        // started in the two idle seconds after it.
        Intent connectScreen = next(check, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(check).peekNextStartedActivity());
        AddDeviceConnectView connect = open(AddDeviceConnectView.class, connectScreen);
        // The result screen carries the thermostat's MAC as its uuid, and the cloud no longer
        // marks that thermostat offline.
        Intent result = next(connect, 20);
        assertEquals(AddDeviceResultView.class.getName(), screenOf(result));
        assertEquals(thermostat.getMac(), result.getStringExtra("uuid"));
        assertFalse(rule.cloud.getThermostat(thermostat.getMac()).get("offline").getAsBoolean());
    }

    @Test
    public void geoScanPasswordLocationJoinAndCloudConnection() throws Exception {
        // The GEO access point offers HomeNet with password secret123 and Guest with none, while
        // the phone sits on the thermostat's SSID.
        thermostat = new GeoAccessPoint(MAC, rule.cloud.getBaseUrl()).start()
                .addNetwork("HomeNet", 2, "secret123").addNetwork("Guest", 0, null);
        phoneOn("TSTAT-C2-D3");
        ConnectToThermostatWifiActivity connectWifi = startAp(pickType(0), true);
        // The connect screen's message names the SSID pattern TSTAT-XX-XX.
        assertTrue(text(connectWifi, R.id.message).contains("TSTAT-XX-XX"));
        SelectWifiActivity select = open(SelectWifiActivity.class, next(connectWifi, 1));
        // Waits for the scan to list both networks; row 0 is HomeNet, the SSID joinAndConnect
        // later expects the thermostat to join.
        waitFor(() -> ((ListView) select.findViewById(R.id.list_view)).getCount() == 2, 10);
        clickRow(select, R.id.list_view, 0);
        WifiNetworkConfigurationActivity password = open(WifiNetworkConfigurationActivity.class, next(select, 1));
        ((TextView) password.findViewById(R.id.password_text)).setText("secret123");
        SelectLocationActivity location = open(SelectLocationActivity.class, click(password, R.id.connect_button));
        clickRow(location, R.id.list_view, 0);
        joinAndConnect(location, "HomeNet");
        // Row 0 of the location list is the one that ends up as locationId 1002 on the server.
        assertEquals("1002", rule.cloud.getThermostat(thermostat.getMac()).get("locationId").getAsString());
    }

    @Test
    public void konoScanFailureTryAgainStartApHiddenNetworkWithChosenSecurity() throws Exception {
        // Only location 1001 is cached and no access point is running yet, so the first scan fails
        // and opens the error screen.
        locations("1001");
        phoneOn("LUXKONO-C2-D3");
        SelectWifiActivity select = open(SelectWifiActivity.class, next(startAp(pickType(1), true), 1));
        ConnectionErrorActivity error = open(ConnectionErrorActivity.class, next(select, 10));
        // The access point starts only now, offering Neighbour and a hidden Attic; try again
        // returns to the AP question, answered no this time.
        thermostat = new KonoAccessPoint(MAC, rule.cloud.getBaseUrl()).start()
                .addNetwork("Neighbour", 4, "other").addHiddenNetwork("Attic", 4, "wpa2pass");
        ConfirmAPActivity confirm = open(ConfirmAPActivity.class, click(error, R.id.try_again_button));
        SelectWifiActivity rescan = open(SelectWifiActivity.class, next(startAp(confirm, false), 1));
        // The rescan lists one network, since the hidden Attic is not among scan results.
        waitFor(() -> ((ListView) rescan.findViewById(R.id.list_view)).getCount() == 1, 10);
        WifiNetworkNotFoundActivity notFound = open(WifiNetworkNotFoundActivity.class, click(rescan, R.id.no_network_button));
        // Get closer leads back to the network list; add hidden network opens manual entry.
        assertEquals(SelectWifiActivity.class.getName(), screenOf(click(notFound, R.id.get_closer_button)));
        WifiManualEntryActivity manual = open(WifiManualEntryActivity.class, click(notFound, R.id.add_hidden_network_button));
        ((TextView) manual.findViewById(R.id.network_name)).setText("Attic");
        // The password field stays hidden until a security type is picked; row 3 of the security
        // dialog is WPA2.
        assertEquals(View.GONE, manual.findViewById(R.id.password_view).getVisibility());
        manual.findViewById(R.id.wifi_security_type_view).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        assertEquals("WPA2", text(manual, R.id.wifi_security_type_text));
        ((TextView) manual.findViewById(R.id.password_text)).setText("wpa2pass");
        manual.findViewById(R.id.connect_button).performClick();
        // joinAndConnect starts from the manual-entry screen, so no location screen is passed, and
        // the thermostat lands in 1001, the only cached location.
        joinAndConnect(manual, "Attic");
        assertEquals("1001", rule.cloud.getThermostat(thermostat.getMac()).get("locationId").getAsString());
    }

    @Test
    public void refusedSecurityOpensTheErrorScreenAndNotJoinedRestartsApMode() throws Exception {
        thermostat = new KonoAccessPoint(MAC, rule.cloud.getBaseUrl()).start().addNetwork("Home", 5, "right");
        phoneOn("LUXKONO-C2-D3");
        // The flow object is set up directly to skip the earlier screens: KONO type and Home as
        // WPA with no password; the access point refuses, the error screen opens and nothing is
        // joined.
        LuxDeviceProvisioner flow = (LuxDeviceProvisioner) rule.app().getThemeConfig().getProvisioning();
        flow.setDeviceType(LuxVariant.KONO);
        flow.setNetwork(new WifiNetwork("Home", WifiSecurityType.WPA));
        LuxJoinNetworkActivity refused = open(LuxJoinNetworkActivity.class, flow.createJoinNetworkIntent());
        assertEquals(ConnectionErrorActivity.class.getName(), screenOf(next(refused, 10)));
        assertNull(thermostat.getJoined());
        // Retried as MIXED with the right password; recreate() rebuilds the screen right after
        // setup, as a rotation would.
        flow.setNetwork(new WifiNetwork("Home", WifiSecurityType.MIXED));
        flow.getNetwork().setPassword("right");
        // turned while the thermostat joins: the recreated screen enables "not joined" too
        LuxJoinNetworkActivity joining = Robolectric.buildActivity(LuxJoinNetworkActivity.class, flow.createJoinNetworkIntent()).setup().recreate().get();
        waitFor(() -> thermostat.getJoined() != null, 10);
        // Thirty idle seconds after the join leave not joined enabled on the recreated screen, and
        // it leads back to the AP question.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(joining.findViewById(R.id.thermostat_not_joined).isEnabled());
        assertEquals(ConfirmAPActivity.class.getName(), screenOf(click(joining, R.id.thermostat_not_joined)));
    }

    @Test
    public void locationPermissionRefusedOffersTheAppSettings() throws Exception {
        // With location permission denied, opening the connect screen first requests it.
        shadowOf(rule.app()).denyPermissions("android.permission.ACCESS_FINE_LOCATION");
        phoneOn("TSTAT-C2-D3");
        ConnectToThermostatWifiActivity connectWifi = open(ConnectToThermostatWifiActivity.class,
                new Intent(rule.app(), ConnectToThermostatWifiActivity.class));
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next(connectWifi, 1).getAction());
        // The denial is delivered directly with result -1, the platform's PERMISSION_DENIED; the
        // dialog that follows explains the need, and its positive button opens this app's details
        // settings.
        connectWifi.onRequestPermissionsResult(88880, new String[0], new int[] { -1 });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(connectWifi.getString(R.string.location_wifi_permission_required_message),
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next(connectWifi, 1).getAction());
    }

    @Test
    public void aGeoAccessPointThatNeverGreetsEndsTheCommand() throws Exception {
        // A loopback server with a backlog of one accepts the connection but never writes;
        // lux.geo.port points the client at its port.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("lux.geo.port", String.valueOf(silent.getLocalPort()));
            Thread command = new Thread(() -> new WifiThermostatClient().getMacAddress());
            command.start();
            // Waits at most 20 seconds; the thread being dead afterwards shows getMacAddress
            // returned on its own without any greeting.
            command.join(20000);
            assertFalse(command.isAlive());
        }
    }

    @Test
    public void geoFrameChecksumsAndSecurityMapping() throws Exception {
        try (ServerSocket peer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("lux.geo.port", String.valueOf(peer.getLocalPort()));
            // Serves one connection: a greeting, then twice reads a 6-byte request, checks it and
            // answers with the same MAC frame, only its last byte differing per reply.
            Thread replies = new Thread(() -> {
                try (Socket socket = peer.accept()) {
                    socket.getOutputStream().write(new byte[] { 0x55, 4, 0, 1, 5, 0, 0x0f, 0x19 });
                    for (int reply = 0; reply < 2; reply++) {
                        byte[] request = new byte[6];
                        new DataInputStream(socket.getInputStream()).readFully(request);
                        assertArrayEquals(new byte[] { 0x55, 2, 0, 5, 3, 0x0a }, request);
                        // the MAC ab cd; its checksum is 0x84, so the first reply is refused
                        socket.getOutputStream().write(new byte[] { 0x55, 4, 0, 5, 3, (byte) 0xab, (byte) 0xcd, (byte) (0x83 + reply) });
                    }
                } catch (Exception e) {
                    // Errors in the peer thread are rethrown there as AssertionError.
                    throw new AssertionError(e);
                }
            });
            replies.start();
            WifiThermostatClient client = new WifiThermostatClient();
            // The first reply is refused and yields null; the second yields abcd.
            assertNull(client.getMacAddress());
            assertEquals("abcd", client.getMacAddress());
            // Joining the peer before the later checks ensures both replies were sent.
            replies.join();
            // WEP keys are given as hex: ten digits encode to five bytes, one per digit pair,
            // while twelve digits give null.
            assertArrayEquals(new byte[] { 0x1f, 0x2e, 0x3d, 0x4c, 0x5b }, client.encodePassword("1f2e3d4c5b", WifiEncryption.WEP));
            assertNull(client.encodePassword("1f2e3d4c5b6a", WifiEncryption.WEP));
        }
        // WPA2 maps to WPA and MIXED to NONE; code 4 has no WifiEncryption, WEP has no
        // SecurityMode, and UNKNOWN displays as 0.
        assertEquals(WifiEncryption.WPA, WifiEncryption.fromSecurityType(WifiSecurityType.WPA2));
        assertEquals(WifiEncryption.NONE, WifiEncryption.fromSecurityType(WifiSecurityType.MIXED));
        assertNull(WifiEncryption.fromCode(4));
        assertNull(SecurityMode.fromSecurityType(WifiSecurityType.WEP));
        assertEquals(0, SecurityMode.fromSecurityType(WifiSecurityType.UNKNOWN).getDisplayCode());
    }
}

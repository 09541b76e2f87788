/*
 * Maps between the numeric security codes used in the thermostat protocol and the app's
 * WifiSecurityType. Lookup tables are built once when the class loads. scanNetworks decodes
 * scanned codes with fromCode, and configureNetwork picks the code to send with fromSecurityType.
 */
package net.lanlatra.android.lux;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.lanlatra.android.model.WifiSecurityType;

public enum WifiEncryption {
    NONE(0, WifiSecurityType.NONE),
    WEP(1, WifiSecurityType.WEP),
    WPA(2, WifiSecurityType.WPA),
    WPA2(3, WifiSecurityType.WPA2);

    private int code;
    private WifiSecurityType securityType;

    private static final Map<Integer, WifiEncryption> codeLookup;
    private static final Map<WifiSecurityType, WifiEncryption> securityTypeLookup;

    static {
        Map<Integer, WifiEncryption> codeMap = new HashMap<Integer, WifiEncryption>();
        for (WifiEncryption ev : WifiEncryption.values()) {
            // The codes are distinct, so no entry overwrites another; a duplicate code would leave
            // only the last constant reachable.
            codeMap.put(ev.getCode(), ev);
        }

        // The map is wrapped read-only, so the tables filled at class load cannot change
        // afterwards.
        codeLookup = Collections.unmodifiableMap(codeMap);

        Map<WifiSecurityType, WifiEncryption> securityTypeMap = new HashMap<WifiSecurityType, WifiEncryption>();
        for (WifiEncryption ev : WifiEncryption.values()) {
            securityTypeMap.put(ev.getSecurityType(), ev);
        }

        securityTypeLookup = Collections.unmodifiableMap(securityTypeMap);
    }

    private WifiEncryption(int code, WifiSecurityType securityType) {
        this.code = code;
        this.securityType = securityType;
    }

    public int getCode() { return code; }
    public WifiSecurityType getSecurityType() { return securityType; }

    public static WifiEncryption fromCode(int code) {
        // A code outside 0 to 3 returns null; scanNetworks relies on this to skip networks it
        // cannot classify.
        return codeLookup.get(code);
    }

    /**
     * WPA2 deliberately maps to WPA, not to the WPA2 constant. NONE and any type not listed map to
     * NONE. A null argument throws NullPointerException, because Java switch does not accept null.
     */
    public static WifiEncryption fromSecurityType(WifiSecurityType securityType) {
        WifiEncryption ev = null;
        switch (securityType) {
            case WEP:
                ev = WifiEncryption.WEP;
                break;
            case WPA:
            case WPA2:
                ev = WifiEncryption.WPA;
                break;
        }

        return (ev != null ? ev : WifiEncryption.NONE);
    }
}

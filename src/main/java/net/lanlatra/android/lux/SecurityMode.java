/*
 * Maps the numeric security codes used by the thermostat's access point API to the app's wifi
 * security types. WEP and WPA have no app type, so they cannot be scanned or configured. UNKNOWN
 * is sent to the device as display code 0 instead of its code 6.
 */
package net.lanlatra.android.lux;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.lanlatra.android.model.WifiSecurityType;

/**
 * Security modes reported and accepted by the thermostat's access point API.
 */
public enum SecurityMode {
    NONE(1, WifiSecurityType.NONE),
    WEP(2),
    WPA(3),
    WPA2(4, WifiSecurityType.WPA2),
    MIXED(5, WifiSecurityType.MIXED),
    UNKNOWN(6, WifiSecurityType.UNKNOWN, 0);

    /**
     * Built once from all constants, so each code from 1 to 6 maps to exactly one mode.
     */
    private static final Map<Integer, SecurityMode> BY_CODE;
    static {
        Map<Integer, SecurityMode> byCode = new HashMap<>();
        for (SecurityMode securityMode : values()) {
            byCode.put(securityMode.getCode(), securityMode);
        }
        BY_CODE = Collections.unmodifiableMap(byCode);
    }

    private int code;
    private WifiSecurityType securityType;
    private int displayCode;

    SecurityMode(int code) {
        // Modes without an app security type send their own code as the display code.
        this(code, null, code);
    }

    SecurityMode(int code, WifiSecurityType securityType) {
        this(code, securityType, code);
    }

    SecurityMode(int code, WifiSecurityType securityType, int displayCode) {
        this.code = code;
        this.securityType = securityType;
        this.displayCode = displayCode;
    }

    public int getCode() {
        return code;
    }

    public WifiSecurityType getSecurityType() {
        return securityType;
    }

    public int getDisplayCode() {
        return displayCode;
    }

    public static SecurityMode fromCode(int code) {
        // Returns null for any code not in the table, such as 0 or 7.
        return BY_CODE.get(code);
    }

    public static SecurityMode fromSecurityType(WifiSecurityType securityType) {
        // Only four types map back, and the WEP and WPA modes are never returned. Any other type
        // gives null, and a null argument throws NullPointerException from the switch.
        switch (securityType) {
            case MIXED:
                return MIXED;
            case NONE:
                return NONE;
            case UNKNOWN:
                return UNKNOWN;
            case WPA2:
                return WPA2;
        }
        return null;
    }
}

package net.lanlatra.android.model;

/** Security of a Wi-Fi network. The declaration order is the order offered in the chooser. */
public enum WifiSecurityType {
    NONE("None", false),
    WEP("WEP", true),
    WPA("WPA", true),
    WPA2("WPA2", true),
    MIXED("WPA/WPA2", true),
    UNKNOWN("Unknown", true);

    private final String displayName;
    private final boolean passwordRequired;

    WifiSecurityType(String displayName, boolean passwordRequired) {
        this.displayName = displayName;
        this.passwordRequired = passwordRequired;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean isPasswordRequired() {
        return passwordRequired;
    }
}

package net.lanlatra.android.services;

/** What a thermostat reports about itself on the LAN (GET /sys or /sys/info): uuid and firmware. */
public class DeviceInfo {
    private final String uuid;
    private final String firmwareVersion;

    public DeviceInfo(String uuid, String firmwareVersion) {
        this.uuid = uuid;
        this.firmwareVersion = firmwareVersion;
    }

    public String getUuid() {
        return uuid;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }
}

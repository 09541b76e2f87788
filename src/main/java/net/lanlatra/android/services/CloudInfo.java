package net.lanlatra.android.services;

/**
 * A thermostat's cloud connection as it reports it on the LAN (GET /cloud): the cloud URL, the
 * auth key it uses, the report interval in seconds, the connection status (1 = connected) and
 * whether the connection is enabled. Values the thermostat left out are null.
 */
public class CloudInfo {
    private final String url;
    private final String authKey;
    private final Integer intervalSeconds;
    private final Integer status;
    private final Integer enabled;

    public CloudInfo(String url, String authKey, Integer intervalSeconds, Integer status, Integer enabled) {
        this.url = url;
        this.authKey = authKey;
        this.intervalSeconds = intervalSeconds;
        this.status = status;
        this.enabled = enabled;
    }

    public String getUrl() {
        return url;
    }

    /** The auth key the thermostat identifies itself with to the cloud. */
    public String getUuid() {
        return authKey;
    }

    public Integer getIntervalSeconds() {
        return intervalSeconds;
    }

    public Integer getStatus() {
        return status;
    }
}

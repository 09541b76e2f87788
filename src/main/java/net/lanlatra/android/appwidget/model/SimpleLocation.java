package net.lanlatra.android.appwidget.model;

import org.json.JSONObject;

/** What a location widget knows of one location (one element of GET /rest/locations): id, name, away. */
public class SimpleLocation {
    private final String id;
    private final String name;
    private final boolean away;

    public SimpleLocation(JSONObject json) {
        this.id = json.optString("id", null);
        this.name = json.optString("name", null);
        this.away = json.optBoolean("away", false);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isAway() {
        return away;
    }
}

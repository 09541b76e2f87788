// Stand-in for the Google Maps SDK's UiSettings (com.google.android.gms.maps, play-services-maps).
// Play services is an app on the phone that these machines lack; the setting is kept for the map's record.
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean zoomControlsEnabled;

    UiSettings() { }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }
}

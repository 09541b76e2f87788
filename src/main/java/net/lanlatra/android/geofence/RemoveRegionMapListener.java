/*
 * Success hook for a re-enable registration. It removes the location id from the pending map
 * loaded when the registration was built, then saves that map back as the whole pending store.
 */
package net.lanlatra.android.geofence;

import android.content.Context;

import com.google.android.gms.tasks.OnSuccessListener;

import java.util.Map;

final class RemoveRegionMapListener implements OnSuccessListener<Void> {
    final Map<String, MonitoredRegion> regions;
    final String locationId;
    final Context context;

    RemoveRegionMapListener(Map<String, MonitoredRegion> regions, String locationId, Context context) {
        this.regions = regions;
        this.locationId = locationId;
        this.context = context;
    }

    @Override
    public void onSuccess(Void o) {
        removeAndSave(o);
    }

    public void removeAndSave(Void aVoid) {
        this.regions.remove(this.locationId);
        GeofenceManager.savePendingRegions(this.context, this.regions);
    }
}

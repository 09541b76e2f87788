/*
 * Success hook for removeRegionWithListeners. It reloads the pending store, puts the removed
 * region under its location id, replacing any older entry, and saves, so
 * createReenableRegistration can register it again.
 */
package net.lanlatra.android.geofence;

import android.content.Context;

import com.google.android.gms.tasks.OnSuccessListener;

import java.util.Map;

final class StoreRegionSuccessListener implements OnSuccessListener<Void> {
    final Context context;
    final MonitoredRegion region;

    StoreRegionSuccessListener(Context context, MonitoredRegion region) {
        this.context = context;
        this.region = region;
    }

    @Override
    public void onSuccess(Void o) {
        storeRegion(o);
    }

    public void storeRegion(Void aVoid) {
        Map<String, MonitoredRegion> map = GeofenceManager.loadPendingRegions(context);
        map.put(this.region.getLocationId(), this.region);
        GeofenceManager.savePendingRegions(context, map);
    }
}

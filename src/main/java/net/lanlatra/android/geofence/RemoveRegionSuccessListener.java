/*
 * Runs after Play services removes a geofence. It reloads the active store, drops the location id
 * and saves. It then calls removeDevice with the geofence device id captured before removal, which
 * does nothing when that id is null.
 */
package net.lanlatra.android.geofence;

import android.content.Context;

import com.google.android.gms.tasks.OnSuccessListener;

import java.util.Map;

final class RemoveRegionSuccessListener implements OnSuccessListener<Void> {
    final Context context;
    final String locationId;
    final String geofenceDeviceId;

    RemoveRegionSuccessListener(Context context, String locationId, String geofenceDeviceId) {
        this.context = context;
        this.locationId = locationId;
        this.geofenceDeviceId = geofenceDeviceId;
    }

    @Override
    public void onSuccess(Void o) {
        onRemoved(o);
    }

    public void onRemoved(Void aVoid) {
        Map<String, MonitoredRegion> map = GeofenceManager.loadRegions(context);
        map.remove(this.locationId);
        GeofenceManager.saveRegions(context, map);

        GeofenceManager.removeDevice(context, this.locationId, this.geofenceDeviceId);
    }
}

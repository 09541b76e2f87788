/*
 * Turns each location update into a transition for every region that GeofenceManager.loadRegions
 * returns, and hands each one to ForegroundTransitionHandler.handleTransition. Regions are
 * reported on every update, not only when their state changes.
 */
package net.lanlatra.android.geofence;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

import java.util.Map;

public class GeofenceLocationCallback extends LocationCallback {
    private final Context context;

    GeofenceLocationCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onLocationResult(LocationResult locationResult) {
        // Without a context no regions can be loaded and no intents built, so the update is
        // dropped.
        if (context == null)
            return;

        Map<String, MonitoredRegion> regions = GeofenceManager.loadRegions(context);
        for(MonitoredRegion region: regions.values()) {
            float distance = locationResult.getLastLocation().distanceTo(MonitoredRegion.toLocation(region));
            // A fix exactly on the edge counts as inside: radius 100 with distance 100.0 gives
            // DWELL, and 100.1 gives EXIT. ENTER is never produced here.
            int transition = (distance <= region.getRadius()) ? (Geofence.GEOFENCE_TRANSITION_DWELL) : (Geofence.GEOFENCE_TRANSITION_EXIT);

            Intent intent = new Intent(context, ForegroundTransitionHandler.class);
            intent.putExtra("geofenceTransition", transition);
            intent.putExtra("locationId", region.getLocationId());
            ForegroundTransitionHandler.handleTransition(context, intent);
        }
    }
}

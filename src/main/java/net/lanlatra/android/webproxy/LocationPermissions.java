/*
 * Fine location permission helpers for BaseActivity screens. hasLocationPermission returns true
 * only when the permission is held. Otherwise it starts either the activity's rationale UI or the
 * system request and returns false, so the caller must wait for the permission result.
 * parsePermissionResult then turns that result into a PermissionResult.
 */
package net.lanlatra.android.webproxy;

import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import net.lanlatra.android.view.BaseActivity;

public class LocationPermissions {
    public static boolean hasLocationPermission(BaseActivity activity) {
        int permissionCheck = ContextCompat.checkSelfPermission(
                activity, "android.permission.ACCESS_FINE_LOCATION");
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    activity, "android.permission.ACCESS_FINE_LOCATION")) {
                activity.showPermissionRationale(88881);
            } else {
                requestLocationPermission(activity);
            }
            return false;
        }

        return true;
    }

    /**
     * The answer arrives in the activity's permission result callback with request code 88880.
     */
    public static void requestLocationPermission(BaseActivity activity) {
        ActivityCompat.requestPermissions(
                activity,
                new String[]{"android.permission.ACCESS_FINE_LOCATION"},
                88880);
    }

    /**
     * An empty grant array counts as NOT_GRANTED; any request code other than 88880 gives
     * UNKNOWN_CODE.
     */
    public static PermissionResult parsePermissionResult(int requestCode, int[] grantResults) {
        // 88880 is the request code used by requestLocationPermission
        if (requestCode == 88880) {
            if (grantResults.length > 0 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                return PermissionResult.GRANTED;
            } else {
                return PermissionResult.NOT_GRANTED;
            }
        }

        return PermissionResult.UNKNOWN_CODE;
    }
}

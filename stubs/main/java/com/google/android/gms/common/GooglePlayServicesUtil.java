// Stand-in for Google Play services' GooglePlayServicesUtil (com.google.android.gms.common, play-services-base).
// Play services is an app on the phone that these machines lack; the error dialog here is a plain platform
// AlertDialog that names the problem (there is no store page to send the user to).
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public final class GooglePlayServicesUtil {
    private GooglePlayServicesUtil() { }

    /**
     * Null for SUCCESS, as in the library; otherwise a dialog that describes the error code.
     */
    @Deprecated
    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        if (errorCode == ConnectionResult.SUCCESS) {
            return null;
        }
        return new AlertDialog.Builder(activity)
                .setTitle("Google Play services")
                .setMessage(describe(errorCode))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    static String describe(int errorCode) {
        switch (errorCode) {
            case ConnectionResult.SERVICE_MISSING:
                return "Google Play services is missing on this device.";
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                return "Google Play services must be updated.";
            case ConnectionResult.SERVICE_DISABLED:
                return "Google Play services is disabled.";
            default:
                return "Google Play services is not available (error " + errorCode + ").";
        }
    }
}

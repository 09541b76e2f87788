/*
 * Checks, before radius setup, that location can work on the device: location permission, Google
 * Play services, internal install, an enabled location provider and high-accuracy mode. The checks
 * run on start when permission is already held, or when the permission request returns granted.
 * The first check that fails clears the busy state and shows a dialog with a numeric id.
 * onCreateDialog maps that id to a Play services error dialog or a settings prompt built by
 * buildDialog.
 */
package net.lanlatra.android.view.radius;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.luxproducts.deriva.thermostat.R;

import net.lanlatra.android.webproxy.LocationPermissions;
import net.lanlatra.android.webproxy.PermissionResult;

public abstract class AbstractRadiusSetupView extends AbstractRadiusView {

    /**
     * Subclasses show or hide a busy indicator; any check that fails turns it off before showing
     * its dialog.
     */
    abstract protected void setBusy(boolean b);

    @Override
    public void onStart() {
        super.onStart();
        setBusy(false);
        // Without permission nothing is checked here; onRequestPermissionsResult starts the checks
        // once access is granted.
        if (LocationPermissions.hasLocationPermission(this)) {
            checkLocationServices();
        }
    }

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		final PermissionResult r = LocationPermissions.parsePermissionResult(requestCode, grantResults);

		// A result that is neither GRANTED nor NOT_GRANTED leaves the screen as it is.
		if (r == PermissionResult.GRANTED) { //granted
			setBusy(true);
			checkLocationServices();
		} else if (r ==PermissionResult.NOT_GRANTED){ //not granted
			showDialogWithId(88882);
		}
	}


    private void checkLocationServices() {
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Each flag starts false, so a null manager or a thrown exception counts as off and leads
        // to a settings dialog below.
        boolean gpsEnabled = false;
        boolean networkEnabled = false;
        boolean lsAccuracyEnabled = false;
        // a failing provider lookup also leaves the accuracy check off
        try {
            gpsEnabled = manager == null ? false : manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            networkEnabled = manager == null ? false : manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            // If this setting can't be read, the exception is caught below and accuracy stays
            // false, which brings up dialog 887.
            int locationMode = Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE);
            lsAccuracyEnabled = locationMode == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY;
        } catch (Exception e) {
            // ignored
        }

        boolean installedOnExtStorage = isInstalledOnExternalStorage();

        GoogleApiAvailability instance = GoogleApiAvailability.getInstance();
        int playServicesStatus = instance.isGooglePlayServicesAvailable(this);

        // Only the first failing check shows a dialog, in this order: Play services, external
        // storage, both providers off, then accuracy. For example, with Play services present, an
        // internal install, GPS off but network on, and a mode other than high accuracy, dialog
        // 887 is shown. If every check passes, busy stays true.
        setBusy(true);
        if (playServicesStatus != ConnectionResult.SUCCESS) {
            setBusy(false);
            // Each of the three known Play services statuses has its own dialog id, and any other
            // status uses 883.
            if (playServicesStatus == ConnectionResult.SERVICE_MISSING) {
                showDialogWithId(880);
            } else if (playServicesStatus == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
                showDialogWithId(881);
            } else if (playServicesStatus == ConnectionResult.SERVICE_DISABLED) {
                showDialogWithId(882);
            } else {
                showDialogWithId(883);
            }
            FlurryAgent.logEvent("Location services error dialog displayed");
        } else if (installedOnExtStorage) {
            setBusy(false);
            showDialogWithId(885);
            FlurryAgent.logEvent("Radius support error dialog displayed");
        } else if ((!gpsEnabled && !networkEnabled)) {
            setBusy(false);
            showDialogWithId(886);
            FlurryAgent.logEvent("Location services error dialog displayed");
        } else if (!lsAccuracyEnabled) {
            setBusy(false);
            showDialogWithId(887);
            FlurryAgent.logEvent("High accuracy location services error dialog displayed");
        }
    }

    private boolean isInstalledOnExternalStorage() {
        PackageManager pm = getPackageManager();
        boolean installedOnExtStorage = false;
        try {
            PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
            // The mask keeps only the external-storage bit, and matching the flag means the bit is
            // set.
            if ((info.applicationInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) == ApplicationInfo.FLAG_EXTERNAL_STORAGE) {
                installedOnExtStorage = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // ignored
        }
        return installedOnExtStorage;
    }

    @Override
    @SuppressWarnings("deprecation")
    protected Dialog onCreateDialog(int id) {
        // These placeholders are replaced by every case that reaches buildDialog; the default case
        // uses error strings instead.
        String title = "Title?";
        String message = "Message?";
        String okLabel = "OK";
        String cancelLabel = null;
        DialogInterface.OnClickListener onOkListener = null;
        DialogInterface.OnClickListener onCancelListener = null;
        RadiusSetupCancelListener cancelListener = new RadiusSetupCancelListener(this);

        // These ids must match the ones passed to showDialogWithId in this class.
        switch (id) {
            // Unlike 887 and the permission dialogs, this dialog gets no cancel listener.
            case 886:
                okLabel = "Settings";
                cancelLabel = "Cancel";
                title = getString(R.string.ls_not_found_title);
                message = getString(R.string.ls_not_found_message);
                onOkListener = new RadiusSetupPositiveListener(this);
                break;
            case 887:
                okLabel = "Settings";
                cancelLabel = "Cancel";
                title = getString(R.string.ls_not_high_accuracy_title);
                message = getString(R.string.ls_not_high_accuracy_message);
                onOkListener = new HighAccuracySettingsListener(this);
                onCancelListener = cancelListener;
                break;
            // Play services ids return that library's own error dialog, with request code 0, and
            // skip buildDialog.
            case 880:
                return GooglePlayServicesUtil.getErrorDialog(ConnectionResult.SERVICE_MISSING, this, 0);
            case 881:
                return GooglePlayServicesUtil.getErrorDialog(ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED, this, 0);
            case 882:
                return GooglePlayServicesUtil.getErrorDialog(ConnectionResult.SERVICE_DISABLED, this, 0);
            case 883:
                return GooglePlayServicesUtil.getErrorDialog(ConnectionResult.SERVICE_INVALID, this, 0);
            case 885:
                okLabel = "Settings";
                cancelLabel = "Cancel";
                title = getString(R.string.external_storage_title);
                message = getString(R.string.external_storage_message);
                onOkListener = new ExternalStorageListener(this);
                break;
            case 88882: //deny logic
                okLabel = "Settings";
                cancelLabel = "Cancel";
                title = getString(R.string.location_permission_not_granted_title);
                message = getString(R.string.location_permission_required_message);
                onOkListener = new RadiusSetupRetryListener(this);
                onCancelListener = cancelListener;
                break;
            case 88881:
                title = getString(R.string.location_permission_not_granted_title);
                message = getString(R.string.location_permission_not_granted_message);
                okLabel = "OK";
                cancelLabel = "Cancel";
                onOkListener = new RadiusSetupActivityListener(this, this);
                onCancelListener = cancelListener;
                break;
            // Unknown ids get an error dialog whose OK button runs the cancel listener;
            // cancelLabel stays null here.
            default:
                title = getString(R.string.ERROR_TITLE);
                message = getString(R.string.UNEXPECTED_ERROR);
                onOkListener = cancelListener;
        }

        return buildDialog(title, message, okLabel, onOkListener, cancelLabel, onCancelListener);
    }
}

package net.lanlatra.android.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import net.lanlatra.android.DataCache;
import net.lanlatra.android.MercuryApplication;

/**
 * Base of the app's screens: holds the application and its shared cache.
 */
public class BaseActivity extends Activity {

    public static String TAG = "BaseActivity";

    protected MercuryApplication application;
    protected DataCache dataCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (MercuryApplication) getApplication();
        dataCache = application.getDataCache();
    }

    public MercuryApplication getAppProvider() {
        return application;
    }

    /**
     * Shows the managed dialog that the screen's onCreateDialog(int) builds for this id.
     */
    public void showDialogWithId(int id) {
        showDialog(id);
    }

    /**
     * Shows the screen's location-permission rationale dialog (LocationPermissions passes 88881).
     */
    public void showPermissionRationale(int id) {
        showDialog(id);
    }

    /**
     * The session is no longer valid (AUTH_EXCEPTION broadcast): see
     * BroadcastReceiverActivity.handleAuthException.
     */
    public void handleAuthException(Intent intent) {
        BroadcastReceiverActivity.handleAuthException(this, intent);
    }

    /**
     * Result 591 (signed out, or the session failed) is passed on down the stack until
     * Authentication shows the login form.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 591) {
            setResult(591, data);
            finish();
        }
    }
}

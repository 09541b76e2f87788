package net.lanlatra.android.view;

import android.app.Activity;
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
}

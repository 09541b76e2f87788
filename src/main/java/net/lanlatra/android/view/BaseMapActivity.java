package net.lanlatra.android.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.lanlatra.android.DataCache;
import net.lanlatra.android.MercuryApplication;

/**
 * Base of the map screens. It is a support FragmentActivity, since the map is a support fragment,
 * and holds the application and its shared cache as BaseActivity does. While the screen is in
 * front, an auth-exception broadcast unwinds it to login.
 */
public class BaseMapActivity extends FragmentActivity {

    protected static final String logTag = BaseMapActivity.class.getSimpleName();

    protected MercuryApplication application;
    public DataCache dataCache;

    private ReceiverRegistry receiverRegistry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (MercuryApplication) getApplication();
        dataCache = application.getDataCache();

        receiverRegistry = new ReceiverRegistry(this);
        receiverRegistry.setReceiver(new AuthExceptionReceiver(this));
        receiverRegistry.addAction("RadioThermostat.com.AUTH_EXCEPTION_BROADCAST_SIGNAL");
    }

    @Override
    protected void onResume() {
        super.onResume();
        receiverRegistry.register();
    }

    @Override
    protected void onPause() {
        receiverRegistry.unregister();
        super.onPause();
    }

    /**
     * Result 591 (signed out, or the session failed) is passed on down the stack, as BaseActivity
     * does.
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

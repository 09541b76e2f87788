package net.lanlatra.android.view;

import android.app.Activity;
import android.content.Intent;

/**
 * Base of the screens that listen for the app's broadcasts; its handleAuthException also serves
 * screens outside this hierarchy (BaseMapActivity).
 */
public class BroadcastReceiverActivity extends BaseActivity {

    public static String TAG = "BroadcastReceiverActivity";

    /**
     * The session is no longer valid: result 591 with the broadcast (and its "msg") goes back to
     * the screen that started this one, and so on down to Authentication.
     */
    public static void handleAuthException(Activity activity, Intent intent) {
        activity.setResult(591, intent);
        activity.finish();
    }
}

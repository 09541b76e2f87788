package net.lanlatra.android.appwidget;

import android.support.v4.app.JobIntentService;

import net.lanlatra.android.AppPreferences;
import net.lanlatra.android.ServerSwitcher;

/**
 * Base of the background workers that draw home-screen widgets. Each run reads the saved auth
 * token (null when signed out) and the cloud server to talk to.
 */
public abstract class AbstractWidgetService extends JobIntentService {

    String accessToken;
    String serverUrl;

    @Override
    public void onCreate() {
        super.onCreate();
        accessToken = new AppPreferences(this).getAuthToken();
        serverUrl = ServerSwitcher.getServer(this);
    }

    /** Draws the widget with the given message in place of its data. */
    abstract void showError(int appWidgetId, String message);

    /** The cloud refused the saved token: every widget asks the user to sign in. */
    void handleAuthError(int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            showError(appWidgetId, "Please sign in to app.");
        }
    }
}

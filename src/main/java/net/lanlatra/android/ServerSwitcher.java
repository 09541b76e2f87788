/*
 * Treats a special domain and password pair as a request to change the backend server.
 * handleServerSwitch turns the domain into a URL for saveServer, which updates DataCache and the
 * application's service helper. getServer passes the theme's server to the service helper as the
 * default.
 */
package net.lanlatra.android;

import android.content.Context;

public class ServerSwitcher {

    private static final String LOG_TAG = ServerSwitcher.class.getSimpleName();

    public static Boolean handleServerSwitch(String domain, String password, Context context, DataCache dataCache) {
        if (!domain.startsWith("switch-server@")) {
            return null;
        }

        if (!(password.equals("PASSWORD_PLACEHOLDER") || password.equals("switch"))) {
            return null;
        }

        String[] parts = domain.split("@");
        if (parts.length != 2) {
            return null;
        }

        if (parts[1].equals("custom")) {
            return false;
        }

        saveServer("https://" + parts[1] + "/filtrete", context, dataCache);

        return true;
    }

    /**
     * The server URL is stored in the cache's serverUrl field and in the service helper.
     */
    public static void saveServer(String server, Context context, DataCache dataCache) {
        dataCache.serverUrl = server;

        MercuryApplication application = (MercuryApplication)context.getApplicationContext();
        application.getServiceHelper().setServer(server);
    }

    /**
     * Get the themed server or the preferred custom server
     */
    public static String getServer(Context context) {
        MercuryApplication application = (MercuryApplication)context.getApplicationContext();
        String serverFromXml = application.getThemeConfig().server;
        // A missing theme server is logged but not fatal, and null is then passed on as the
        // default.
        if (serverFromXml == null) {
            DebugLog.logError(LOG_TAG, "Theme attribute 'server' must be defined!");
        }
        return application.getServiceHelper().getServer(serverFromXml);
    }
}

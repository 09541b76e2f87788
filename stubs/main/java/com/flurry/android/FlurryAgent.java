// Stand-in for the Flurry analytics SDK's FlurryAgent (com.flurry.android). Analytics lie outside the
// app's services here: this stand-in keeps the settings and the session state and, when logging is
// enabled, writes each event to the Android log instead of sending it anywhere.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";

    private static boolean logEnabled;
    private static boolean captureUncaughtExceptions;
    private static boolean reportLocation;
    private static String apiKey;
    private static int sessions;

    private FlurryAgent() { }

    public static synchronized void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static synchronized void setCaptureUncaughtExceptions(boolean capture) {
        captureUncaughtExceptions = capture;
    }

    public static synchronized void setReportLocation(boolean report) {
        reportLocation = report;
    }

    public static synchronized void init(Context context, String key) {
        apiKey = key;
        log("init, location reporting " + reportLocation
                + ", uncaught exceptions " + captureUncaughtExceptions);
    }

    public static synchronized void onStartSession(Context context) {
        sessions++;
        log("session started (" + sessions + ")");
    }

    public static void logEvent(String eventId) {
        log("event: " + eventId);
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        log("event: " + eventId + " " + parameters);
    }

    private static synchronized void log(String message) {
        if (logEnabled) {
            Log.d(TAG, (apiKey == null ? "(not initialised) " : "") + message);
        }
    }
}

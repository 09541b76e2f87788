/*
 * Forwards each message to android.util.Log at the matching level, but only when
 * MercuryApplication.debugBuild is set; otherwise nothing is logged, errors included, and 0 is
 * returned. Log's own return value is passed through in debug builds.
 */
package net.lanlatra.android;

import android.util.Log;

public class DebugLog {
    public static int logDebug(String tag, String msg) {
        if (MercuryApplication.debugBuild) {
            return Log.d(tag, msg);
        }
        return 0;
    }

    public static int logDebugWithError(String tag, String msg, Throwable ex) {
        if (MercuryApplication.debugBuild) {
            return Log.d(tag, msg, ex);
        }
        return 0;
    }

    public static int logError(String tag, String msg) {
        if (MercuryApplication.debugBuild) {
            return Log.e(tag, msg);
        }
        return 0;
    }

    public static int logErrorWithException(String tag, String msg, Throwable ex) {
        if (MercuryApplication.debugBuild) {
            return Log.e(tag, msg, ex);
        }
        return 0;
    }

    public static int logInfo(String tag, String msg) {
        if (MercuryApplication.debugBuild) {
            return Log.i(tag, msg);
        }
        return 0;
    }

    public static int logWarning(String tag, String msg) {
        if (MercuryApplication.debugBuild) {
            return Log.w(tag, msg);
        }
        return 0;
    }
}

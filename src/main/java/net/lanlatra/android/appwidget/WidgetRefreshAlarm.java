package net.lanlatra.android.appwidget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import net.lanlatra.android.AppPreferences;

/**
 * Repeats a widget provider's APPWIDGET_UPDATE at the refresh interval chosen in the configure
 * screens (app-wide, see RefreshIntervalDialog); the framework's own update period is 30 minutes
 * at the least. The alarm does not wake the phone. It is set again on every update, so a newly
 * saved interval holds at once, and it is cancelled while the provider has no widgets.
 */
final class WidgetRefreshAlarm {

    static void schedule(Context context, AppWidgetManager appWidgetManager, Class<?> provider) {
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, provider));
        if (appWidgetIds.length == 0) {
            cancel(context, provider);
            return;
        }
        int interval = new AppPreferences(context).getWidgetRefreshInterval(RefreshIntervalDialog.DEFAULT_REFRESH_INTERVAL);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + interval, interval,
                updateIntent(context, provider, appWidgetIds));
    }

    static void cancel(Context context, Class<?> provider) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(updateIntent(context, provider, new int[0]));
    }

    /** AppWidgetProvider calls onUpdate only when the update carries the widget ids. */
    private static PendingIntent updateIntent(Context context, Class<?> provider, int[] appWidgetIds) {
        Intent update = new Intent(context, provider);
        update.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        return PendingIntent.getBroadcast(context, 0, update,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}

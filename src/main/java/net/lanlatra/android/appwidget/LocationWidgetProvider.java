package net.lanlatra.android.appwidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

/**
 * Home-screen widget showing one location and its away state. Every update is handed to
 * LocationWidgetService, which fetches the locations and redraws all location widgets; the
 * next update is set at the chosen refresh interval (WidgetRefreshAlarm).
 */
public class LocationWidgetProvider extends AppWidgetProvider {

    public static void updateAllWidgets(Context context, AppWidgetManager appWidgetManager) {
        Intent work = new Intent(context, LocationWidgetService.class);
        work.setAction(WidgetAction.UPDATE_ALL.name());
        LocationWidgetService.enqueue(context, work);
        WidgetRefreshAlarm.schedule(context, appWidgetManager, LocationWidgetProvider.class);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        updateAllWidgets(context, appWidgetManager);
    }

    /** The widget's away button: SET_AWAY and END_AWAY are queued for LocationWidgetService. */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (WidgetAction.SET_AWAY.name().equals(action) || WidgetAction.END_AWAY.name().equals(action)) {
            Intent work = new Intent(context, LocationWidgetService.class);
            work.setAction(action);
            work.putExtras(intent);
            LocationWidgetService.enqueue(context, work);
        } else {
            super.onReceive(context, intent);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            new LocationWidgetPrefs(context, appWidgetId).clear();
        }
    }

    @Override
    public void onDisabled(Context context) {
        WidgetRefreshAlarm.cancel(context, LocationWidgetProvider.class);
    }
}

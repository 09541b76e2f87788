package net.lanlatra.android.appwidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

/**
 * Home-screen widget showing one thermostat. Every update is handed to ThermostatWidgetService,
 * which fetches the thermostats and redraws all thermostat widgets;
 * the next update is set at the chosen refresh interval (WidgetRefreshAlarm).
 */
public class ThermostatWidgetProvider extends AppWidgetProvider {

    public static void updateAllWidgets(Context context, AppWidgetManager appWidgetManager) {
        Intent work = new Intent(context, ThermostatWidgetService.class);
        work.setAction(WidgetUpdateAction.UPDATE_ALL.name());
        ThermostatWidgetService.startWork(context, work);
        WidgetRefreshAlarm.schedule(context, appWidgetManager, ThermostatWidgetProvider.class);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        updateAllWidgets(context, appWidgetManager);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            new WidgetPrefs(context, appWidgetId).clear();
        }
    }

    @Override
    public void onDisabled(Context context) {
        WidgetRefreshAlarm.cancel(context, ThermostatWidgetProvider.class);
    }
}

package net.lanlatra.android.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Registered while the app runs for the app's refresh signal: each thermostat widget is redrawn
 * from the app's cached data, without a network call.
 */
public class RefreshReceiver extends BroadcastReceiver {

    public RefreshReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = manager.getAppWidgetIds(new ComponentName(context, ThermostatWidgetProvider.class));
        for (int appWidgetId : appWidgetIds) {
            String uuid = new WidgetPrefs(context, appWidgetId).getUuid();
            if (uuid != null) {
                Intent work = new Intent(context, ThermostatWidgetService.class);
                work.setAction(WidgetUpdateAction.REFRESH.name());
                work.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                work.putExtra("uuid", uuid);
                ThermostatWidgetService.startWork(context, work);
            }
        }
    }
}

package net.lanlatra.android.appwidget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Save button: stores the chosen location for this widget, redraws all widgets, then returns
 * RESULT_OK.
 */
class LocationSaveListener implements View.OnClickListener {
  final LocationWidgetConfigure activity;
  LocationSaveListener(LocationWidgetConfigure configure) {
    activity = configure;
  }

  @Override
  public void onClick(View v) {
    Intent resultValue;

    FlurryAgent.logEvent("Added Location Widget");

    Map<String, String> map = new HashMap<>();
    map.put("interval", activity.refreshInterval + "");
    FlurryAgent.logEvent("Changed Widget Refresh Interval", map);

    // save the location-id so that the service that calls the APIs can access them per id.
    activity.widgetPrefs.setLocationId(activity.locationId);
    activity.widgetPrefs.setLocationName(activity.locationName);
    // The refresh interval is stored app-wide, not per widget, so saving here changes it for every
    // widget.
    activity.getAppProvider().getServiceHelper().setWidgetRefreshInterval(activity.refreshInterval);

    // now that we have saved the widget settings, let's update the UI for all widgets so we can
    // see what they look like on the users home screen.
    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(activity);
    LocationWidgetProvider.updateAllWidgets(activity, appWidgetManager);
    ThermostatWidgetProvider.updateAllWidgets(activity, appWidgetManager);

    // lastly, report the configured widget id back as the activity result.
    resultValue = new Intent();
    // The widget host reads EXTRA_APPWIDGET_ID with RESULT_OK to confirm placement. Finishing
    // without them leaves the widget unplaced.
    resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, activity.appWidgetId);
    activity.setResult(Activity.RESULT_OK, resultValue);
    activity.finish();
  }
}

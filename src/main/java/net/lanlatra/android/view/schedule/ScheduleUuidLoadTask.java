/*
 * Fetches, for one uuid, the list of compatible uuids from the API and hands it to the intro
 * screen. The auth token and server URL are read from the data cache at construction. The
 * background step calls the API with a client carrying the app's user agent. The completion step
 * signals the screen and then appends each string to its list.
 */
package net.lanlatra.android.view.schedule;

import net.lanlatra.android.DataCache;
import net.lanlatra.android.MercuryApplication;
import net.lanlatra.android.services.ApiException;
import net.lanlatra.android.services.ApiRequestException;
import net.lanlatra.android.services.LanlaTraApi;
import net.lanlatra.android.services.HttpClientFactory;
import net.lanlatra.android.view.AttachableTask;
import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;

public class ScheduleUuidLoadTask extends AttachableTask
{

    private final MercuryApplication app;
    private final String authToken;
    private final String baseUrl;

    @Override
    protected Object doInBackground(Object[] params)
    {
        return loadUuids((String[])params);
    }

    @Override
    protected void onPostExecute(Object obj)
    {
        populateUuids((JSONArray)obj);
    }

    ScheduleUuidLoadTask(ScheduleIntroView scheduleIntroView, MercuryApplication mercuryApplication, DataCache dataCache)
    {
        activity = scheduleIntroView;
        app = mercuryApplication;
        authToken = dataCache.authToken;
        baseUrl = dataCache.serverUrl;
    }

    /**
     * Only params[0] is used. Either API exception leaves the result null, and populateUuids
     * treats null as nothing to add.
     */
    protected JSONArray loadUuids(String... params)
    {
        JSONArray compatibleUuids = null;
        String uuid = params[0];
        OkHttpClient session = HttpClientFactory.createClientWithUserAgent(app.getUserAgent());
        try
        {
            compatibleUuids = LanlaTraApi.getScheduleCompatibility(uuid, authToken, baseUrl, session);
        }
        catch(ApiRequestException | ApiException e)
        {
            // a failed request leaves the result null
        }
        return compatibleUuids;
    }

    protected void populateUuids(JSONArray compatibleUuids)
    {
        // Nothing happens if the task was cancelled, the attached activity is no longer an intro
        // screen, or the request failed. In those cases onCompatibleUuidsLoaded is not called
        // either.
        if(!isCancelled() && (activity instanceof ScheduleIntroView) && compatibleUuids != null)
        {
            ScheduleIntroView scheduleIntroView = (ScheduleIntroView)activity;
            scheduleIntroView.onCompatibleUuidsLoaded();
            int count = compatibleUuids.length();
            int index = 0;
            while(index < count) 
            {
                // Entries that cannot be read as strings are skipped, so the list can end up
                // shorter than the array.
                try
                {
                    String compatibleUuid = compatibleUuids.getString(index);
                    scheduleIntroView.getCompatibleUuids().add(compatibleUuid);
                }
                catch(JSONException jsonexception) { }
                index++;
            }
        }
    }
}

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

/**
 * Background load of the uuids that have compatible schedules. Results go only to a
 * ScheduleIntroView.
 */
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

    ScheduleUuidLoadTask(ScheduleIntroView scheduleintroview, MercuryApplication mercuryapplication, DataCache datacache)
    {
        activity = scheduleintroview;
        app = mercuryapplication;
        authToken = datacache.authToken;
        baseUrl = datacache.serverUrl;
    }

    protected JSONArray loadUuids(String... params)
    {
        JSONArray jsonarray = null;
        // The first param is required; calling with no params throws
        // ArrayIndexOutOfBoundsException.
        String uuid = params[0];
        OkHttpClient session = HttpClientFactory.createClientWithUserAgent(app.getUserAgent());
        try
        {
            jsonarray = LanlaTraApi.getScheduleCompatibility(uuid, authToken, baseUrl, session);
        }
        catch(ApiRequestException | ApiException e)
        {
            // a failed request leaves the result null
        }
        return jsonarray;
    }

    protected void populateUuids(JSONArray jsonarray)
    {
        // Results are dropped if the task was cancelled, the activity is null or not a
        // ScheduleIntroView, or the request failed and returned null.
        if(!isCancelled() && (activity instanceof ScheduleIntroView) && jsonarray != null)
        {
            ScheduleIntroView scheduleintroview = (ScheduleIntroView)activity;
            // The view is notified before the list is filled, so at that moment it sees none of
            // this batch.
            scheduleintroview.onCompatibleUuidsLoaded();
            int i = jsonarray.length();
            int j = 0;
            while(j < i) 
            {
                try
                {
                    String s = jsonarray.getString(j);
                    // An entry that cannot be read as a string is skipped, and the remaining
                    // entries are still added.
                    scheduleintroview.getCompatibleUuids().add(s);
                }
                catch(JSONException jsonexception) { }
                j++;
            }
        }
    }
}

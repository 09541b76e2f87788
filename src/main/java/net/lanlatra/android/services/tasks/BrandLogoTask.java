/*
 * Background job that refreshes the contractor brand logo. It fetches a bitmap from the API with
 * the cached auth token and server URL, then hands it to the application's service helper to save.
 */
package net.lanlatra.android.services.tasks;

import android.graphics.Bitmap;

import net.lanlatra.android.DebugLog;
import net.lanlatra.android.MercuryApplication;
import net.lanlatra.android.services.ApiRequestException;
import net.lanlatra.android.services.ApiException;
import net.lanlatra.android.services.LanlaTraApi;

public class BrandLogoTask extends BaseServiceTask {

    private static final String logTag = BrandLogoTask.class.getSimpleName();

    private final MercuryApplication app;

    /**
     * Takes the cache, the HTTP client and the context all from the given application object, so
     * the task needs nothing else from its caller.
     */
    public BrandLogoTask(MercuryApplication app) {
        super(app.peekDataCache(), app.getApi(), app);
        this.app = app;
    }

    @Override
    public void run() {
        try {
            // updateLogoCheck is called before the fetch. On an API error saveContractorLogo
            // is never called, and the error is only logged.
            app.getServiceHelper().updateLogoCheck();
            Bitmap logo = LanlaTraApi.getBrandedLogo(store.authToken, store.serverUrl, session);
            app.getServiceHelper().saveContractorLogo(logo);
        } catch (ApiException e) {
            DebugLog.logDebug(logTag, "auth exception getting brand logo image");
        }
    }
}

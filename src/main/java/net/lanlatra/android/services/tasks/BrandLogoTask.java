package net.lanlatra.android.services.tasks;

import android.graphics.Bitmap;

import net.lanlatra.android.DebugLog;
import net.lanlatra.android.MercuryApplication;
import net.lanlatra.android.services.ApiRequestException;
import net.lanlatra.android.services.ApiException;
import net.lanlatra.android.services.LanlaTraApi;

/**
 * Fetches the brand logo and hands it to the service helper. The cache comes from peekDataCache at
 * construction.
 */
public class BrandLogoTask extends BaseServiceTask {

    private static final String logTag = BrandLogoTask.class.getSimpleName();

    private final MercuryApplication app;

    public BrandLogoTask(MercuryApplication app) {
        super(app.peekDataCache(), app.getApi(), app);
        this.app = app;
    }

    @Override
    public void run() {
        try {
            // startBrandLogoRefresh is called before the fetch. On either API error setBrandLogo
            // is never called, and the error is only logged.
            app.getServiceHelper().startBrandLogoRefresh();
            Bitmap cachedLogo = LanlaTraApi.getBrandedLogo(store.locationToken, store.thermostatToken, session);
            app.getServiceHelper().setBrandLogo(cachedLogo);
        } catch (ApiRequestException e) {
            DebugLog.logDebug(logTag, "auth exception getting brand logo image");
        } catch (ApiException e) {
            DebugLog.logDebug(logTag, "auth exception getting brand logo image");
        }
    }
}

/*
 * Sets up process-wide wiring at startup and turns UI requests into background tasks. onCreate
 * works out whether this is a debuggable build, then creates the preferences helper, a cached
 * thread pool, the HTTP client with its user agent, two read-write locks and the theme
 * configuration, and starts analytics. Most request methods hand the cached DataCache, the client
 * and the locks to a task and run it on the pool. Settings refreshes are tracked as futures: any
 * command sent through runCommand cancels refreshes still running, and getAllSettings can drop a
 * new refresh while one is active.
 */
package net.lanlatra.android;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.os.Build;

import okhttp3.OkHttpClient;

import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.luxproducts.deriva.thermostat.R;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import net.lanlatra.android.geofence.BaseTransitionHandler;
import net.lanlatra.android.geofence.GeofenceTransitionsReceiver;
import net.lanlatra.android.geofence.MonitoredRegion;
import net.lanlatra.android.model.BatteryProfile;
import net.lanlatra.android.model.FanMode;
import net.lanlatra.android.model.HumidityMode;
import net.lanlatra.android.model.Location;
import net.lanlatra.android.model.LuxControlLock;
import net.lanlatra.android.model.Schedule;
import net.lanlatra.android.model.ThermostatMode;
import net.lanlatra.android.services.HttpClientFactory;
import net.lanlatra.android.services.tasks.BaseServiceTask;
import net.lanlatra.android.services.tasks.BrandLogoTask;
import net.lanlatra.android.services.tasks.Callback;
import net.lanlatra.android.services.tasks.ControlLockTask;
import net.lanlatra.android.services.tasks.DiscoverServicesTask;
import net.lanlatra.android.services.tasks.FanModeTask;
import net.lanlatra.android.services.tasks.FirmwareVersionTask;
import net.lanlatra.android.services.tasks.GeofenceTask;
import net.lanlatra.android.services.tasks.HoldTask;
import net.lanlatra.android.services.tasks.HumiditySetpointOffTask;
import net.lanlatra.android.services.tasks.HumiditySetpointTask;
import net.lanlatra.android.services.tasks.HvacModesTask;
import net.lanlatra.android.services.tasks.PostAwaySetpointsTask;
import net.lanlatra.android.services.tasks.PostBatteryProfileTask;
import net.lanlatra.android.services.tasks.PostLocationTask;
import net.lanlatra.android.services.tasks.ProgramOffersTask;
import net.lanlatra.android.services.tasks.RefreshSettingsTask;
import net.lanlatra.android.services.tasks.RegisterThermostatTask;
import net.lanlatra.android.services.tasks.ScheduleIdTask;
import net.lanlatra.android.services.tasks.ScheduleTask;
import net.lanlatra.android.services.tasks.SetAwayModeTask;
import net.lanlatra.android.services.tasks.SetTemperatureUnitTask;
import net.lanlatra.android.services.tasks.SetThermostatNameTask;
import net.lanlatra.android.services.tasks.SetpointTask;
import net.lanlatra.android.services.tasks.SyncHvacSettingsTask;
import net.lanlatra.android.services.tasks.TargetTemperatureTask;
import net.lanlatra.android.services.tasks.ThermostatModeTask;
import net.lanlatra.android.services.tasks.WeatherRefreshTask;

/**
 * Contains application level wiring. Application is bootstrapped via {@link #onCreate()},
 * and long-running threads initiated here.
 */
public class MercuryApplication extends Application {
    /**
     * Static so DebugLog can read it without a context; it stays false, silencing all DebugLog
     * output, until onCreate sets it.
     */
    public static boolean debugBuild;
    /**
     * Used as the log tag by DataCache and this class.
     */
    final static String TAG = MercuryApplication.class.getSimpleName();

    // Configuration
    private ThemeAttributes themeConfig;
    /**
     * Built once by getUserAgent and then reused.
     */
    private String userAgent;
    private AppPreferences serviceHelper;

    // Background execution
    private ExecutorService executor;
    /**
     * Created on the first getGeofencePendingIntent call and returned from then on.
     */
    private PendingIntent geofencePendingIntent;

    // Synchronization utilities
    private ReentrantReadWriteLock storeLock;
    /**
     * This class never locks these two itself; it creates one instance of each and passes the same
     * objects to every task that takes them.
     */
    private ReentrantReadWriteLock settingsLock;

    // Data access/communication
    private DataCache dataCache;
    /**
     * A single client shared by all tasks, built in onCreate with the user agent.
     */
    private OkHttpClient api;

    /** Tracks ongoing refresh tasks so they can be cancelled, if necessary */
    private List<Future<?>> pendingFutures = Collections.synchronizedList(new ArrayList<Future<?>>());

    @Override
    public void onCreate() {
        super.onCreate();

        int flags = getApplicationInfo().flags;
        // FLAG_DEBUGGABLE set in the manifest marks a debug build; this gates logging, the
        // analytics key and crash reporting.
        debugBuild = (flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

        serviceHelper = new AppPreferences(this);

        // A cached pool creates threads on demand, so a new task doesn't wait for a long refresh
        // to finish.
        executor = Executors.newCachedThreadPool();

        // Runs before the HTTP client is built, so the client is created after any provider update
        // this triggers.
        installSecurityProvider();
        api = HttpClientFactory.createClientWithUserAgent(getUserAgent());

        storeLock = new ReentrantReadWriteLock();
        settingsLock = new ReentrantReadWriteLock();

        try {
            // Reads the application's theme from package metadata and resolves the attributes
            // listed in ResourceIds.themeAttributes against it.
            ApplicationInfo appInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA).applicationInfo;
            TypedArray a = obtainStyledAttributes(appInfo.theme, ResourceIds.themeAttributes);
            themeConfig = new ThemeAttributes(this, a);
            // Recycled only after ThemeAttributes has read from the array.
            a.recycle();
        }
        catch (PackageManager.NameNotFoundException e) {
            DebugLog.logDebug(TAG, "Error loading theme resource from package info");
        }

        // Flurry logging, crash capture and location reporting are turned off before init.
        FlurryAgent.setLogEnabled(false);
        FlurryAgent.setCaptureUncaughtExceptions(false);
        FlurryAgent.setReportLocation(false);
        // Release builds take the key from themeConfig.flurryApiKey; debug builds use the dev-mode key
        // string.
        if (!debugBuild) {
            FlurryAgent.init(this, themeConfig.flurryApiKey);
        } else {
            FlurryAgent.init(this, getString(R.string.flurryDevModeApiKey));
        }

        // Crash reporting is set up only in non-debug builds.
        if (!debugBuild) {
            Fabric.with(this, new Crashlytics());
        }
    }

    /**
     * Updates the device's security provider through Google Play Services, if needed.
     */
    private void installSecurityProvider() {
        try {
            ProviderInstaller.installIfNeeded(getApplicationContext());

        } catch (GooglePlayServicesRepairableException e) {
            DebugLog.logErrorWithException(TAG, "User interaction required to update Google Play Services", e);
            // A repairable failure shows a system notification so the user can update Play
            // Services; a missing Play Services is only logged, and startup continues in both
            // cases.
            GoogleApiAvailability.getInstance().showErrorNotification(this, e.getConnectionStatusCode());
        } catch (GooglePlayServicesNotAvailableException e) {
            DebugLog.logErrorWithException(TAG, "Google Play Services required", e);
        }
    }

    public ThemeAttributes getThemeConfig() {
        return themeConfig;
    }

    public PendingIntent getGeofencePendingIntent() {
        if (geofencePendingIntent != null) {
            return geofencePendingIntent;
        }

        Intent intent = new Intent(this, GeofenceTransitionsReceiver.class);
        intent.setAction("net.lanlatra.android.HANDLE_GEOFENCE_ACTION");
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one broadcast; it is mutable because the
        // location service adds the transition details to the intent when it fires.
        geofencePendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        return geofencePendingIntent;
    }

    /**
     * Synchronized so concurrent first calls create only one cache; the new cache is seeded with
     * the stored auth token and the selected server.
     */
    public synchronized DataCache getDataCache() {
        if (dataCache == null) {
            dataCache = new DataCache();
            dataCache.authToken = serviceHelper.getAuthToken();
            dataCache.serverUrl = ServerSwitcher.getServer(this);
        }
        return dataCache;
    }

    /**
     * Never creates the cache and returns null if getDataCache hasn't run yet.
     */
    public synchronized DataCache peekDataCache() {
        return dataCache;
    }

    /**
     * Yields the form "Mercury <theme name> <version> (Android <release>; <language>-<country>;
     * <model> Build/<build id>)"; a missing part is left out or replaced as below.
     */
    public String getUserAgent() {
        if (userAgent == null) {
            StringBuffer agent = new StringBuffer("Mercury ");
            try {
                int theme = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA).applicationInfo.theme;
                agent.append(getResources().getResourceEntryName(theme)).append(" ");
            }
            catch (PackageManager.NameNotFoundException e) {
                DebugLog.logDebug(TAG, "Error loading theme name from package info");
            }
            try {
                String versionName = getPackageManager().getPackageInfo(getPackageName(), 0 ).versionName;
                agent.append(versionName);
            }
            catch (PackageManager.NameNotFoundException e) {
                // An unknown package version shows as "?".
                agent.append("?");
            }

            agent.append(" (Android ");

            Locale myLocale = Locale.getDefault();
            String androidVersion = Build.VERSION.RELEASE;
            // An empty OS release string falls back to "1.0".
            if (androidVersion.length() > 0)
                agent.append(androidVersion);
            else
                agent.append("1.0");

            agent.append("; ");

            String language = myLocale.getLanguage();
            if (language != null) {
                agent.append(language.toLowerCase());
                String country = myLocale.getCountry();
                if (country != null)
                    agent.append("-").append(country.toLowerCase());	 	    }
            else {
                agent.append("en");
            }

            // The device model is added only on final OS releases, whose codename is "REL".
            if ("REL".equals(Build.VERSION.CODENAME)) {
                String model = Build.MODEL;
                if (model.length() > 0)
                    agent.append("; ").append(model);
            }
            String id = Build.ID;
            if (id.length() > 0)
                agent.append(" Build/").append(id);

            agent.append(")");
            userAgent = agent.toString();
        }

        return userAgent;
    }

    public AppPreferences getServiceHelper() {
        return serviceHelper;
    }

    public OkHttpClient getApi() {
        return api;
    }

    public void getAllSettings(boolean useCache, boolean refreshIp) {
        // A non-cached refresh waits by default: getAllSettings(false, x) checks for running
        // refreshes, while getAllSettings(true, x) does not.
        getAllSettings(useCache, refreshIp, !useCache, false);
    }

    public void getAllSettings(boolean useCache, boolean refreshIp, boolean wait, boolean isRunnerTab) {
        // With wait set, any unfinished tracked refresh causes this request to be dropped instead
        // of queued.
        if (wait) {
            boolean isWorking = false;
            synchronized(pendingFutures) {
                for(Future future : pendingFutures) {
                    if (!future.isDone()) {
                        isWorking = true;
                        break;
                    }
                }
            }
            if (isWorking) {
                DebugLog.logDebug(TAG, "Discarding GetAllSettings command, already in progress");
                return;
            }
        }

        // Service discovery runs beside the refresh only for cached requests and only when the
        // theme shows the footer.
        if (useCache && themeConfig.showFooter) {
            executor.execute(new DiscoverServicesTask(dataCache, api, this, settingsLock, isRunnerTab));
        }

        // Wrapped in SettingsTask so a failure in the refresh is rethrown on a separate thread
        // instead of sitting unseen in the future.
        Future<?> f = executor.submit(new SettingsTask(this, new RefreshSettingsTask(
                dataCache, api, this, storeLock, settingsLock, refreshIp, wait)));
        // Futures are only pruned in runCommand, so completed ones stay listed until the next
        // command.
        pendingFutures.add(f);
    }

    private void runCommand(BaseServiceTask command) {
        // The command is started first; it is not in pendingFutures, so the loop below never
        // cancels it.
        executor.execute(command);

        // drop finished refreshes and cancel the ones still running
        synchronized(pendingFutures) {
            for(Iterator<Future<?>> it = pendingFutures.iterator(); it.hasNext(); ) {
                Future<?> f = it.next();
                if (f.isDone()) {
                    it.remove();
                } else {
                    DebugLog.logDebug(TAG, "Cancelling GetAllSettings command");
                    // cancel(true) interrupts the refresh thread; the cancelled future counts as
                    // done and is removed on a later runCommand.
                    f.cancel(true);
                }
            }
        }
    }

    public void setThermostatMode(String uuid, ThermostatMode mode) {
        runCommand(new ThermostatModeTask(dataCache, api, this, storeLock, settingsLock, uuid, mode));
    }

    public void setAwayMode(boolean isEnabled, String locationId, ThermostatMode mode) {
        runCommand(new SetAwayModeTask(dataCache, api, this, storeLock, settingsLock, isEnabled, locationId, mode, false));
    }

    public void postAwaySetpoints(String locationId, Double heatSetpoint, Double coolSetpoint) {
        runCommand(new PostAwaySetpointsTask(dataCache, api, this, storeLock, locationId, heatSetpoint, coolSetpoint));
    }

    public void setTargetTemperature(String uuid, ThermostatMode mode, double targetTemp, Date calendarEvent) {
        runCommand(new TargetTemperatureTask(dataCache, api, this, storeLock, settingsLock, uuid, mode, targetTemp, calendarEvent));
    }

    public void setFanMode(String uuid, FanMode fanMode) {
        runCommand(new FanModeTask(dataCache, api, this, storeLock, settingsLock, uuid, fanMode));
    }

    public void setHold(String uuid, boolean holdEnabled) {
        runCommand(new HoldTask(dataCache, api, this, storeLock, settingsLock, uuid, holdEnabled));
    }

    public void setThermostatName(String uuid, String name) {
        runCommand(new SetThermostatNameTask(dataCache, api, this, storeLock, settingsLock, uuid, name));
    }

    /**
     * Sends a SetpointTask with the event id for this thermostat.
     */
    public void optOutOfDrEvent(String uuid, double eventId) {
        runCommand(new SetpointTask(dataCache, api, this, storeLock, uuid, eventId));
    }

    public void setSchedule(String uuid, String currentMode, Schedule schedule, boolean reload) {
        runCommand(new ScheduleTask(dataCache, api, this, storeLock, uuid, currentMode, schedule, reload));
    }

    public void setScheduleId(String uuid, int scheduleId) {
        runCommand(new ScheduleIdTask(dataCache, api, this, storeLock, uuid, scheduleId));
    }

    public void setHvacModes(String uuid, List<ThermostatMode> hvacModes) {
        runCommand(new HvacModesTask(dataCache, api, this, storeLock, uuid, hvacModes));
    }

    public void postBatteryProfile(String uuid, BatteryProfile batteryProfile) {
        runCommand(new PostBatteryProfileTask(dataCache, api, this, storeLock, uuid, batteryProfile));
    }

    public void setControlLock(String uuid, LuxControlLock luxControlLock) {
        runCommand(new ControlLockTask(dataCache, api, this, storeLock, uuid, luxControlLock));
    }

    public void setHumiditySetpointOff(String uuid, boolean setpointOff) {
        runCommand(new HumiditySetpointOffTask(dataCache, api, this, storeLock, uuid, setpointOff));
    }

    public void setHumiditySetpoint(String uuid, Integer humidityValue, HumidityMode humidityMode) {
        runCommand(new HumiditySetpointTask(dataCache, api, this, storeLock, uuid, humidityValue, humidityMode));
    }

    /**
     * Goes straight to the executor, so unlike runCommand it leaves running refreshes alone; the
     * other direct execute calls below do the same.
     */
    public void setTemperatureUnit(boolean isFahrenheit) {
        executor.execute(new SetTemperatureUnitTask(dataCache, api, this, isFahrenheit));
    }

    public void setProgramOffers(boolean switchValue) {
        executor.execute(new ProgramOffersTask(dataCache, api, this, switchValue));
    }

    public void requestFirmwareVersion() {
        // Firmware version is requested only when the theme shows the footer.
        if (themeConfig.showFooter) {
            executor.execute(new FirmwareVersionTask(dataCache, api, this));
        }
    }

    public void refreshWeather(boolean userInitiated) {
        executor.execute(new WeatherRefreshTask(dataCache, api, userInitiated, this));
    }

    public void registerThermostat(String locationId, Callback... callbacks) {
        RegisterThermostatTask task = new RegisterThermostatTask(dataCache, api, this, storeLock, settingsLock, locationId);
        // Callbacks are attached before runCommand, so all are in place before the task can start.
        for(Callback c: callbacks) {
            task.addCallback(c);
        }
        runCommand(task);
    }

    public void registerThermostat(String locationId, String deviceId, Callback... callbacks) {
        RegisterThermostatTask task = new RegisterThermostatTask(dataCache, api, this, storeLock, settingsLock, locationId, deviceId);
        for(Callback c: callbacks) {
            task.addCallback(c);
        }
        runCommand(task);
    }

    public void handleGeofence(MonitoredRegion region, String state, BaseTransitionHandler handler) {
        runCommand(new GeofenceTask(dataCache, api, this, storeLock, state, region, handler));
    }

    /**
     * Variant that identifies the region by location and device id instead of a MonitoredRegion
     * and handler.
     */
    public void handleGeofence(final String locationId, final String deviceId, String state) {
        runCommand(new GeofenceTask(dataCache, api, this, storeLock, state, locationId, deviceId));
    }

    public void postLocation(Location location) {
        runCommand(new PostLocationTask(dataCache, api, this, storeLock, location));
    }

    public void requestHvacSettingsSync() {
        executor.execute(new SyncHvacSettingsTask(dataCache, api, this, settingsLock));
    }

    public void requestBrandLogo() {
        executor.execute(new BrandLogoTask(this));
    }
}

package net.lanlatra.android;

import android.os.AsyncTask;
import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import net.lanlatra.android.view.schedule.ScheduleCache;
import net.lanlatra.stubs.cloud.CloudServer;

/**
 * Starts the cloud service stand-in on a free loopback port for one test and points the app at
 * it through the prefs key "server", as a switched server would be.
 */
public class CloudRule extends ExternalResource {

    public static final String EMAIL = "demo@example.com";
    public static final String PASSWORD = "demo";

    /** The settings the stand-ins point at themselves (DESIGN.md), restored after each test. */
    private static final String[] ADDRESS_SETTINGS = {
        "thermostat.discovery.host", "thermostat.discovery.port", "lux.geo.host", "lux.geo.port" };

    public CloudServer cloud;
    private final Map<String, String> settings = new HashMap<String, String>();

    @Override
    protected void before() throws Throwable {
        for (String key : ADDRESS_SETTINGS) {
            settings.put(key, System.getProperty(key));
        }
        // A schedule an earlier test left in edit is not this test's.
        ScheduleCache.schedule = null;
        cloud = new CloudServer().start();
        app().getServiceHelper().setServer(cloud.getBaseUrl());
        DataCache cache = app().peekDataCache();
        if (cache != null) {
            cache.serverUrl = cloud.getBaseUrl();
        }
    }

    /**
     * The test's background work (the app's executor, AsyncTasks) ends first, against this test's
     * stand-in and main looper, so none of it reaches the next test: broadcasts and started screens
     * go to whichever test is running, and work cut off by the stopped stand-in fails with a dialog.
     */
    @Override
    protected void after() {
        long end = System.currentTimeMillis() + 10000;
        while (!tasksDone() && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        cloud.stop();
        for (String key : ADDRESS_SETTINGS) {
            if (settings.get(key) == null) {
                System.clearProperty(key);
            } else {
                System.setProperty(key, settings.get(key));
            }
        }
    }

    /** True when neither the app's executor nor the AsyncTask pool has a task running or queued. */
    public boolean tasksDone() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        try {
            Field field = MercuryApplication.class.getDeclaredField("executor");
            field.setAccessible(true);
            ThreadPoolExecutor executor = (ThreadPoolExecutor) field.get(app());
            return executor.getActiveCount() == 0 && executor.getQueue().isEmpty()
                    && pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public MercuryApplication app() {
        return (MercuryApplication) RuntimeEnvironment.getApplication();
    }

    /** Stores a token the stand-in issued, as a finished login leaves it. */
    public String signIn() {
        String token = cloud.login(EMAIL, PASSWORD);
        app().getServiceHelper().setAuthToken(token);
        app().getServiceHelper().setEmail(EMAIL);
        DataCache cache = app().peekDataCache();
        if (cache != null) {
            cache.authToken = token;
        }
        return token;
    }

    /** Runs the main looper and waits for background work until the condition holds (10 s at most). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}

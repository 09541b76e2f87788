package net.lanlatra.android;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import net.lanlatra.stubs.cloud.CloudServer;

/**
 * Starts the cloud service stand-in on a free loopback port for one test and points the app at
 * it through the prefs key "server", as a switched server would be.
 */
public class CloudRule extends ExternalResource {

    public static final String EMAIL = "demo@example.com";
    public static final String PASSWORD = "demo";

    public CloudServer cloud;

    @Override
    protected void before() throws Throwable {
        cloud = new CloudServer().start();
        app().getServiceHelper().setServer(cloud.getBaseUrl());
        DataCache cache = app().peekDataCache();
        if (cache != null) {
            cache.thermostatToken = cloud.getBaseUrl();
        }
    }

    @Override
    protected void after() {
        cloud.stop();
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
            cache.locationToken = token;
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

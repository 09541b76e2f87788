/*
 * main starts a cloud server on the port the theme's server URL names, plus seeded thermostat
 * discovery on loopback. It then runs this class's single test through JUnitCore, prints any
 * failure traces and exits with 0 on success and 1 otherwise. The test builds the launcher, prints
 * the visible text of its view tree, moves the main looper past the splash and prints the tree
 * again.
 */
package net.lanlatra.android;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import net.lanlatra.android.view.Authentication;
import net.lanlatra.stubs.cloud.CloudServer;
import net.lanlatra.stubs.thermostat.DiscoveryResponder;

/**
 * The README's start command: launches the launcher activity under Robolectric through the real
 * MercuryApplication and manifest, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) throws Exception {
        // The stand-ins: the cloud service at the theme's server URL, and the seeded thermostats
        // on the home network, found by the discovery setting pointed at loopback.
        CloudServer cloud = new CloudServer().start(18080);
        DiscoveryResponder thermostats = DiscoveryResponder.startSeeded();
        thermostats.setDiscoveryProperties();
        System.out.println("Cloud stand-in at " + cloud.getBaseUrl() + " (account demo@example.com / demo)");
        // runClasses runs start() under RobolectricTestRunner, so the activity and application
        // exist only inside that run, not in main itself.
        Result result = JUnitCore.runClasses(StartApp.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        // The servers started above are never stopped here, so System.exit ends the process, and
        // its code reports whether the test passed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        Activity launcher = Robolectric.buildActivity(Authentication.class).setup().get();
        print("Launcher " + launcher.getClass().getSimpleName() + ", application "
                + launcher.getApplication().getClass().getSimpleName(), launcher);
        // Five seconds of looper time is enough to pass the splash delay, so the second print
        // shows the screen that follows it.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        print("After the splash", launcher);
    }

    static void print(String title, Activity activity) {
        System.out.println("== " + title);
        print(activity.getWindow().getDecorView(), "");
    }

    /**
     * Walks the view tree depth first and adds two spaces of indent per level. It returns before
     * recursing for any view that is not VISIBLE, so a GONE or INVISIBLE parent hides its whole
     * subtree.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field prints its hint instead. For example, an empty username field prints
            // the hint it shows.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            // The hint can be null and either value can be empty, so views with nothing shown
            // print no line.
            if (shown != null && shown.length() > 0) {
                System.out.println(indent + view.getClass().getSimpleName() + ": " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}

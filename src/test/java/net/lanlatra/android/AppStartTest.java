/*
 * Checks that the application built from the manifest reads its theme and that the launcher first
 * shows a splash, then the login form. No CloudRule runs in this class, so nothing has stored a
 * server in prefs and the app keeps the theme's default server.
 */
package net.lanlatra.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import com.luxproducts.deriva.thermostat.R;

import net.lanlatra.android.lux.LuxDeviceProvisioner;
import net.lanlatra.android.view.Authentication;

/** The app starts from its manifest: application, theme read at ResourceIds, launcher shown. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationReadsTheThemeAtTheResourceIds() {
        // The application comes from RuntimeEnvironment, so it is the one Robolectric built from
        // the manifest, not one created by the test.
        MercuryApplication app = (MercuryApplication) RuntimeEnvironment.getApplication();
        ThemeAttributes theme = app.getThemeConfig();
        // Index 54 of ResourceIds.themeAttributes is the default server; 22 the provisioning flow code.
        assertEquals("http://127.0.0.1:18080", theme.server);
        // With no other server stored, ServerSwitcher must return the theme's own default server.
        assertEquals(theme.server, ServerSwitcher.getServer(app));
        assertTrue(theme.getProvisioning() instanceof LuxDeviceProvisioner);
        assertNotNull(app.getApi());
    }

    @Test
    public void launcherShowsSplashThenLoginForm() {
        Authentication launcher = Robolectric.buildActivity(Authentication.class).setup().get();
        MercuryApplication app = (MercuryApplication) launcher.getApplication();
        // assertSame requires that setting up the launcher already created the data cache, so
        // getDataCache returns that cache instead of making another.
        assertSame(app.peekDataCache(), app.getDataCache());
        assertEquals("http://127.0.0.1:18080", app.peekDataCache().serverUrl);
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.splash).getVisibility());

        // Idling for two seconds moves the main looper's clock forward so the delayed hiding of
        // the splash runs. The splash delay must stay below two seconds for these checks to pass.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, launcher.findViewById(R.id.splash).getVisibility());
        assertTrue(launcher.findViewById(R.id.username).isShown());
        assertTrue(launcher.findViewById(R.id.password).isShown());
        assertTrue(launcher.findViewById(R.id.login_btn).isShown());
    }
}

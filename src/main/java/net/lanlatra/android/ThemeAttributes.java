/*
 * Reads a fixed set of theme attributes once into final fields. The theme constructor resolves
 * ResourceIds.themeAttributes against a Resources.Theme and hands the TypedArray to the second
 * constructor, which reads each value by its position in that array. Six resource ids are required
 * and throw MissingResourceException when absent; flags fall back to per-attribute defaults, and
 * strings are null when undefined. The provisioning flow is built last from a string attribute.
 */
package net.lanlatra.android;

import android.content.res.Resources;
import android.content.res.TypedArray;

import java.util.MissingResourceException;

import net.lanlatra.android.view.provisioning.ProvisioningFlow;

public final class ThemeAttributes {

    public final boolean showHeader;
    public final boolean showFooter;
    public final boolean showLogo;
    public final boolean showBorder;
    public final boolean showIcon;
    public final boolean showTitle;
    public final boolean showSubtitle;
    public final boolean showDivider;
    public final boolean showShadow;
    public final boolean showCard;
    public final boolean animateIn;
    public final String fontFamily;
    public final boolean disableAnimations;
    public final boolean dimBackground;
    public final boolean showBadge;
    public final boolean localPollingEnabled;
    public final boolean programOffersEnabled;

    public final String server;
    public final String titleText;
    public final String subtitleText;
    public final String flurryApiKey;
    public final boolean hasTabs;
    public final boolean hasToolbar;
    public final String iconName;
    public final String privacyUrl;
    public final String termsUrl;
    public final String startApModeHtml;
    public final int awayButtonStyle;
    public final int radiusButtonStyle;
    private final int logoSplashRes;
    private final int logoSignInRes;
    private final int locationsBackgroundRes;
    private final int splashBackgroundRes;
    private final ProvisioningFlow provisioningLayout;
    private final Resources resources;

    /**
     * Obtains the attributes from the theme in ResourceIds.themeAttributes order, then delegates
     * to the TypedArray constructor.
     */
    public ThemeAttributes(MercuryApplication currentApp, Resources.Theme theme) {
        this(currentApp, theme.obtainStyledAttributes(ResourceIds.themeAttributes));
    }

    /**
     * Every numeric index below is a position in ResourceIds.themeAttributes. Keep both in step when
     * either changes.
     */
    public ThemeAttributes(MercuryApplication currentApp, TypedArray a) {
        // The required ids are read first, so a theme missing any of them fails construction
        // before any optional value is read; a theme without awayButton, for example, throws with
        // the message Missing style id awayButton.
        awayButtonStyle = getResourceIdOrThrow(a, 0, ResourceType.STYLE, "awayButton");
        radiusButtonStyle = getResourceIdOrThrow(a, 53, ResourceType.STYLE, "radiusButton");
        splashBackgroundRes = getResourceIdOrThrow(a, 59, ResourceType.DRAWABLE, "splashBackground");
        logoSplashRes = getResourceIdOrThrow(a, 19, ResourceType.DRAWABLE, "logoSplash");
        logoSignInRes = getResourceIdOrThrow(a, 17, ResourceType.DRAWABLE, "logoSignIn");
        locationsBackgroundRes = getResourceIdOrThrow(a, 16, ResourceType.DRAWABLE, "locationsBackground");

        // TypedArray.getString gives null for an undefined attribute, so these strings may be
        // null; ServerSwitcher.getServer logs an error when server is null.
        titleText = a.getString(21);
        subtitleText = a.getString(60);
        server = a.getString(54);

        flurryApiKey = a.getString(15);
        // Layout flags in this group default to true when the theme leaves them out.
        showHeader = a.getBoolean(7, true);
        showFooter = a.getBoolean(6, true);
        showLogo = a.getBoolean(8, true);
        showBorder = a.getBoolean(12, true);
        showDivider = a.getBoolean(57, true);
        showShadow = a.getBoolean(55, true);
        showCard = a.getBoolean(56, true);
        showIcon = a.getBoolean(11, true);
        animateIn = a.getBoolean(4, true);
        showTitle = a.getBoolean(10, true);
        showSubtitle = a.getBoolean(9, true);
        // Every boolean read from here on defaults to false unless the theme sets it.
        hasTabs = a.getBoolean(1, false);
        hasToolbar = a.getBoolean(2, false);
        fontFamily = a.getString(28);
        disableAnimations = a.getBoolean(5, false);
        iconName = a.getString(14);
        dimBackground = a.getBoolean(3, false);
        showBadge = a.getBoolean(61, false);
        // Index 13: RefreshSettingsTask polls thermostats on the LAN only when this is set.
        localPollingEnabled = a.getBoolean(13, false);
        // Index 58: the program offer is fetched after login only when this is set.
        programOffersEnabled = a.getBoolean(58, false);
        // Index 20: privacy policy page URL.
        privacyUrl = a.getString(20);
        // Index 23: terms of use page URL.
        termsUrl = a.getString(23);
        // Index 24: HTML text of the Lux access-point start screen.
        startApModeHtml = a.getString(24);

        resources = a.getResources();

        // Built after every other field; ProvisioningFlow.create receives the application and the
        // raw string at index 22, which may be null.
        provisioningLayout = ProvisioningFlow.create(a.getString(22), currentApp);
    }

    /**
     * Zero is what getResourceId returns for an undefined attribute, so it marks a missing id. The
     * exception message takes the lowercase type name from ResourceType, and its key is a
     * styleable name ending in the attribute name, such as one ending in _logoSplash for index 19.
     */
    private static int getResourceIdOrThrow(TypedArray a, int key, ResourceType type, String attrName) {
        int resourceId = a.getResourceId(key, 0);
        if (resourceId == 0) {
            throw new MissingResourceException(
                    "Missing " + type + " id " + attrName,
                    "int",
                    "R.styleable.Mercury_" + attrName);
        }
        return resourceId;
    }

    public ProvisioningFlow getProvisioning() {
        return provisioningLayout;
    }

    public int getSplashBackground() {
        return splashBackgroundRes;
    }

    public int getLogoSplash() {
        return logoSplashRes;
    }

    public int getLogoSignIn() {
        return logoSignInRes;
    }

    public int getLocationsBackground() {
        return locationsBackgroundRes;
    }
}

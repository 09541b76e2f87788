package net.lanlatra.android.lux;

/**
 * Known LUX product variants
 */
public enum LuxVariant {
    GEO, KONO
}

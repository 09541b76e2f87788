/*
 * Declares an empty package-private class with no fields or methods.
 */
package net.lanlatra.android.lux;

class SecurityModeMap {
}

/*
 * Outcome of parsePermissionResult for a permission request result.
 */
package net.lanlatra.android.webproxy;

public enum PermissionResult {
    GRANTED,
    NOT_GRANTED,
    UNKNOWN_CODE
}

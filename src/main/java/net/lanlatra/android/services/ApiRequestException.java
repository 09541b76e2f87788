/*
 * Checked exception that needs a message; not an ApiException subtype, so it is caught separately.
 */
package net.lanlatra.android.services;

public class ApiRequestException extends Exception {
    public ApiRequestException(String msg) {
        super(msg);
    }
}

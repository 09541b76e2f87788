/*
 * Checked exception with an optional message; ApiStatusException extends it.
 */
package net.lanlatra.android.services;

public class ApiException extends Exception {
    public ApiException() {
        super();
    }

    public ApiException(String msg) {
        super(msg);
    }
}

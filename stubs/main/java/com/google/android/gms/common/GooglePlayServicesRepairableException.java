// Stand-in for Google Play services' GooglePlayServicesRepairableException (com.google.android.gms.common).
// Play services is an app on the phone that these machines lack; nothing in the stand-ins throws this, the
// app only catches it and reads its status code.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
    private final int connectionStatusCode;

    public GooglePlayServicesRepairableException(int connectionStatusCode, String message) {
        super(message);
        this.connectionStatusCode = connectionStatusCode;
    }

    public int getConnectionStatusCode() {
        return connectionStatusCode;
    }
}

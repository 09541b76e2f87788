// Stand-in for Google Play services' GooglePlayServicesNotAvailableException (com.google.android.gms.common).
// Play services is an app on the phone that these machines lack; nothing in the stand-ins throws this, the
// app only catches it.
package com.google.android.gms.common;

public final class GooglePlayServicesNotAvailableException extends Exception {
    public final int errorCode;

    public GooglePlayServicesNotAvailableException(int errorCode) {
        this.errorCode = errorCode;
    }
}

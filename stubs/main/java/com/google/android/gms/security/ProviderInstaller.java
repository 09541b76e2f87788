// Stand-in for Google Play services' ProviderInstaller (com.google.android.gms.security, play-services-basement).
// Play services is an app on the phone that these machines lack, so there is no updated security provider to
// install: the platform's own providers stay as they are and the call returns without error.
package com.google.android.gms.security;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

public class ProviderInstaller {
    private ProviderInstaller() { }

    public static void installIfNeeded(Context context)
            throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
        // Nothing to install: the platform's security providers are kept.
    }
}

// Stand-in for the Crashlytics kit handed to the crash-reporting SDK's start call
// Fabric.with(Context, kit). Crash reporting lies outside the app's services here: the kit carries
// no behaviour of its own.
package com.crashlytics.android;

public class Crashlytics {
}

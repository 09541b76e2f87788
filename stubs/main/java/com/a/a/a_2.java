// Stand-in for the Crashlytics kit (shortened name com.a.a.a_2) handed to the crash-reporting SDK's
// start call a.a.a.a.f.a(Context, kit). Crash reporting lies outside the app's services here: the
// kit carries no behaviour of its own.
package com.a.a;

public class a_2 {
}

package com.crashlytics.android;

import android.util.Log;

/** Stand-in for Crashlytics: logs the exceptions it would report. */
public class Crashlytics {

    public static void logException(Throwable throwable) {
        Log.w("Crashlytics", "would report", throwable);
    }
}

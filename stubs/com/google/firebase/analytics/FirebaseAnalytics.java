package com.google.firebase.analytics;

/** Stand-in for Firebase Analytics: the app names the type and calls nothing on it. */
public final class FirebaseAnalytics {
}

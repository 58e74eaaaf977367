/*
 * Stand-in for Firebase Analytics, which no package registry here serves: it accepts the calls and
 * logs them, sending nothing anywhere.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    public static class Event {
        public static final String SELECT_CONTENT = "select_content";
    }

    public static class Param {
        public static final String ITEM_NAME = "item_name";
    }

    /**
     * The context is ignored, and one shared instance is kept.
     */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Only writes the event to Logcat, unlike Firebase Analytics, which records it for upload.
     */
    public void logEvent(String name, Bundle params) {
        Log.d(TAG, "event " + name + " " + params);
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        Log.d(TAG, "collection enabled " + enabled);
    }

    public void setMinimumSessionDuration(long milliseconds) {
        Log.d(TAG, "minimum session " + milliseconds + " ms");
    }

    public void setSessionTimeoutDuration(long milliseconds) {
        Log.d(TAG, "session timeout " + milliseconds + " ms");
    }

    public void setUserProperty(String name, String value) {
        Log.d(TAG, "user property " + name + " = " + value);
    }
}

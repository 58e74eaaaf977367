/*
 * Stand-in for Firebase Remote Config, which no package registry here serves. Defaults come from
 * the XML resource given to setDefaults; fetch takes the published values from Java system
 * properties named like the keys (for example -Dbase_url=http://127.0.0.1:8080/), and
 * activateFetched makes them the active ones.
 */
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();
    private Map<String, String> fetched;
    private final FirebaseRemoteConfigInfo info = new FirebaseRemoteConfigInfo();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        info.settings = settings;
    }

    public FirebaseRemoteConfigInfo getInfo() {
        return info;
    }

    /**
     * Reads a defaultsMap resource: entry elements, each with a key and a value.
     */
    public void setDefaults(int resourceId) {
        XmlResourceParser parser = ActivityThread.currentApplication().getResources().getXml(resourceId);
        try {
            String tag = null;
            String key = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.END_TAG) {
                    tag = null;
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText().trim();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag) && key != null) {
                    defaults.put(key, parser.getText().trim());
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Unreadable Remote Config defaults", e);
        } finally {
            parser.close();
        }
    }

    public Task<Void> fetch(long cacheExpirationSeconds) {
        Map<String, String> published = new HashMap<>();
        for (String key : defaults.keySet()) {
            String value = System.getProperty(key);
            if (value != null) {
                published.put(key, value);
            }
        }
        fetched = published;
        TaskCompletionSource<Void> completion = new TaskCompletionSource<>();
        completion.setResult(null);
        return completion.getTask();
    }

    /**
     * Returns true when fetched values were waiting and are now active.
     */
    public boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        active.putAll(fetched);
        fetched = null;
        return true;
    }

    public String getString(String key) {
        if (active.containsKey(key)) {
            return active.get(key);
        }
        return defaults.containsKey(key) ? defaults.get(key) : "";
    }
}

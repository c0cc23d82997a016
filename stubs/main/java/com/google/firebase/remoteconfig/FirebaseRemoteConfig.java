// Stand-in for Firebase (app, remote config, analytics, messaging) (see README).
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Remote Config: loads defaults from an XML resource; with no server here a
 * fetch-and-activate makes the defaults the active values.
 */
public class FirebaseRemoteConfig {
    private static final String TAG = "FirebaseRemoteConfig";
    private static FirebaseRemoteConfig instance;

    private final FirebaseApp app;
    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();
    private FirebaseRemoteConfigSettings settings;

    private FirebaseRemoteConfig(FirebaseApp app) {
        this.app = app;
    }

    /**
     * Returns the instance of the app initialised last (a fresh one when that app changed).
     */
    public static synchronized FirebaseRemoteConfig getInstance() {
        FirebaseApp app;
        try {
            app = FirebaseApp.getInstance();
        } catch (IllegalStateException e) {
            app = null;
        }
        // With no FirebaseApp, this stub still returns an instance holding a null app and throws
        // only later in setDefaultsAsync, unlike the SDK, whose getInstance throws at once.
        if (instance == null || instance.app != app) {
            instance = new FirebaseRemoteConfig(app);
        }
        return instance;
    }

    /**
     * Loads the defaults from an XML resource of the form
     * {@code <defaultsMap><entry><key>…</key><value>…</value></entry>…</defaultsMap>}.
     */
    public synchronized void setDefaultsAsync(int xmlResId) {
        if (app == null) {
            throw new IllegalStateException("FirebaseApp is not initialized");
        }
        Context context = app.getApplicationContext();
        Map<String, String> loaded = new HashMap<>();
        // This stub reads the resource on the calling thread and returns nothing, where the SDK
        // returns a Task.
        try (XmlResourceParser parser = context.getResources().getXml(xmlResId)) {
            String tag = null;
            String key = null;
            String value = null;
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    if ("entry".equals(tag)) {
                        key = null;
                        value = null;
                    }
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) {
                        key = parser.getText();
                    } else if ("value".equals(tag)) {
                        value = parser.getText();
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) {
                        loaded.put(key, value != null ? value : "");
                    }
                    tag = null;
                }
                event = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            Log.w(TAG, "defaults from resource " + xmlResId + " not fully read: " + e);
        }
        defaults.putAll(loaded);
        Log.i(TAG, "defaults set: " + loaded.size() + " entries from resource " + xmlResId);
    }

    /**
     * Keeps the settings.
     */
    public synchronized void setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        Log.i(TAG, "settings: minimumFetchIntervalSeconds=" + settings.getMinimumFetchIntervalInSeconds());
    }

    /**
     * Fetches and activates. No server answers here, so the active values become the defaults.
     */
    public synchronized void fetchAndActivate() {
        // The minimum fetch interval is only logged here and never limits fetches as it does in
        // the SDK, and no Task is returned.
        active.clear();
        active.putAll(defaults);
        Log.i(TAG, "fetchAndActivate: no server, " + active.size() + " default values active"
                + (settings != null
                ? " (minimumFetchIntervalSeconds=" + settings.getMinimumFetchIntervalInSeconds() + ")"
                : ""));
    }

    /**
     * Active value, else the default; null when neither holds the key.
     */
    private synchronized String value(String key) {
        String value = active.get(key);
        return value != null ? value : defaults.get(key);
    }

    public long getLong(String key) {
        String value = value(key);
        if (value == null) return 0L;
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public double getDouble(String key) {
        String value = value(key);
        if (value == null) return 0.0;
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    public String getString(String key) {
        String value = value(key);
        return value != null ? value : "";
    }
}

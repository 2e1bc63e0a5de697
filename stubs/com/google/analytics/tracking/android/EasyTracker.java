// Stand-in for Google Analytics v3's EasyTracker (not served here): a small working tracker with
// no server. Each hit is the tracker's fields merged with the hit's own parameters, written to
// the log under the tag "EasyTracker".
package com.google.analytics.tracking.android;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class EasyTracker {

    private static final String TAG = "EasyTracker";

    private static EasyTracker instance;

    private final Map<String, String> fields = new HashMap<>();

    private EasyTracker() {
    }

    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EasyTracker();
        }
        return instance;
    }

    public void set(String key, String value) {
        fields.put(key, value);
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new TreeMap<>(fields);
        hit.putAll(params);
        Log.i(TAG, hit.toString());
    }
}

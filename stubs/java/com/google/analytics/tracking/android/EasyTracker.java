/*
 * Stand-in for Google Analytics v3's EasyTracker (the analytics service is not rebuilt here).
 * It keeps the fields set on it and every hit it is sent, and logs each hit.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EasyTracker {
	private static EasyTracker instance;

	private final Map<String, String> fields = new HashMap<String, String>();
	public final List<Map<String, String>> sent = new ArrayList<Map<String, String>>();

	public static synchronized EasyTracker getInstance(Context context) {
		if (instance == null)
			instance = new EasyTracker();
		return instance;
	}

	public void set(String key, String value) {
		fields.put(key, value);
	}

	/** Records a hit: the fields set so far with the hit's own on top. */
	public void send(Map<String, String> hit) {
		Map<String, String> params = new HashMap<String, String>(fields);
		params.putAll(hit);
		sent.add(params);
		Log.i("EasyTracker", "hit " + params);
	}

	public void activityStart(Activity activity) {
		Log.i("EasyTracker", "start " + activity.getClass().getSimpleName());
	}

	public void activityStop(Activity activity) {
		Log.i("EasyTracker", "stop " + activity.getClass().getSimpleName());
	}
}

/*
 * Stand-in for the Flurry analytics SDK, which no registry here serves and whose servers can't be
 * reached. It keeps the session and the timed events in progress in memory and writes each event
 * it records to android.util.Log under the tag "FlurryAgent" instead of sending it.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class FlurryAgent {

	private static final String TAG = "FlurryAgent";

	private static boolean reportLocation = true;
	private static String sessionKey;
	private static final Set<String> timedEvents = new HashSet<String>();

	private FlurryAgent() {}

	public static synchronized void setReportLocation(boolean report) {
		reportLocation = report;
	}

	public static synchronized void onStartSession(Context context, String apiKey) {
		sessionKey = apiKey;
		Log.i(TAG, "session started: " + apiKey + (reportLocation ? "" : " (no location)"));
	}

	public static synchronized void onEndSession(Context context) {
		Log.i(TAG, "session ended: " + sessionKey);
		sessionKey = null;
		timedEvents.clear();
	}

	public static void logEvent(String event, boolean timed) {
		logEvent(event, null, timed);
	}

	public static synchronized void logEvent(String event, Map<String, String> parameters, boolean timed) {
		if (sessionKey == null) {
			Log.w(TAG, "event outside a session dropped: " + event);
			return;
		}
		if (timed) {
			timedEvents.add(event);
		}
		Log.i(TAG, "event: " + event + (parameters == null ? "" : " " + parameters) + (timed ? " (timed)" : ""));
	}

	public static synchronized void endTimedEvent(String event) {
		if (timedEvents.remove(event)) {
			Log.i(TAG, "timed event ended: " + event);
		} else {
			Log.w(TAG, "no timed event in progress: " + event);
		}
	}
}

/*
 * Stand-in for the AdColony SDK, which no registry here serves and whose servers can't be reached.
 * It keeps in memory the zones it is configured for, whether it is enabled and paused, and its
 * V4VC listeners. A zone has no video until a test's own setZoneVideo call gives it one, with the
 * reward that a view of it earns.
 */
package com.jirbo.adcolony;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AdColony {

	static final Set<String> configuredZones = new HashSet<String>();
	static final Map<String, Object[]> zoneVideos = new HashMap<String, Object[]>();
	static final List<AdColonyV4VCListener> v4vcListeners = new ArrayList<AdColonyV4VCListener>();
	static boolean enabled;
	private static boolean paused;

	private AdColony() {}

	public static synchronized void configure(Context context, String clientOptions, String appId, String... zoneIds) {
		configuredZones.addAll(Arrays.asList(zoneIds));
	}

	public static synchronized void enable(boolean on) {
		enabled = on;
	}

	public static synchronized void addV4VCListener(AdColonyV4VCListener listener) {
		v4vcListeners.add(listener);
	}

	public static synchronized void pause() {
		paused = true;
	}

	public static synchronized void resume(Context context) {
		paused = false;
	}

	public static synchronized boolean isPaused() {
		return paused;
	}

	/** Forgets all, as a new process would; for tests only. */
	public static synchronized void reset() {
		configuredZones.clear();
		zoneVideos.clear();
		v4vcListeners.clear();
		enabled = false;
		paused = false;
	}

	/** The video the server would have for the zone, or none for a null reward name; for tests only. */
	public static synchronized void setZoneVideo(String zoneId, String rewardName, int rewardAmount) {
		if (rewardName == null) {
			zoneVideos.remove(zoneId);
		} else {
			zoneVideos.put(zoneId, new Object[] { rewardName, rewardAmount });
		}
	}
}

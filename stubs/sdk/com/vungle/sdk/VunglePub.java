/*
 * Stand-in for the Vungle SDK, which no registry here serves and whose servers can't be reached.
 * It keeps in memory whether it was initialised and is paused, and its event listener. The app
 * has no video until a test's own setVideoLength call gives it one; displayIncentivizedAdvert plays
 * it at once and reports a whole view.
 */
package com.vungle.sdk;

import android.content.Context;

public final class VunglePub {

	public interface EventListener {
		void onVungleAdStart();
		void onVungleAdEnd();
		void onVungleView(double watched, double length);
	}

	private static boolean initialized;
	private static boolean paused;
	private static double videoLength;
	private static EventListener listener;

	private VunglePub() {}

	public static synchronized void init(Context context, String appId) {
		initialized = true;
	}

	public static synchronized void setEventListener(EventListener l) {
		listener = l;
	}

	public static synchronized boolean isVideoAvailable() {
		return initialized && videoLength > 0;
	}

	/**
	 * showClose is ignored here; in the real SDK it sets whether the viewer may close the video
	 * early.
	 */
	public static void displayIncentivizedAdvert(boolean showClose) {
		EventListener l;
		double length;
		synchronized (VunglePub.class) {
			if (!isVideoAvailable() || listener == null) {
				return;
			}
			l = listener;
			length = videoLength;
		}
		l.onVungleAdStart();
		l.onVungleView(length, length);
		l.onVungleAdEnd();
	}

	public static synchronized void onPause() {
		paused = true;
	}

	public static synchronized void onResume() {
		paused = false;
	}

	public static synchronized boolean isPaused() {
		return paused;
	}

	/** The length in seconds of the video the server would have, 0 for none; for tests only. */
	public static synchronized void setVideoLength(double seconds) {
		videoLength = seconds;
	}
}

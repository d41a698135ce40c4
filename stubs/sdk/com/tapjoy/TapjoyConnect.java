/*
 * Stand-in for the Tapjoy SDK, which no registry here serves and whose servers can't be reached.
 * It holds the user's points balance in memory; the balance starts empty and only a test's own
 * setTapPoints call fills it. showOffers plays one video offer at once through the video notifier.
 */
package com.tapjoy;

import android.content.Context;

public final class TapjoyConnect {

	private static final String CURRENCY = "points";

	private static TapjoyConnect instance;
	private static int tapPoints = 0;

	private TapjoyVideoNotifier videoNotifier;

	private TapjoyConnect() {}

	public static synchronized void requestTapjoyConnect(Context context, String appId, String appKey) {
		instance = new TapjoyConnect();
	}

	public static synchronized TapjoyConnect getTapjoyConnectInstance() {
		return instance;
	}

	/** The balance that the server would hold; for tests only. */
	public static synchronized void setTapPoints(int points) {
		tapPoints = points;
	}

	/**
	 * Does nothing here; the real SDK downloads video offers ahead of time.
	 */
	public void cacheVideos() {}

	public void setVideoNotifier(TapjoyVideoNotifier notifier) {
		videoNotifier = notifier;
	}

	public void showOffers() {
		if (videoNotifier != null) {
			videoNotifier.videoStart();
			videoNotifier.videoComplete();
		}
	}

	/**
	 * Answers on the calling thread, where the real SDK asks the server and answers later.
	 */
	public void getTapPoints(TapjoyNotifier notifier) {
		int points;
		synchronized (TapjoyConnect.class) {
			points = tapPoints;
		}
		notifier.getUpdatePoints(CURRENCY, points);
	}

	public void spendTapPoints(int amount, TapjoySpendPointsNotifier notifier) {
		int points;
		synchronized (TapjoyConnect.class) {
			if (amount > tapPoints) {
				points = -1;
			} else {
				tapPoints -= amount;
				points = tapPoints;
			}
		}
		if (points < 0) {
			notifier.getSpendPointsResponseFailed("balance too low");
		} else {
			notifier.getSpendPointsResponse(CURRENCY, points);
		}
	}
}

/*
 * Stand-in for the AdColony SDK's video ad; see AdColony. showV4VC plays the zone's video at once
 * and then pays its reward to every V4VC listener.
 */
package com.jirbo.adcolony;

import java.util.ArrayList;
import java.util.List;

public class AdColonyVideoAd {

	private final String zoneId;

	public AdColonyVideoAd(String zoneId) {
		this.zoneId = zoneId;
	}

	public boolean getV4VCAvailable() {
		synchronized (AdColony.class) {
			return AdColony.enabled && AdColony.configuredZones.contains(zoneId) && AdColony.zoneVideos.containsKey(zoneId);
		}
	}

	public void showV4VC(AdColonyVideoListener listener) {
		Object[] reward;
		List<AdColonyV4VCListener> listeners;
		synchronized (AdColony.class) {
			if (!getV4VCAvailable()) {
				return;
			}
			reward = AdColony.zoneVideos.get(zoneId);
			listeners = new ArrayList<AdColonyV4VCListener>(AdColony.v4vcListeners);
		}
		listener.onAdColonyVideoStarted();
		listener.onAdColonyVideoFinished();
		for (AdColonyV4VCListener l : listeners) {
			l.onV4VCResult(true, (String) reward[0], (Integer) reward[1]);
		}
	}
}

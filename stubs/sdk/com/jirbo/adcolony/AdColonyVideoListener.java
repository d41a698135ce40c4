/* Stand-in for the AdColony SDK's video listener; see AdColony. */
package com.jirbo.adcolony;

public interface AdColonyVideoListener {
	void onAdColonyVideoStarted();
	void onAdColonyVideoFinished();
}

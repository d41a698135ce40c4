/*
 * Runs a Flurry analytics session for the game: the constructor turns off location reporting,
 * starts the session and registers for lifecycle events, and onStop ends the session. The logEvent
 * and endTimedEvent methods pass event names straight through to FlurryAgent.
 */
package fenix.platform.android.analytics;

import com.flurry.android.FlurryAgent;

import fenix.platform.android.Fenix;
import fenix.platform.android.FenixListener;

import java.util.Map;

public class Analytics implements FenixListener
{
	public Analytics(String analyticsId)
	{
		FlurryAgent.setReportLocation(false);
		FlurryAgent.onStartSession(Fenix.get(), analyticsId);
		Fenix.get().addListener(this);
	}
	
	public void logEvent(String event, boolean timed)
	{
		FlurryAgent.logEvent(event, timed);
	}
	
	public void logEvent(String event, Map<String, String> parameters, boolean timed)
	{
		FlurryAgent.logEvent(event, parameters, timed);
	}
	
	public void endTimedEvent(String event)
	{
		FlurryAgent.endTimedEvent(event);
	}
	
	public void endTimedEvent(String event, Map<String, String> parameters)
	{
		FlurryAgent.endTimedEvent(event);
	}
	
	@Override
	public void onPause() {}

	@Override
	public void onResume() {}

	@Override
	public void onStop() 
	{
		FlurryAgent.onEndSession(Fenix.get());
	}

}

/* Stand-in for the native game library: AdColonyVideoAdSource's native methods, recorded in EngineLog. */
package fenix.engine;

import fenix.platform.android.ads.AdColonyVideoAdSource;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AdColonyVideoAdSource.class)
public class ShadowAdColonyVideoAdSource {

	@Implementation
	protected static void onVideoBegin(long nativeCallback) {
		EngineLog.record("onVideoBegin", nativeCallback);
	}

	@Implementation
	protected static void onVideoEnd(long nativeCallback) {
		EngineLog.record("onVideoEnd", nativeCallback);
	}

	@Implementation
	protected static void onVideoAdReward(long nativeCallback) {
		EngineLog.record("onVideoAdReward", nativeCallback);
	}
}

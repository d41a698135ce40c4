/* Stand-in for the native game library: VungleVideoAdSource's native methods, recorded in EngineLog. */
package fenix.engine;

import fenix.platform.android.ads.VungleVideoAdSource;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(VungleVideoAdSource.class)
public class ShadowVungleVideoAdSource {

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

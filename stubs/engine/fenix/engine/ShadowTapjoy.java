/* Stand-in for the native game library: Tapjoy's native methods, recorded in EngineLog. */
package fenix.engine;

import fenix.platform.android.ads.Tapjoy;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Tapjoy.class)
public class ShadowTapjoy {

	@Implementation
	protected static void onReward(int amount) {
		EngineLog.record("onReward", amount);
	}

	@Implementation
	protected static void onVideoBegin() {
		EngineLog.record("onVideoBegin");
	}

	@Implementation
	protected static void onVideoEnd() {
		EngineLog.record("onVideoEnd");
	}
}

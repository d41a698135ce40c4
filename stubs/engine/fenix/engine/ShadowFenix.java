/* Stand-in for the native game library: Fenix's native methods, recorded in EngineLog. */
package fenix.engine;

import fenix.platform.android.Fenix;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(Fenix.class)
public class ShadowFenix extends ShadowActivity {

	@Implementation
	protected static void nativeExit() {
		EngineLog.record("nativeExit");
	}

	@Implementation
	protected static void nativePause() {
		EngineLog.record("nativePause");
	}

	@Implementation
	protected static void nativeResume() {
		EngineLog.record("nativeResume");
	}

	@Implementation
	protected static void nativeMain() {
		EngineLog.record("nativeMain");
	}
}

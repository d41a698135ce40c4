/* Stand-in for the native game library: FenixTimerTask's native method, recorded in EngineLog. */
package fenix.engine;

import fenix.platform.android.util.FenixTimerTask;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(FenixTimerTask.class)
public class ShadowFenixTimerTask {

	@Implementation
	protected static void nativeRun(long nativeTimer, long nativeCallback) {
		EngineLog.record("nativeRun", nativeTimer, nativeCallback);
	}
}

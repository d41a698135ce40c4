/* Stand-in for the native game library: FenixUtils' native methods, recorded in EngineLog. */
package fenix.engine;

import java.nio.charset.StandardCharsets;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "fenix.platform.android.util.FenixUtils")
public class ShadowFenixUtils {

	/** The game reads only the first dataSize bytes, so the line holds those, as UTF-8 text. */
	@Implementation
	protected static void nativeOnFetchFileFromURLSuccess(long nativeCallback, byte[] data, int dataSize) {
		EngineLog.record("nativeOnFetchFileFromURLSuccess", nativeCallback, new String(data, 0, dataSize, StandardCharsets.UTF_8), dataSize);
	}

	@Implementation
	protected static void nativeOnFetchFileFromURLError(long nativeCallback, String error) {
		EngineLog.record("nativeOnFetchFileFromURLError", nativeCallback, error);
	}
}

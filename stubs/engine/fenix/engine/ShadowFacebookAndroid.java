/* Stand-in for the native game library: FacebookAndroid's native methods, recorded in EngineLog. */
package fenix.engine;

import fenix.platform.android.social.FacebookAndroid;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(FacebookAndroid.class)
public class ShadowFacebookAndroid {

	@Implementation
	protected void nativeCallbackLogin(long nativeCallback, String error, boolean canceled) {
		EngineLog.record("nativeCallbackLogin", nativeCallback, error, canceled);
	}

	@Implementation
	protected void nativeCallbackCheckUserLike(long nativeCallback, String error, String pageId, boolean liked) {
		EngineLog.record("nativeCallbackCheckUserLike", nativeCallback, error, pageId, liked);
	}

	@Implementation
	protected void nativeCallbackRequestUsername(long nativeCallback, String error, String username) {
		EngineLog.record("nativeCallbackRequestUsername", nativeCallback, error, username);
	}

	@Implementation
	protected void nativeCallbackPostToWall(long nativeCallback, String error, boolean canceled) {
		EngineLog.record("nativeCallbackPostToWall", nativeCallback, error, canceled);
	}
}

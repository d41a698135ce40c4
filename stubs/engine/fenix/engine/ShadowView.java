/* Stand-in for the native game library: the render View's native methods, recorded in EngineLog. */
package fenix.engine;

import fenix.platform.android.render.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLSurfaceView;

@Implements(View.class)
public class ShadowView extends ShadowGLSurfaceView {

	@Implementation
	protected static void nativeOnDrawFrame() {
		EngineLog.record("nativeOnDrawFrame");
	}

	@Implementation
	protected static void nativeOnSurfaceChanged(int width, int height) {
		EngineLog.record("nativeOnSurfaceChanged", width, height);
	}

	@Implementation
	protected static void nativeOnSurfaceCreated(int width, int height) {
		EngineLog.record("nativeOnSurfaceCreated", width, height);
	}

	@Implementation
	protected static void nativeOnTouchEvent(int id, float x, float y, int state) {
		EngineLog.record("nativeOnTouchEvent", id, x, y, state);
	}
}

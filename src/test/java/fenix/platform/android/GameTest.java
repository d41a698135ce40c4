package fenix.platform.android;

import com.calderix.dinozone.DinoZone;

import fenix.engine.EngineLog;
import fenix.platform.android.render.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts DinoZone as Robolectric does and plays the game thread: each frame runs the queued game
 * work, and the tests read what reached the engine stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {

	protected ActivityController<DinoZone> controller;
	protected DinoZone game;
	protected View view;

	@Before
	public void launch() {
		// setup() runs create, start, postCreate, resume and visible.
		controller = Robolectric.buildActivity(DinoZone.class).setup();
		game = controller.get();
		view = View.get();
		// Runs the work queued by the launch and clears the log, so each test starts from an empty
		// log.
		frame();
	}

	/** Runs one frame and returns what reached the engine since the last call, frames left out. */
	protected List<String> frame() {
		view.onDrawFrame(null);
		List<String> lines = new ArrayList<String>(EngineLog.lines());
		EngineLog.clear();
		// One frame draws once, so removing the first occurrence removes the draw line.
		lines.remove("nativeOnDrawFrame()");
		return lines;
	}

	/** Runs frames until work from another thread has brought the line, and returns all they brought. */
	protected List<String> frameUntil(String line) throws InterruptedException {
		List<String> lines = new ArrayList<String>();
		// Gives up after five seconds without failing. The caller's assertion then fails, showing
		// the lines collected.
		for (long end = System.currentTimeMillis() + 5000; !lines.contains(line) && System.currentTimeMillis() < end; Thread.sleep(10)) {
			lines.addAll(frame());
		}
		return lines;
	}
}

/*
 * Checks the host activity as the GameTest base starts it: window setup, the render callbacks that
 * start the engine, the game-thread work queue, touch and key handling, lifecycle listeners and
 * activity-result listeners. Engine calls are read through frame(), which draws one frame, returns
 * the lines since the last read without the draw line, and clears the log. Tests that need the
 * draw line, or lines recorded without a draw, read EngineLog directly instead.
 */
package fenix.platform.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import fenix.engine.EngineLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class FenixTest extends GameTest {

	@Test
	public void launchesFullScreenWithTheGameViewAndTheScreenKeptOn() {
		// The window flags form a bit set, so each flag is tested by masking.
		int flags = game.getWindow().getAttributes().flags;
		assertTrue(game.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertSame(view, ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0));
		assertSame(game, Fenix.get());
	}

	@Test
	public void renderLoopStartsTheGameAndRunsQueuedWorkBeforeEachDraw() {
		view.onSurfaceCreated(null, null);
		int width = game.getWindowManager().getDefaultDisplay().getWidth();
		int height = game.getWindowManager().getDefaultDisplay().getHeight();
		// The size expected on surface creation is the default display's width and height, since
		// onSurfaceCreated is given none, and nativeMain() is expected before it.
		assertEquals(Arrays.asList("nativeMain()", "nativeOnSurfaceCreated(" + width + ", " + height + ")"), frame());
		view.onSurfaceChanged(null, 640, 480);
		assertEquals(Arrays.asList("nativeOnSurfaceChanged(640, 480)"), frame());

		// Posted work must wait for the next draw. EngineLog stays empty until onDrawFrame, which
		// is expected to run both runnables in posting order before the frame's own engine call.
		game.runOnGameThread(new Runnable() {
			public void run() { EngineLog.record("first"); }
		});
		game.runOnGameThread(new Runnable() {
			public void run() { EngineLog.record("second"); }
		});
		assertEquals(Arrays.asList(), EngineLog.lines());
		view.onDrawFrame(null);
		// record with no arguments still appends empty parentheses, so the runnables' lines read
		// first() and second().
		assertEquals(Arrays.asList("first()", "second()", "nativeOnDrawFrame()"), EngineLog.lines());
	}

	@Test
	public void touchesReachTheGameOnTheNextFrameAndKeysAreSwallowed() {
		touch(MotionEvent.ACTION_DOWN, 10, 20);
		// POINTER_DOWN for the pointer at index 1, with the index shifted into the action's
		// pointer-index bits.
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 20, 30, 40);
		touch(MotionEvent.ACTION_MOVE, 11, 21, 31, 41);
		// Lines read (id, x, y, phase). Down and pointer-down give phase 1 and move gives phase 2.
		// Pointer-down reports only the pointer at its action index (id 7), while move reports
		// every pointer.
		assertEquals(Arrays.asList("nativeOnTouchEvent(5, 10.0, 20.0, 1)", "nativeOnTouchEvent(7, 30.0, 40.0, 1)",
				"nativeOnTouchEvent(5, 11.0, 21.0, 2)", "nativeOnTouchEvent(7, 31.0, 41.0, 2)"), frame());
		touch(MotionEvent.ACTION_POINTER_UP, 12, 22, 32, 42);
		touch(MotionEvent.ACTION_UP, 33, 43);
		touch(MotionEvent.ACTION_CANCEL, 34, 44);
		// POINTER_UP without index bits means index 0, so only id 5 at (12, 22) is reported. Up
		// and cancel each report their single pointer, and all three use phase 3.
		assertEquals(Arrays.asList("nativeOnTouchEvent(5, 12.0, 22.0, 3)", "nativeOnTouchEvent(5, 33.0, 43.0, 3)",
				"nativeOnTouchEvent(5, 34.0, 44.0, 3)"), frame());

		// The menu key is expected to be claimed, and a back press neither finishes the activity
		// nor reaches the engine.
		assertTrue(view.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
		game.onBackPressed();
		assertFalse(game.isFinishing());
		assertEquals(Arrays.asList(), frame());
	}

	/** One event whose pointers have ids 5, 7, ... and the given x, y pairs. */
	private void touch(int action, float... xy) {
		// The integer division drops an odd trailing value.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			// Ids 5, 7, 9... differ from indices 0, 1, 2..., so the expected lines show that ids,
			// not indices, are passed on.
			properties[i].id = 5 + 2 * i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Zero times, meta and button states, unit x and y precision, and zero device, edge flags,
		// source and flags; only the action, pointers and coordinates vary between calls.
		MotionEvent e = MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		// onTouchEvent is expected to claim every event, cancel included.
		assertTrue(view.onTouchEvent(e));
		e.recycle();
	}

	@Test
	public void lifecycleReachesListenersAtOnceAndTheGameOnItsThread() {
		final List<String> calls = new ArrayList<String>();
		FenixListener kept = new FenixListener() {
			public void onPause() { calls.add("pause"); }
			public void onResume() { calls.add("resume"); }
			public void onStop() { calls.add("stop"); }
		};
		FenixListener removed = new FenixListener() {
			public void onPause() { calls.add("removed"); }
			public void onResume() { calls.add("removed"); }
			public void onStop() { calls.add("removed"); }
		};
		game.addListener(kept);
		game.addListener(removed);
		// The removed listener would add "removed" to calls, so its absence shows that removal
		// took effect.
		game.removeListener(removed);

		controller.pause();
		// The listener has already been called when pause returns, while nativePause is read
		// through frame().
		assertEquals(Arrays.asList("pause"), calls);
		assertEquals(Arrays.asList("nativePause()"), frame());
		controller.resume();
		assertEquals(Arrays.asList("nativeResume()"), frame());
		controller.pause().stop();
		assertEquals(Arrays.asList("pause", "resume", "pause", "stop"), calls);
		// This frame discards the engine lines from pause and stop. EngineLog is then read without
		// drawing, so nativeExit is expected during destroy itself.
		frame();
		controller.destroy();
		assertEquals(Arrays.asList("nativeExit()"), EngineLog.lines());
	}

	@Test
	public void activityResultsReachEveryListener() {
		final List<String> results = new ArrayList<String>();
		for (final String name : new String[] { "a", "b" }) {
			game.addActivityResultListener(new ActivityResultListener() {
				public void onActivityResult(int requestCode, int resultCode, Intent data) {
					results.add(name + " " + requestCode + " " + resultCode + " " + data.getStringExtra("k"));
				}
			});
		}
		Intent request = new Intent("fenix.TEST");
		game.startActivityForResult(request, 7);
		// receiveResult delivers the answer as if the started activity replied. Both listeners get
		// it in the order they were added, and RESULT_OK shows as -1.
		shadowOf(game).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("k", "v"));
		assertEquals(Arrays.asList("a 7 -1 v", "b 7 -1 v"), results);
	}
}

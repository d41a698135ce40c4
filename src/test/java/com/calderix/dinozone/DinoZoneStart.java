/*
 * Drives one DinoZone activity through create, start and resume, then a surface with three frames,
 * a three-step touch, a pause and resume, and finally teardown. The view's renderer methods are
 * called directly on the test thread in place of a GL thread. After each stage, print writes out
 * everything EngineLog gathered and then clears it, so each block of output holds only the engine
 * calls made since the previous block.
 */
package com.calderix.dinozone;

import android.os.SystemClock;
import android.view.MotionEvent;

import fenix.engine.EngineLog;
import fenix.platform.android.render.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: plays the host's part for DinoZone under Robolectric (activity lifecycle, GL thread,
 * one touch) and prints what reaches the engine stand-in. Run with mvn -B test -Dtest=DinoZoneStart.
 */
@RunWith(RobolectricTestRunner.class)
public class DinoZoneStart {

	@Test
	public void start() {
		ActivityController<DinoZone> controller = Robolectric.buildActivity(DinoZone.class);
		DinoZone game = controller.create().start().resume().get();
		View view = View.get();
		print("launched " + game.getClass().getName() + ", content " + view.getClass().getName());

		view.onSurfaceCreated(null, null);
		view.onSurfaceChanged(null, View.getDisplayWidth(), View.getDisplayHeight());
		for (int i = 0; i < 3; i++) {
			view.onDrawFrame(null);
		}
		print("surface and three frames");

		long now = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < actions.length; i++) {
			// Each pointer sits 10 px further right than the last (x 100, 110, 120, at y 200). The
			// event is recycled after dispatch, because obtain takes it from a shared pool.
			MotionEvent e = MotionEvent.obtain(now, now, actions[i], 100 + 10 * i, 200, 0);
			view.dispatchTouchEvent(e);
			e.recycle();
		}
		view.onDrawFrame(null);
		print("touch down, move, up and a frame");

		// The frame drawn while paused shows what the engine receives between pause and resume.
		controller.pause();
		view.onDrawFrame(null);
		controller.resume();
		view.onDrawFrame(null);
		print("pause, frame, resume, frame");

		controller.pause().stop().destroy();
		print("stopped and destroyed");
	}

	private static void print(String step) {
		System.out.println("== " + step);
		for (String line : EngineLog.lines()) {
			System.out.println("   " + line);
		}
		EngineLog.clear();
	}
}

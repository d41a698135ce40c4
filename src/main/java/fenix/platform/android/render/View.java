/*
 * A GLES 2 surface that acts as its own renderer and passes frame, surface and touch events to
 * native code. Work posted from other threads is collected in gameRunnables and run on the render
 * thread at the start of the next frame, before the native draw. Touch input is copied out on the
 * UI thread and handed to native code through that same queue.
 */
package fenix.platform.android.render;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.MotionEvent;

import fenix.platform.android.Fenix;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class View extends GLSurfaceView implements GLSurfaceView.Renderer {

	private static final int STATE_DOWN = 1;
	private static final int STATE_DRAG = 2;	
	private static final int STATE_UP = 3;
		
	/**
	 * The constructor sets this, so get returns the most recently created View.
	 */
	private static View instance;
	
	public static View get() {
		return instance;
	}
	
	/**
	 * Other threads add to this, and onDrawFrame swaps it out. Both go through the lock on this.
	 */
	public List<Runnable> gameRunnables;	
	
	public View(Context context) {
		super(context);
		instance = this;
		gameRunnables = new ArrayList<Runnable>();
		setEGLContextClientVersion(2);		
		setRenderer(this);
	}
	
	public void addGameRunnable(Runnable r) {
		synchronized (this) {
			gameRunnables.add(r);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key press is reported as handled and is otherwise ignored.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		final int action = e.getAction();
		final int count = e.getPointerCount();
		// The event's values are copied now because the MotionEvent can be reused once this method
		// returns, while processing happens later on the render thread.
		final int[] ids = new int[count];
		final float[] x = new float[count];
		final float[] y = new float[count];
		for (int i = 0; i < count; i++) {
			ids[i] = e.getPointerId(i);
			x[i] = e.getX(i);
			y[i] = e.getY(i);
		}
		
		Fenix.get().runOnGameThread(new Runnable() {
			@Override
			public void run() {
				processTouchEvent(action, ids, x, y, count);
			}
		});
		
		return true;
	}

	private void processTouchEvent(int action, int[] ids, float[] x, float[] y, int count) {
		switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				nativeOnTouchEvent(ids[0], x[0], y[0], STATE_DOWN);
				break;
				
			case MotionEvent.ACTION_POINTER_DOWN:
				// The pointer that went down is found from the index bits in the action, not from
				// index 0.
				int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
				nativeOnTouchEvent(ids[pointerIndex], x[pointerIndex], y[pointerIndex], STATE_DOWN);
				break;
	
			case MotionEvent.ACTION_MOVE:
				// A move event carries every active pointer, so each one is reported as a drag.
				for (int i = 0; i < count; i++) {
					nativeOnTouchEvent(ids[i], x[i], y[i], STATE_DRAG);
				}
				break;
	
			case MotionEvent.ACTION_UP:
				nativeOnTouchEvent(ids[0], x[0], y[0], STATE_UP);
				break;
	
			case MotionEvent.ACTION_POINTER_UP:
				pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
				nativeOnTouchEvent(ids[pointerIndex], x[pointerIndex], y[pointerIndex], STATE_UP);
				break;
	
			case MotionEvent.ACTION_CANCEL:
				nativeOnTouchEvent(ids[0], x[0], y[0], STATE_UP);
				break;
		}
	}
	
	@Override
	public void onDrawFrame(GL10 gl) {
		
		List<Runnable> runnables;
		synchronized (this) {
			// Swapping in a new list means the runnables run without holding the lock. Any
			// runnable they add waits for the next frame.
			runnables = gameRunnables;
			gameRunnables = new ArrayList<Runnable>();
		}
		for (Runnable r : runnables) {
			r.run();
		}
		
		nativeOnDrawFrame();
	}
	
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		nativeOnSurfaceChanged(width, height);
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		Fenix.get().rendererCreated();
		nativeOnSurfaceCreated(getDisplayWidth(), getDisplayHeight());
	}
	
	public static int getDisplayWidth() {
		return Fenix.get().getWindowManager().getDefaultDisplay().getWidth();
	}
	
	public static int getDisplayHeight() {
		return Fenix.get().getWindowManager().getDefaultDisplay().getHeight();
	}
	
	private static native void nativeOnDrawFrame();
	private static native void nativeOnSurfaceChanged(int width, int height);	
	private static native void nativeOnSurfaceCreated(int width, int height);
	private static native void nativeOnTouchEvent(int id, float x, float y, int state);
	
}

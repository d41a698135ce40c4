package fenix.platform.android;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import fenix.platform.android.render.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Fenix is the base Activity class used for Fenix games.
 */
public class Fenix extends Activity 
{
	static
	{
		// Loads the native library before any native method of Fenix can be called.
		System.loadLibrary("game");
	}
	
	/**
	 * Set in onCreate, so get() returns null until the activity has been created.
	 */
	private static Fenix context = null;
	
	private List<FenixListener> listeners;
	private List<ActivityResultListener> activityResultListeners;
	
	public static Fenix get()
	{
		return context;
	}
    
    /** This is the main activity of the application. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // Published before the view is built so code reached during view setup can call
        // Fenix.get().
        context = this;
        
        // Lists are recreated on every onCreate, so listeners from an earlier instance are
        // dropped.
        listeners = new ArrayList<FenixListener>();
        activityResultListeners = new ArrayList<ActivityResultListener>();
        
        // hide the title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // do full screen
        this.getWindow().setFlags(
        	  WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        	  WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        // 0x20000 is the encoded form of OpenGL ES 2.0; the result is only logged, never enforced.
        final boolean supportsEs2 = configurationInfo.reqGlEsVersion >= 0x20000;
        Log.d("FENIX", "OpenGLES2 supported: " + supportsEs2);
        
        // set the view to be the FenixView
        setContentView(new View(this));	
        
        disableScreenLock();
    }
    
    public void addListener(FenixListener l)
    {
    	listeners.add(l);
    }
    
    public void removeListener(FenixListener l)
    {
    	listeners.remove(l);
    }
    
    public void addActivityResultListener(ActivityResultListener l)
    {
    	activityResultListeners.add(l);
    }
    
    public void removeActivityResultListener(ActivityResultListener l)
    {
    	activityResultListeners.remove(l);
    }
    
    private void disableScreenLock()
    {
    	this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    
    /** This is used to schedule runnable commands onto the
	 * game thread.
	 * 
	 * @param r the runnable to be executed
	 */
	public void runOnGameThread(Runnable r)
	{
		// Relies on View.get() already existing, so this must not be called before setContentView
		// in onCreate.
		View.get().addGameRunnable(r);
	}
    
    /** The onback button doesn't do anything, so we want to override
	 * and leave it empty
	 * 
	 */
	@Override
	public void onBackPressed()
	{
		
	}
	
	/** Called when the renderer is created from the FenixView that
	 * Fenix is running. Starts the native loop.
	 */
	public void rendererCreated()
	{
		// Runs the native main loop on the thread that created the renderer.
		nativeMain();
	}
	
	@Override
	protected void onPause() 
	{
	    super.onPause();
	    // Listeners are notified on the UI thread, while the native pause is queued to the game
	    // thread.
	    for(FenixListener l : listeners)
	    	l.onPause();
	    // Queued rather than called directly so native code is only entered from the game thread.
	    runOnGameThread(new Runnable(){
            @Override
            public void run(){
                Fenix.nativePause();
            }
	    });
	}
		
	@Override
	protected void onResume() 
	{
	    super.onResume();
	    for(FenixListener l : listeners)
	    	l.onResume();
	    // The native resume is queued after listeners have resumed their services.
	    runOnGameThread(new Runnable(){
            @Override
            public void run(){
                Fenix.nativeResume();
            }
	    });
	}
	
	@Override
	protected void onStop() 
	{
	    super.onStop();
	    for(FenixListener l : listeners)
	    	l.onStop();
	}
	
	@Override
	protected void onDestroy() 
	{
	    // The native exit runs on the UI thread, not queued to the game thread.
	    super.onDestroy();
	    
	    // native functions
	    nativeExit();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Each listener sees every result and must filter by requestCode itself.
		for(ActivityResultListener l : activityResultListeners)
			l.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
    public void onLowMemory() {
        Log.d("FENIX", "Low memory warning.");
        super.onLowMemory();
    }
	
	//These are implemented in the native code	
	private static native void nativeExit();
	private static native void nativePause();
	private static native void nativeResume();
	private static native void nativeMain();
}

package fenix.platform.android;

/**
 * Lifecycle callbacks forwarded by Fenix on the UI thread to registered services.
 */
public abstract interface FenixListener 
{
	public abstract void onPause();
	public abstract void onResume();
	public abstract void onStop();
}

/*
 * Hooks Fenix calls on every registered listener during pause, resume, stop.
 */
package fenix.platform.android;

public interface FenixListener 
{
	void onPause();
	void onResume();
	void onStop();
}

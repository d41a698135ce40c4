/*
 * Receives each activity result that Fenix forwards to registered listeners.
 */
package fenix.platform.android;

import android.content.Intent;

public interface ActivityResultListener {
	void onActivityResult(int requestCode, int resultCode, Intent data);
}

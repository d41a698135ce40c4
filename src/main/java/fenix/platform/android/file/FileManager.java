/*
 * Looks up the app's install and data paths and a cache folder, preferring external storage over
 * internal.
 */
package fenix.platform.android.file;

import fenix.platform.android.Fenix;

import java.io.File;

public class FileManager {

	public static String getApkPath() {
		return Fenix.get().getApplicationInfo().sourceDir;
	}
	
	public static String getDataDir() {
		return Fenix.get().getApplicationInfo().dataDir;
	}
	
	public static String getCacheDir() {
		File folder = Fenix.get().getExternalCacheDir();
		// The external cache is null when shared storage is unavailable, so the internal cache is
		// used instead.
		if (folder == null) {
			folder = Fenix.get().getCacheDir();
		}
		return folder.getAbsolutePath();
	}
	
}

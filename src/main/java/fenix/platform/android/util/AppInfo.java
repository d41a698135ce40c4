/*
 * Static helpers that read the running app's label, package name and version name from the Android
 * package manager through the Fenix activity.
 */
package fenix.platform.android.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import fenix.platform.android.Fenix;

public class AppInfo {
	private AppInfo(){}

	/**
	 * Retorna o nome da aplicação.
	 */
	public static String getName(){
		PackageManager pm = Fenix.get().getApplicationContext().getPackageManager();
		ApplicationInfo ai = Fenix.get().getApplicationInfo();
		// getApplicationLabel returns a CharSequence, which is cast to String here.
		return (String) pm.getApplicationLabel(ai);
	}

	/**
	 * Retorna o identificador da aplicação.
	 */
	public static String getIdentifier(){
		return Fenix.get().getPackageName();
	}
	
	/**
	 * Retorna a versão da aplicação.
	 */
	public static String getVersion(){
		// Stays empty when the package lookup throws.
		String s = "";
		try {
			PackageInfo pInfo = Fenix.get().getPackageManager().getPackageInfo(Fenix.get().getPackageName(), 0);
			s = pInfo.versionName;
		} catch (Exception e) {
		}
		return s;
	}
}

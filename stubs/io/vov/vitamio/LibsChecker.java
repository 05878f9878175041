/* Stand-in for the Vitamio video library's check of its native libraries, which this machine lacks. */
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {
	/** The stand-in needs no native libraries, so they are always ready. */
	public static boolean checkVitamioLibs(Activity activity) {
		return true;
	}
}

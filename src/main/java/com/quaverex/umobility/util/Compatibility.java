/*
 * Returns the Android API level of the running device.
 */
package com.quaverex.umobility.util;

import android.os.Build;

public class Compatibility {

	public static int getAPILevel() {
		return Build.VERSION.SDK_INT;
	}
}

/*
 * Info logs with a caller's tag, written only while HealLog.DEBUG is true.
 */
package com.lanrefen.healson.util;

import android.util.Log;

public class Logger {

	public static void i(String tag, String msg) {
		if (HealLog.DEBUG) {
			Log.i(tag, msg);
		}
	}
}

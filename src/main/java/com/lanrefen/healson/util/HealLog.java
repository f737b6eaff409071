/*
 * Logs under one fixed tag. Debug messages go out only while DEBUG is true; error messages always
 * do. String.valueOf lets a null message log as "null".
 */
package com.lanrefen.healson.util;

import android.util.Log;

public class HealLog {

	private static final String TAG = "Healson";

	/**
	 * Public and mutable; it also gates Logger.i.
	 */
	public static boolean DEBUG = true;

	public static void debugLog(String msg) {
		if (DEBUG) {
			Log.d(TAG, String.valueOf(msg));
		}
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}

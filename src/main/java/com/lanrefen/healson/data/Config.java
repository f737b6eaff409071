/*
 * Lazily created singleton over a private SharedPreferences file that stores a single username
 * string.
 */
package com.lanrefen.healson.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存最近一次登录的用户名。
 */
public class Config {

	private static final String SP_NAME = "healson_config";
	private static final String KEY_USR_NAME = "usr_name";

	private static Config instance;

	private SharedPreferences sp;

	private Config(Context context) {
		// Uses the application context, so the singleton does not hold on to the Activity or other
		// context that first called it.
		sp = context.getApplicationContext().getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
	}

	public static synchronized Config getInstance(Context context) {
		if (instance == null) {
			instance = new Config(context);
		}
		return instance;
	}

	public String getUsrName() {
		// Returns an empty string when nothing has been saved yet.
		return sp.getString(KEY_USR_NAME, "");
	}

	public void setUsrName(String usrName) {
		// commit writes to disk synchronously before returning.
		sp.edit().putString(KEY_USR_NAME, usrName).commit();
	}
}

/*
 * Keeps app settings in one private SharedPreferences file: the report count and last report time,
 * login flags and credentials, and a body counter. getShared opens the file, and every other
 * method takes that SharedPreferences and reads or writes one key. Each setter builds its own
 * editor and commits it before returning. Only the two report keys have getters here; the login
 * and counter keys are only written.
 */
package com.lanrefen.healson.data;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedData {

	public static final String SP_NAME = "htoh_family";
	public static final String SP_REPORT_COUNT = "report_conut";
	public static final String SP_REPORT_LAST_TIME = "report_last_time";
	public static final String AUTO_LOGIN = "auto_login";
	public static final String LOGIN_NAME = "login_name";
	public static final String LOGIN_PWD = "login_pwd";
	public static final String LOGIN_LOCAL = "login_local";
	public static final String BODY_COUNTER = "body_conter";

	/**
	 * MODE_PRIVATE limits the file to this app; every helper below expects the object returned
	 * here.
	 */
	public static SharedPreferences getShared(Context context) {
		return context.getSharedPreferences(SharedData.SP_NAME,
				Context.MODE_PRIVATE);
	}

	/**
	 * -1 is the value when the key was never stored, so callers can tell "no count yet" apart from
	 * a stored zero.
	 */
	public static int getReportCount(SharedPreferences sp) {
		int reportCount = -1;
		reportCount = sp.getInt(SP_REPORT_COUNT, -1);
		return reportCount;
	}

	/**
	 * commit writes synchronously, so a read made right after this call sees the new count.
	 */
	public static void setReportCount(SharedPreferences sp, int reportCount) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(SP_REPORT_COUNT, reportCount);
		editor.commit();
	}

	/**
	 * Returns null when no time has been stored or after removeForUserKey.
	 */
	public static String getReportLastTime(SharedPreferences sp) {
		String report = null;
		report = sp.getString(SP_REPORT_LAST_TIME, null);
		return report;
	}

	public static void setReportLastTime(SharedPreferences sp,
			String reportLastTime) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(SP_REPORT_LAST_TIME, reportLastTime);
		editor.commit();
	}

	/**
	 * Clears just the two report keys in a single commit; auto-login, name, password, local flag
	 * and body counter stay as they are.
	 */
	public static void removeForUserKey(SharedPreferences sp) {
		SharedPreferences.Editor editor = sp.edit();
		editor.remove(SP_REPORT_COUNT);
		editor.remove(SP_REPORT_LAST_TIME);
		editor.commit();
	}

	public static void setAutoLogin(SharedPreferences sp, boolean isAutoLogin) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(AUTO_LOGIN, isAutoLogin);
		editor.commit();
	}

	public static void setLoginName(SharedPreferences sp, String loginName) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(LOGIN_NAME, loginName);
		editor.commit();
	}

	public static void setLoginPwd(SharedPreferences sp, String loginPwd) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(LOGIN_PWD, loginPwd);
		editor.commit();
	}

	public static void setLoginLocal(SharedPreferences sp, boolean isLocal) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(LOGIN_LOCAL, isLocal);
		editor.commit();
	}

	public static void setBodyCounter(SharedPreferences sp, String bodyCounter) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(BODY_COUNTER, bodyCounter);
		editor.commit();
	}

}

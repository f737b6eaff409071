/*
 * Saves the token string of a Weibo OAuth2 token under one key in a private preferences file, and
 * reads it back into a new token object. Writing and reading must use the same file name and key.
 * Only the token string is stored, so a token that is read back carries none of its other fields.
 */
package com.lanrefen.healson.open.wb;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo access token in SharedPreferences.
 */
public class AccessTokenKeeper {
	private static final String PREFERENCES_NAME = "weibo_token";
	private static final String KEY_ACCESS_TOKEN = "access_token";

	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		if (context == null || token == null) {
			return;
		}
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		pref.edit().putString(KEY_ACCESS_TOKEN, token.getToken()).commit();
	}

	public static Oauth2AccessToken readAccessToken(Context context) {
		if (context == null) {
			return null;
		}
		Oauth2AccessToken token = new Oauth2AccessToken();
		// With nothing stored, the token string is the empty default rather than null. A null
		// context gives null instead of a token object.
		token.setToken(context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getString(KEY_ACCESS_TOKEN, ""));
		return token;
	}
}

/*
 * Wraps one private SharedPreferences file with a setter, a getter and sometimes a delete for each
 * fixed key. The private helpers getInt, setInt and delete do the reads and commits, and each
 * public method only supplies its key string. Because all keys live in the same file, a getter
 * returns whatever any screen last committed under that key, until the matching delete or a new
 * set.
 */
package com.lanrefen.healson.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 页面间传递的标记,保存在同一个文件中,未设置时为-1。
 */
public class SharedpreferenceUtil {

	/**
	 * All markers share this one file, so every key string must be distinct across the whole
	 * class.
	 */
	private static final String SP_NAME = "healson_tags";

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	private static int getInt(Context context, String key) {
		// A stored -1 and an absent key read back the same.
		return getSp(context).getInt(key, -1);
	}

	private static void setInt(Context context, String key, int value) {
		// commit writes synchronously on the calling thread before returning, so the value is
		// persisted once the setter returns.
		getSp(context).edit().putInt(key, value).commit();
	}

	private static void delete(Context context, String key) {
		// After removal, the matching getter falls back to -1.
		getSp(context).edit().remove(key).commit();
	}

	public static void setTag(Context context, String key, String value) {
		// Stores a String under a caller-given key; reading that same key through one of the int
		// getters makes SharedPreferences throw ClassCastException.
		getSp(context).edit().putString(key, value).commit();
	}

	public static void setBackFlag(Context context, int value) {
		setInt(context, "backFlag", value);
	}

	public static int getBackFlag(Context context) {
		return getInt(context, "backFlag");
	}

	public static void setBingLi(Context context, int value) {
		setInt(context, "bingLi", value);
	}

	public static int getBingLi(Context context) {
		return getInt(context, "bingLi");
	}

	public static void deleteBingLi(Context context) {
		delete(context, "bingLi");
	}

	public static void setBingLiImgTag(Context context, int value) {
		setInt(context, "bingLiImgTag", value);
	}

	public static void setFlag(Context context, int value) {
		setInt(context, "flag", value);
	}

	public static int getFlag(Context context) {
		return getInt(context, "flag");
	}

	public static void deleteFlag(Context context) {
		delete(context, "flag");
	}

	public static void setReceieveListTag(Context context, int value) {
		setInt(context, "receieveListTag", value);
	}

	public static int getReceieveListTag(Context context) {
		return getInt(context, "receieveListTag");
	}

	public static void deleteReceieveListTag(Context context) {
		delete(context, "receieveListTag");
	}

	public static void setRelationStatusTag(Context context, int value) {
		setInt(context, "relationStatusTag", value);
	}

	public static int getRelationStatusTag(Context context) {
		return getInt(context, "relationStatusTag");
	}

	public static void deleteRelationStatusTag(Context context) {
		delete(context, "relationStatusTag");
	}

	public static void setXueTang2Tag(Context context, int value) {
		setInt(context, "xueTang2Tag", value);
	}

	public static int getXueTang2Tag(Context context) {
		return getInt(context, "xueTang2Tag");
	}

	public static void setXueTangFlag(Context context, int value) {
		setInt(context, "xueTangFlag", value);
	}

	public static int getXueTangFlag(Context context) {
		return getInt(context, "xueTangFlag");
	}

	public static void deleteXueTangFlag(Context context) {
		delete(context, "xueTangFlag");
	}

	public static void setXueTangFlag2(Context context, int value) {
		setInt(context, "xueTangFlag2", value);
	}

	public static int getXueTangFlag2(Context context) {
		return getInt(context, "xueTangFlag2");
	}

	public static void deleteXueTangFlag2(Context context) {
		delete(context, "xueTangFlag2");
	}

	public static void setXueYaTag(Context context, int value) {
		setInt(context, "xueYaTag", value);
	}

	public static int getXueYaTag(Context context) {
		return getInt(context, "xueYaTag");
	}

	public static void deleteXueYaTag(Context context) {
		delete(context, "xueYaTag");
	}
}

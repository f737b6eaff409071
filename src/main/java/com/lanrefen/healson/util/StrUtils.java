/*
 * Null-safe string checks and fallbacks: isEmpty accepts null or zero length, isBlank also accepts
 * all-whitespace text, and the defIf helpers turn null into "" and then return def when that check
 * passes.
 */
package com.lanrefen.healson.util;

public class StrUtils {

	public static boolean isBlank(String str) {
		int strLen;
		if (str == null || (strLen = str.length()) == 0) {
			return true;
		}
		for (int i = 0; i < strLen; i++) {
			if ((Character.isWhitespace(str.charAt(i)) == false)) {
				return false;
			}
		}
		return true;
	}
	
	public static boolean isEmpty(String str) {  
        return str == null || str.length() == 0;  
    }   
	
	public static String defIfNull(String str, String def) {
		return str != null ? str : def;
	}
	
	public static String defIfEmpty(String str, String def) {
		return isEmpty((str = defIfNull(str, ""))) ? def : str;
	}
	
	public static String defIfBlank(String str, String def) {
		return isBlank((str = defIfNull(str, ""))) ? def : str;
	}
}

/*
 * Wraps android.util.Log in a lazily created singleton that uses double-checked locking on a
 * volatile field. Each method logs only when level exceeds its constant, and substitutes "HEALSON"
 * when the tag is null.
 */
package com.lanrefen.healson.counter;

import android.util.Log;

/**
 * log提示信息类
 *
 */
public class Logger {
	private static volatile Logger logger;
	private static final String DEF_TAG = "HEALSON";
	private static final int ERROR_LEVEL = 0; 
	private static final int DEBUG_LEVEL = 1;
	private static final int INFO_LEVEL = 2;
	/**
	 * At 5 this exceeds 0, 1 and 2, so e, d and i all log. At 0 all three stay silent.
	 */
	private int level = 5;
	private Logger(){
		
	}
	
	public static Logger getInstance(){
		if(logger == null){
			synchronized(Logger.class){
				if(logger == null){
					logger = new Logger();
				}
			}
		}
		return logger;
	}
	
	public void e(String tag,String msg){
		if(level > ERROR_LEVEL)
			Log.e(tag==null?DEF_TAG:tag, msg);
	}
	public void d(String tag,String msg){
		if(level > DEBUG_LEVEL)
			Log.d(tag==null?DEF_TAG:tag, msg);
	}
	public void i(String tag,String msg){
		if(level > INFO_LEVEL)
			Log.i(tag==null?DEF_TAG:tag, msg);
	}
}

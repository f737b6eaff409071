/*
 * Declares a single no-argument callback named callBack.
 */
package com.lanrefen.healson.listener;

public interface CallBackListener {
	public void callBack();
}

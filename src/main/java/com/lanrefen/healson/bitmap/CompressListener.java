/*
 * Callback receiving a path when the work succeeds or a description when it fails.
 */
package com.lanrefen.healson.bitmap;

public interface CompressListener {

	void onSuccess(String path);

	void onFaild(String desc);
}

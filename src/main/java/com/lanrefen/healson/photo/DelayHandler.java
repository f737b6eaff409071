/*
 * A Handler that calls refreshList on a PhotoCheckFrg when a matching message arrives. It holds
 * the fragment only weakly, so a message still queued does not keep a closed fragment alive.
 */
package com.lanrefen.healson.photo;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/** 延时刷新PhotoCheckFrg的照片列表,消息号为offset+10 */
public class DelayHandler extends Handler {
	private final WeakReference<PhotoCheckFrg> frgRef;
	private final int offset;

	public DelayHandler(PhotoCheckFrg frg, int offset) {
		this.frgRef = new WeakReference<PhotoCheckFrg>(frg);
		this.offset = offset;
	}

	@Override
	public void handleMessage(Message msg) {
		PhotoCheckFrg frg = frgRef.get();
		// Only the message number offset + 10 triggers a refresh; with offset 3, that is message
		// 13. Other numbers are ignored, as are messages that arrive after the fragment has been
		// collected.
		if (frg != null && msg.what == offset + 10) {
			frg.refreshList();
		}
	}
}

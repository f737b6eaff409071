/*
 * Builds a WeChat request that shares a local image file with a title and description. It goes to
 * a chat or to the timeline, and the caller sends it.
 */
package com.lanrefen.healson.open.wx;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

/**
 * WeChat share requests.
 */
public class WXFactory {

	/** An image file to a chat, or to the timeline when isTimeLine. */
	public static SendMessageToWX.Req sendImg(String path, String title, String description, boolean isTimeLine) {
		WXImageObject imgObj = new WXImageObject();
		imgObj.setImagePath(path);
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;
		msg.title = title;
		msg.description = description;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The "img" prefix plus the millisecond time makes the transaction id, which keeps image
		// requests apart from others.
		req.transaction = "img" + System.currentTimeMillis();
		req.message = msg;
		// True selects the timeline scene and false a single chat session.
		req.scene = isTimeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		return req;
	}
}

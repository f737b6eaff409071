/*
 * Builds Weibo share requests from three kinds of content: a fixed caption, a JPEG screenshot of
 * the given activity's window, and a web page card that points to the app's site. The
 * single-message request carries just one of these. The multi-message request carries every kind
 * that is asked for. Both requests are only built and returned here; the caller sends them.
 */
package com.lanrefen.healson.open.wb;

import android.app.Activity;

import com.lanrefen.healson.util.BmUtils;
import com.sina.weibo.sdk.api.BaseMediaObject;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;

/**
 * Weibo share requests: text, a screenshot of the activity, or the app's web page.
 */
public class WBShareFactory {
	/**
	 * Reused as the text object, the web page description and the web page default text.
	 */
	private static final String TEXT = "医家通屏幕截屏分享";
	private static final String URL = "http://www.app-server.example";

	/** One message: the first of text, image, web page that is asked for. */
	public static SendMessageToWeiboRequest sendSingleMessage(Activity activity, boolean hasText, boolean hasImage,
			boolean hasWebpage) {
		// Checked in order text, image, web page, so only the first requested kind is used. With
		// all three flags false, the message has no media object.
		WeiboMessage message = new WeiboMessage();
		if (hasText) {
			message.mediaObject = getTextObj();
		} else if (hasImage) {
			message.mediaObject = getImageObj(activity);
		} else if (hasWebpage) {
			message.mediaObject = getWebpageObj();
		}
		SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		// The current millisecond time serves as the transaction id, so two requests built in the
		// same millisecond get the same id.
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.message = message;
		return request;
	}

	public static SendMultiMessageToWeiboRequest sendMultiMessage(Activity activity, boolean hasText, boolean hasImage,
			boolean hasWebpage) {
		// Each flag fills its own slot, so any combination of the three can be sent together. The
		// web page goes into the generic media slot.
		WeiboMultiMessage message = new WeiboMultiMessage();
		if (hasText) {
			message.textObject = getTextObj();
		}
		if (hasImage) {
			message.imageObject = getImageObj(activity);
		}
		if (hasWebpage) {
			message.mediaObject = getWebpageObj();
		}
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = message;
		return request;
	}

	private static TextObject getTextObj() {
		TextObject textObject = new TextObject();
		textObject.text = TEXT;
		return textObject;
	}

	private static ImageObject getImageObj(Activity activity) {
		ImageObject imageObject = new ImageObject();
		// The bytes are null if the decor view has not been laid out yet, because the screenshot
		// helper refuses a view with zero width or height.
		imageObject.imageData = BmUtils.createScreenShotBytes(activity.getWindow().getDecorView());
		return imageObject;
	}

	private static BaseMediaObject getWebpageObj() {
		WebpageObject mediaObject = new WebpageObject();
		mediaObject.title = "医家通分享";
		mediaObject.description = TEXT;
		mediaObject.actionUrl = URL;
		mediaObject.defaultText = TEXT;
		return mediaObject;
	}
}

/*
 * Posts a new comment on a community topic as a URL-encoded form and reports whether the server
 * answered with status success. toSubmit builds the comment, author and publishDate fields and
 * sends them through connectPostbyForm. parseResult then turns the reply into true or false.
 */
package com.lanrefen.healson.net;

import android.content.Context;
import android.text.TextUtils;

import com.lanrefen.healson.util.HealLog;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SubmitCommentRequest extends BaseRequest {

	public SubmitCommentRequest(Context context) {
		super(context);
	}
	
	public boolean toSubmit(int communityID,String comment, String author, String date) {
		// Each value is form-encoded so that characters such as &, = or spaces inside the comment
		// cannot split or merge fields.
		StringBuilder sb = new StringBuilder();
		sb.append("comment=")
				.append(encodeFormValue(comment))
				.append("&")
				.append("author=").append(encodeFormValue(author))
				.append("&")
				.append("publishDate=").append(encodeFormValue(date));
		
		HttpOperation httpOper = new HttpOperation();
		String result = httpOper.connectPostbyForm("http://www.content-server.example/admin/community/comment/add/"+communityID, sb.toString());
		if (HealLog.DEBUG) {
			HealLog.debugLog(result);
		}
		return parseResult(result);
	}

	/**
	 * A null value becomes the text "null" through String.valueOf before encoding. Java always
	 * supports UTF-8, so the raw-text fallback is not reached.
	 */
	private static String encodeFormValue(String value) {
		String text = String.valueOf(value);
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}

	/**
	 * An empty, null or unparsable reply, or one whose status is anything but success, yields
	 * false.
	 */
	private boolean parseResult(String result) {
		boolean isok = false;
		if (HealLog.DEBUG) {
			HealLog.debugLog("parseResult:" + result);
		}
		if (result != null && result.length() > 0) {
			try {
				JSONObject jObject = new JSONObject(result);
				String resCode = jObject.getString("status");
				if (!TextUtils.isEmpty(resCode) && resCode.equals("success")) {
					isok = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isok;
	}
}

/*
 * Publishes a community topic, optionally with a picture, as a URL-encoded form and reports
 * success as a boolean. toSubmit takes one of two paths. An empty filepath posts the form at once
 * with an empty picUrl. Any other filepath first uploads the file, reads the picture address from
 * the upload reply through parseUploadResult, and only then posts the form with that address.
 * parseResult judges the publish reply by its status field.
 */
package com.lanrefen.healson.net;

import android.content.Context;
import android.text.TextUtils;

import com.lanrefen.healson.entry.BaseResult;
import com.lanrefen.healson.util.HealLog;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SubmitTopicRequest extends BaseRequest {

	public SubmitTopicRequest(Context context) {
		super(context);
	}
	
	public boolean toSubmit(int cid,String title,String content,String filepath, String author, String publishDate) {
		HttpOperation httpOper = new HttpOperation();
		String result = null;
		boolean success = false;
		// Only the exact empty string means no picture. A null filepath goes to the upload branch,
		// because equalsIgnoreCase on the literal returns false for null.
		if("".equalsIgnoreCase(filepath)){
			StringBuilder sb = new StringBuilder();
			sb.append("cid=")
				.append(cid)
				.append("&")
				.append("title=").append(encodeFormValue(title))
				.append("&")
				.append("content=").append(encodeFormValue(content))
				.append("&")
				.append("picUrl=").append("")
				.append("&")
				.append("author=").append(encodeFormValue(author))
				.append("&")
				.append("publishDate=").append(encodeFormValue(publishDate));
			// Form values are encoded with the helper below. cid is an int and needs no encoding,
			// and picUrl is left empty.
			result = httpOper.connectPostbyForm("http://www.content-server.example/admin/community/publish", sb.toString());
			if (HealLog.DEBUG) {
				HealLog.debugLog("submit topic result:" + result);
			}
			success = parseResult(result);
		}else{
			// upload the picture first, then publish the topic with the returned picture url
			result = httpOper.uploadFile("http://www.content-server.example/admin/community/upload", filepath);
			if (HealLog.DEBUG) {
				HealLog.debugLog("upload result:" + result);
			}
			// parseUploadResult always returns an object. A failed upload stops here with success
			// still false, and no publish request is sent.
			BaseResult bre = parseUploadResult(result);
			if(bre.isSuccess()){
				StringBuilder sb = new StringBuilder();
				// The form matches the one above, except that picUrl carries the results string
				// from the upload reply, encoded like the other fields.
				sb.append("cid=")
					.append(cid)
					.append("&")
					.append("title=").append(encodeFormValue(title))
					.append("&")
					.append("content=").append(encodeFormValue(content))
					.append("&")
					.append("picUrl=").append(encodeFormValue(String.valueOf(bre.getResults())))
					.append("&")
					.append("author=").append(encodeFormValue(author))
					.append("&")
					.append("publishDate=").append(encodeFormValue(publishDate));
				result = httpOper.connectPostbyForm("http://www.content-server.example/admin/community/publish", sb.toString());
				if (HealLog.DEBUG) {
					HealLog.debugLog("submit topic result:" + result);
				}
				// The result reflects only the publish call. After an upload succeeds, a failed
				// publish still returns false.
				success = parseResult(result);
			}
		}
		return success;
	}

	/**
	 * Follows the same encoding rule as the comment submitter: a null value becomes the text
	 * "null", values are UTF-8 form-encoded, and the raw text is the unreachable fallback.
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
	 * Returns true only when the reply parses and its status is exactly success.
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
	
	/**
	 * Unlike parseResult, this also keeps the results string, which the upload reply uses for the
	 * picture address. An empty, unparsable or non-success reply gives a BaseResult with success
	 * false and no results.
	 */
	private BaseResult parseUploadResult(String result) {
		BaseResult br = new BaseResult();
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
					String resu = jObject.getString("results");
					br.setResults(resu);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		br.setSuccess(isok);
		return br;
	}
}

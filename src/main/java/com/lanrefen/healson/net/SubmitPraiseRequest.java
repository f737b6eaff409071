/*
 * Records a praise for a community topic by POSTing a JSON body with the topic id, author and
 * date, and hands back the server's raw reply without interpreting it.
 */
package com.lanrefen.healson.net;

import android.content.Context;

import com.lanrefen.healson.util.HealLog;

import org.json.JSONObject;

public class SubmitPraiseRequest extends BaseRequest {

	public SubmitPraiseRequest(Context context) {
		super(context);
	}
	
	/**
	 * The topic id travels twice, in the path and as id in the body. Callers must parse the
	 * returned string themselves to tell success from failure.
	 */
	public String toSubmit(int topicid,String author, String date) {
		JSONObject postParams = getJsonObject();
		try {
			postParams.put("id", topicid);
			postParams.put("author", author);
			postParams.put("publishDate", date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpOperation httpOper = new HttpOperation();
		String params = postParams.toString();
		String result = httpOper.getDatabyNet("POST", "http://www.content-server.example/admin/community/praise/"+topicid, params);
		if (HealLog.DEBUG) {
			HealLog.debugLog(result);
		}
		return result;
	}

}

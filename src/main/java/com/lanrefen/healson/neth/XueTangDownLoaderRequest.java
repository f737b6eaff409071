/*
 * Builds startDate, endDate and uid into the base request's JSON object and the query string after
 * URL_XUETANG_ANALYSIS_ALL. It then sends a GET through HttpOperation and returns the response
 * text as received.
 */
package com.lanrefen.healson.neth;

import android.content.Context;

import com.lanrefen.healson.data.GloableValue;
import com.lanrefen.healson.net.BaseRequest;
import com.lanrefen.healson.net.HttpOperation;

import org.json.JSONException;
import org.json.JSONObject;

public class XueTangDownLoaderRequest extends BaseRequest {

	public XueTangDownLoaderRequest(Context context) {
		super(context);
	}

	public String getAllRestult(String startData, String stopData, int uid) {
		String str = null;
		JSONObject postParams = getJsonObject();
		try {
			postParams.put("startDate", startData);
			postParams.put("endDate", stopData);
			postParams.put("uid", uid);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		 HttpOperation httpOper = new HttpOperation();
       		String pra = postParams.toString();
			// Values are appended without URL encoding, and the JSON text goes as getDatabyNet's
			// third argument.
			str = httpOper.getDatabyNet("GET", "http://www.server.example/admin"+GloableValue.URL_XUETANG_ANALYSIS_ALL+ "startDate=" + startData + "&endDate=" + stopData +
						"&uid=" + uid, pra);	
		return str;
	}
}

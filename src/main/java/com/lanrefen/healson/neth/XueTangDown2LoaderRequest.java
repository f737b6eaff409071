/*
 * Builds startDate, endDate, uid and fid into the base request's JSON object and also into the
 * query string after URL_XUETANG_ANALYSIS. It then issues a GET through HttpOperation and returns
 * the response unchanged.
 */
package com.lanrefen.healson.neth;

import android.content.Context;

import com.lanrefen.healson.data.GloableValue;
import com.lanrefen.healson.net.BaseRequest;
import com.lanrefen.healson.net.HttpOperation;

import org.json.JSONException;
import org.json.JSONObject;

public class XueTangDown2LoaderRequest extends BaseRequest {

	public XueTangDown2LoaderRequest(Context context) {
		super(context);
	}

	public String getAllRestult(String startData, String stopData, int uid,int fid) {
		String str = null;
		JSONObject postParams = getJsonObject();
		try {
			postParams.put("startDate", startData);
			postParams.put("endDate", stopData);
			postParams.put("uid", uid);
			postParams.put("fid", fid);
		} catch (JSONException e1) {
			// A failed put is only printed; the request still goes out with the fields added so
			// far.
			e1.printStackTrace();
		}
		 HttpOperation httpOper = new HttpOperation();
       		String pra = postParams.toString();
			// The JSON text is getDatabyNet's third argument; the dates are appended without URL
			// encoding.
			str = httpOper.getDatabyNet("GET", "http://www.server.example/admin"+GloableValue.URL_XUETANG_ANALYSIS+ "startDate=" + startData + "&endDate=" + stopData +
						"&uid=" + uid+"&fid=" + fid, pra);	
		return str;
	}
}

/*
 * Requests one page of records using only pageIndex and pageSize. Both are placed in the base
 * request's JSON object and in the GET query string built from URL_XINDIAN_JIANCE2_NOBIND, and the
 * response text is returned as received.
 */
package com.lanrefen.healson.neth;

import android.content.Context;

import com.lanrefen.healson.data.GloableValue;
import com.lanrefen.healson.net.BaseRequest;
import com.lanrefen.healson.net.HttpOperation;

import org.json.JSONException;
import org.json.JSONObject;

public class XinDian_JianCe_Loader_NobindRequest extends BaseRequest {

	public XinDian_JianCe_Loader_NobindRequest(Context context) {
		super(context);
	}

	public String getXinDian_JianCe_Loader_NobindRequest(int pageIndex,int pageSize) {
		JSONObject postParams = getJsonObject();
		String str = null;
		try {
			postParams.put("pageIndex", pageIndex);
			postParams.put("pageSize", pageSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpOperation httpOper = new HttpOperation();
		String params = postParams.toString();
		// For pageIndex 2 and pageSize 10 the appended part is "pageIndex=2&pageSize=10", placed
		// directly after the constant, with the JSON text as the third argument.
		str = httpOper.getDatabyNet("GET", "http://www.server.example/admin"
				+ GloableValue.URL_XINDIAN_JIANCE2_NOBIND + "pageIndex=" + pageIndex + "&pageSize=" + pageSize, params);
		return str;
	}

}

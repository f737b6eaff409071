/*
 * Requests one page of records for a user. pageIndex, pageSize and uid go both into the JSON
 * object from getJsonObject and into the GET query string. The response text is returned to
 * XinDian_JianCeLoader2's worker thread, whose null check decides success or failure.
 */
package com.lanrefen.healson.neth;

import android.content.Context;
import android.util.Log;

import com.lanrefen.healson.data.GloableValue;
import com.lanrefen.healson.net.BaseRequest;
import com.lanrefen.healson.net.HttpOperation;

import org.json.JSONException;
import org.json.JSONObject;

public class XinDian_JianCeRequest2 extends BaseRequest {
	public XinDian_JianCeRequest2(Context context) {
		super(context);
	}
	public String getXinDian_JianCeRequest2(int pageIndex,int pageSize,int uid){
		   JSONObject postParams = getJsonObject();
			String str =null;
			 try {
				 postParams.put("pageIndex", pageIndex);
				postParams.put("pageSize", pageSize);
				postParams.put("uid", uid);
			} catch (JSONException e) {
				e.printStackTrace();
			}
				HttpOperation httpOper = new HttpOperation();
				String params = postParams.toString();
				// A JSONException from put is only printed, so the request is still sent with
				// whatever fields were added before it.
				str=httpOper.getDatabyNet("GET","http://www.server.example/admin"+GloableValue.URL_XINDIAN_JIANCE2+
						"pageIndex="+pageIndex+"&pageSize="+pageSize+
						"&uid="+uid,params);
				Log.d("1111111111111111", str);
			return str;
	}
}

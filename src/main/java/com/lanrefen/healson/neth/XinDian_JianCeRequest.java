/*
 * Queries records for one user between two dates and returns the raw response text. startDate,
 * endDate and uid are put into the JSON object from getJsonObject and repeated in the GET query
 * string after URL_XINDIAN_JIANCE.
 */
package com.lanrefen.healson.neth;

import android.content.Context;
import android.util.Log;

import com.lanrefen.healson.data.GloableValue;
import com.lanrefen.healson.net.BaseRequest;
import com.lanrefen.healson.net.HttpOperation;

import org.json.JSONException;
import org.json.JSONObject;

public class XinDian_JianCeRequest extends BaseRequest {

	public XinDian_JianCeRequest(Context context) {
		super(context);
	}
   public String getXinDian_JianCeRequest(String startDate,String endDate,int uid){
	   JSONObject postParams = getJsonObject();
		String str =null;
		 try {
			postParams.put("startDate", startDate);
			postParams.put("endDate", endDate);
			postParams.put("uid", uid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
			HttpOperation httpOper = new HttpOperation();
			String params = postParams.toString();
			// Values are concatenated without URL encoding, so startDate and endDate reach the
			// server exactly as passed; the JSON text goes along as getDatabyNet's third argument.
			str=httpOper.getDatabyNet("GET","http://www.server.example/admin"+GloableValue.URL_XINDIAN_JIANCE+
					"startDate="+startDate+"&endDate="+endDate+
					"&uid="+uid,params);
			Log.i("wxf", "url::http://www.server.example/admin"+GloableValue.URL_XINDIAN_JIANCE+
					"startDate="+startDate+"&endDate="+endDate+
					"&uid="+uid);
		return str;
	}
   
}

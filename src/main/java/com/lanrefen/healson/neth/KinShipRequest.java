/*
 * Requests the list of family numbers for a uid with a GET built from
 * GloableValue.URL_GET_ALL_USER, and logs and returns the raw response text.
 */
package com.lanrefen.healson.neth;

import android.content.Context;
import android.util.Log;

import com.lanrefen.healson.data.GloableValue;
import com.lanrefen.healson.net.BaseRequest;
import com.lanrefen.healson.net.HttpOperation;

import org.json.JSONException;
import org.json.JSONObject;

public class KinShipRequest extends BaseRequest {

	public KinShipRequest(Context context) {
		super(context);
	}

	public String getAllUser(int uid)
	{
		JSONObject postParams = getJsonObject();  
		try {
			postParams.put("uid", uid);
	    } catch (JSONException e) {
	        e.printStackTrace();
	    	}
		HttpOperation httpOper = new HttpOperation();
        String pra = postParams.toString();
        // No '?' or '&' is inserted before "uid=", so URL_GET_ALL_USER has to end with one for uid
        // to reach the server as a query parameter. The JSON string is passed separately as the
        // third argument.
        String result = httpOper.getDatabyNet("GET", "http://www.health-data.example/admin"+GloableValue.URL_GET_ALL_USER+"uid="+uid, pra);
        Log.d("tag", "获取所有的亲情号------------>"+result);
		return result;
	}
}

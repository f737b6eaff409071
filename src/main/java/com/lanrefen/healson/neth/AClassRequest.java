/*
 * Fetches the plate list with a GET and returns the raw response text without parsing it. An empty
 * string is passed as the request parameters.
 */
package com.lanrefen.healson.neth;

import android.content.Context;
import android.util.Log;

import com.lanrefen.healson.net.BaseRequest;
import com.lanrefen.healson.net.HttpOperation;

public class AClassRequest extends BaseRequest{

	public AClassRequest(Context context) {
		super(context);
	}
	public String getAllRestult() {
		HttpOperation httpOper = new HttpOperation();
		String pra = "";
		String result = httpOper.getDatabyNet(
				"GET", "http://www.health-service.example/admin/plate/listPlate",
				pra);
		// These logs are written on every call under the "dev" tag, whether or not HealLog.DEBUG
		// is set.
		Log.i("dev", "ss:" + result);
		Log.i("dev", "ss:" + "http://www.health-service.example/admin");
		return result;
	}

}

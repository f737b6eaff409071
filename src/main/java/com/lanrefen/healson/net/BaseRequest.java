package com.lanrefen.healson.net;

import android.content.Context;

import org.json.JSONObject;

public class BaseRequest {

	private Context context;

	public BaseRequest(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public JSONObject getJsonObject() {
		return new JSONObject();
	}
}

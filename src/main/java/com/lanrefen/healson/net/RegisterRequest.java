/*
 * Registers a new account and reports the outcome as a BaseResult. toRegister sends a GET through
 * HttpOperation.getDatabyNet, with the URL-encoded username and password in the query and the JSON
 * text as the third argument. parseResult reads only "status" and "errMsg", so no results value is
 * stored.
 */
package com.lanrefen.healson.net;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.lanrefen.healson.entry.BaseResult;
import com.lanrefen.healson.util.HealLog;

import org.json.JSONObject;

public class RegisterRequest extends BaseRequest {

	public RegisterRequest(Context context) {
		super(context);
	}

	public BaseResult toRegister(String username, String pwd) {
		JSONObject postParams = getJsonObject();
		try {
			postParams.put("username", username);
			postParams.put("password", pwd);
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpOperation httpOper = new HttpOperation();
		String params = postParams.toString();
		String result = httpOper.getDatabyNet("GET",
				"https://www.health-service.example/registerMobile?username=" + Uri.encode(username)
						+ "&password=" + Uri.encode(pwd), params);
		if (HealLog.DEBUG) {
			HealLog.debugLog(result);
		}

		return parseResult(result);
	}

	private BaseResult parseResult(String result) {
		BaseResult bRes = new BaseResult();
		boolean isok = false;
		if (HealLog.DEBUG) {
			HealLog.debugLog("parseResult:" + result);
		}
		// An empty or null reply gives success false with no message.
		if (result != null && result.length() > 0) {
			try {
				JSONObject jObject = new JSONObject(result);
				String resCode = jObject.getString("status");
				if (!TextUtils.isEmpty(resCode) && resCode.equals("success")) {
					// isok is set before "errMsg" is read. A success reply that lacks errMsg
					// throws into the catch but still reports success.
					isok = true;
				}
                String msg = jObject.getString("errMsg");
                bRes.setErrMsg(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		bRes.setSuccess(isok);
		return bRes;
	}
}

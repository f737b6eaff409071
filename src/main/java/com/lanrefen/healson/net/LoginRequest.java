/*
 * Logs in with a username and password over HTTPS and maps the JSON reply to a LoginResult.
 * toLogin puts both values, URL-encoded, into the query of a GET made by HttpOperation.loginByGet.
 * parseResult then reads status, results and errMsg.
 */
package com.lanrefen.healson.net;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.lanrefen.healson.entry.LoginResult;
import com.lanrefen.healson.util.HealLog;

import org.json.JSONObject;

public class LoginRequest extends BaseRequest {

	public LoginRequest(Context context) {
		super(context);
	}

	public LoginResult toLogin(String username,String pwd) {
		JSONObject postParams = getJsonObject();
		try {
			postParams.put("username", username);
			postParams.put("password", pwd);
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpOperation httpOper = new HttpOperation();
		String params = postParams.toString();
		// Encoding stops an "&" or "=" in the password from splitting the query into extra
		// parameters: "a&b" is sent as "a%26b".
		String result = httpOper
				.loginByGet("https://www.health-service.example/loginMobile?username="
						+ Uri.encode(username) + "&password=" + Uri.encode(pwd));
		if (HealLog.DEBUG) {
			HealLog.debugLog(result);
		}

		return parseResult(result);
	}

	private LoginResult parseResult(String result) {
		LoginResult loginResult = new LoginResult();
		boolean isOk = false;
		if (HealLog.DEBUG) {
			HealLog.debugLog("parseResult:" + result);
		}
		if (result != null && result.length() > 0) {
			try {
				JSONObject jObject = new JSONObject(result);
				String resCode = jObject.getString("status");
				if (!TextUtils.isEmpty(resCode) && resCode.equals("success")) {
					isOk = true;
					loginResult.setSuccess(isOk);
					loginResult.setResults(jObject.getString("results"));
				}
                String msg = jObject.getString("errMsg");
                loginResult.setErrMsg(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The success flag is set again here on every path. It is false for a null, empty or
		// non-JSON reply, and for any status other than "success", such as "fail". A missing
		// "errMsg" after a successful status still leaves it true.
		loginResult.setSuccess(isOk);
		return loginResult;
	}

}

/*
 * Requests an SMS verification code for a phone number and turns the server's JSON reply into a
 * BaseResult. toGetSMSCode sends the number in the query of a GET made by
 * HttpOperation.loginByGet, then parseResult reads "status", "results" and "errMsg". Success is
 * true only when status equals "success".
 */
package com.lanrefen.healson.net;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.lanrefen.healson.entry.BaseResult;
import com.lanrefen.healson.util.HealLog;

import org.json.JSONObject;

public class GetSMSCodeRequest extends BaseRequest {

	public GetSMSCodeRequest(Context context) {
		super(context);
	}

	public BaseResult toGetSMSCode(String phonenum) {
		JSONObject postParams = getJsonObject();
		try {
			postParams.put("phonenum", phonenum);
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpOperation httpOper = new HttpOperation();
		String params = postParams.toString();
		// Uri.encode keeps characters such as "+" or spaces in the number from breaking the query,
		// so "+86 123" is sent as "%2B86%20123".
		String result = httpOper
				.loginByGet("http://www.health-service.example/getSMSCode?phonenum="
						+ Uri.encode(phonenum));
		if (HealLog.DEBUG) {
			HealLog.debugLog(result);
		}
		
		return parseResult(result);
	}

	private BaseResult parseResult(String result) {
		BaseResult getSMSCodeResult = new BaseResult();
		boolean isOk = false;
		if (HealLog.DEBUG) {
			HealLog.debugLog("parseResult:" + result);
		}
		// A null or empty reply skips parsing, so the result has success false and no message.
		if (result != null && result.length() > 0) {
			try {
				JSONObject jObject = new JSONObject(result);
				String resCode = jObject.getString("status");
				if (!TextUtils.isEmpty(resCode) && resCode.equals("success")) {
					isOk = true;
					getSMSCodeResult.setResults(jObject.getString("results"));
				}
                String msg = jObject.getString("errMsg");
                getSMSCodeResult.setErrMsg(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// isOk is applied after the try. A reply with status "success" but no "errMsg" key
		// therefore still reports success and keeps its results, even though getString throws
		// before the message is set.
		getSMSCodeResult.setSuccess(isOk);
		return getSMSCodeResult;
	}

}

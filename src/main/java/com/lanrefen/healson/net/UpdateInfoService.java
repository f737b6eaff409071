/*
 * Asks the server for the latest app version with a GET to getappupdate using ostype=0. It builds
 * an UpdateInfo from the "results" object's version, url and verDesc, but only when status is
 * "success". In every other case it returns null.
 */
package com.lanrefen.healson.net;

import android.text.TextUtils;

import com.lanrefen.healson.bean.UpdateInfo;
import com.lanrefen.healson.util.HealLog;

import org.json.JSONObject;

public class UpdateInfoService {

	public UpdateInfo getUpdateInfo() throws Exception {
		HttpOperation httpOper = new HttpOperation();
		String result = httpOper.getDatabyNet(
				"GET", "http://www.health-service.example/getappupdate?ostype=0", null);
		if (HealLog.DEBUG) {
			HealLog.debugLog(result);
		}
		return parserUpdateInfo(result);
	}
					
	private UpdateInfo parserUpdateInfo(String result) throws Exception {
		UpdateInfo updateInfo = null;
		if (HealLog.DEBUG) {
			HealLog.debugLog("parseResult:" + result);
		}
		if (result != null && result.length() > 0) {
			try {
				JSONObject jObject = new JSONObject(result);
				String resCode = jObject.getString("status");
				if (!TextUtils.isEmpty(resCode) && resCode.equals("success")) {
					// The update details come from a nested object, not from top-level keys.
					JSONObject versionObj = jObject.getJSONObject("results");
					updateInfo = new UpdateInfo();
					updateInfo.setVersion(versionObj.getString("version"));
					updateInfo.setUrl(versionObj.getString("url"));
					updateInfo.setDescription(versionObj.getString("verDesc"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				// If any field is missing, the partly filled object is discarded. Callers get
				// either a complete UpdateInfo or null, never one with some fields unset.
				updateInfo = null;
			}
		}
		return updateInfo;
	}
}

/*
 * Uploads one body-composition measurement as a URL-form POST and reports whether the server
 * answered with status "success". toSubmit flattens the BodyFatRecordBean into key=value pairs
 * joined by "&", adds the optional family and relation ids, and posts them with connectPostbyForm.
 * parseResult reduces the reply to a boolean.
 */
package com.lanrefen.healson.net;

import android.content.Context;
import android.text.TextUtils;

import com.lanrefen.healson.bean.BodyFatRecordBean;
import com.lanrefen.healson.util.HealLog;

import org.json.JSONObject;

public class SubmitBodyAnalysisRequest extends BaseRequest  {
	
	public SubmitBodyAnalysisRequest(Context context) {
		super(context);
	}
	
	public boolean toSubmit(BodyFatRecordBean bean) {
		HttpOperation httpOper = new HttpOperation();
		StringBuilder sb = new StringBuilder();
		// Values are appended as the getters return them, without URL encoding. The key names,
		// including "musle_mass", are exactly what the server receives, so changing one changes
		// the request.
		sb.append("age=").append(bean.getAge()).append("&")
			.append("height=").append(bean.getHeight()).append("&")
			.append("weight=").append(bean.getWeight()).append("&")
			.append("body_fat_rate=").append(bean.getFatRate()).append("&")
			.append("bone_mass=").append(bean.getbonemass()).append("&")
			.append("musle_mass=").append(bean.getmuslemass()).append("&")
			.append("visceral_fat_level=").append(bean.getVFL()).append("&")
			.append("body_water_content=").append(bean.getBWC()).append("&")
			.append("calorie=").append(bean.getcalorie()).append("&")
			.append("weight_judge=").append(bean.getWeightjudge()).append("&")
			.append("body_mass=").append(bean.getBodyMass()).append("&")
			.append("check_date=").append(bean.getTime());
		// Zero means "not set" for both ids, so they are sent only when non-zero. With fid 0 and
		// relationuid 12, the body ends "...&check_date=<time>&relationuid=12".
		if(bean.getFid() != 0){
			sb.append("&fid=").append(bean.getFid());
		}
		if(bean.getRelationuid() != 0){
			sb.append("&relationuid=").append(bean.getRelationuid());
		}
		String result = httpOper.connectPostbyForm("http://www.health-service.example/admin/healthexam/bodyconstitutiondataupload", sb.toString());
		if (HealLog.DEBUG) {
			HealLog.debugLog("submit topic result:" + result);
		}
		return parseResult(result);
	}

	private boolean  parseResult(String result) {
		boolean isok=false;
		if (HealLog.DEBUG) {
			HealLog.debugLog("parseResult:" + result);
		}
		// The result is false for a null, empty or non-JSON reply, for a missing status key, and
		// for any status other than "success".
		if (result != null && result.length() > 0) {
			try {
				JSONObject jObject = new JSONObject(result);
				String resCode = jObject.getString("status");
				
				if(!TextUtils.isEmpty(resCode)&&resCode.equals("success")){
					isok=true;
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isok;
	}
}

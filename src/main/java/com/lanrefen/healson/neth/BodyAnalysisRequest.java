/*
 * Builds the date-range query, performs the GET through HttpOperation and turns the JSON reply
 * into a list of BodyFatRecordBean. toGetBodyFatRecordBeans returns a list only when status is
 * "success"; otherwise parseResult throws. BodyAnalysisLoader turns that exception into a failure
 * callback.
 */
package com.lanrefen.healson.neth;

import android.content.Context;
import android.text.TextUtils;

import com.lanrefen.healson.bean.BodyFatRecordBean;
import com.lanrefen.healson.net.BaseRequest;
import com.lanrefen.healson.net.HttpOperation;
import com.lanrefen.healson.util.HealLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 从网络获取体质评估结果
 */
public class BodyAnalysisRequest extends BaseRequest {

	public BodyAnalysisRequest(Context context) {
		super(context);
	}
	
	/**
	 * 获取体质数据
	 * @param startDate 开始时间
	 * @param endDate  结束时间
	 */
	public List<BodyFatRecordBean> toGetBodyFatRecordBeans(String startDate,String endDate){
		HttpOperation httpOper = new HttpOperation();
		// startDate and endDate are appended to the query string as given, so their format is
		// whatever the server accepts.
		String result = httpOper.getDatabyNet("GET", "http://www.healthapp.example/admin/healthexam/allbodyconstitutiondatagetbydate?startDate=" + startDate + "&endDate="+ endDate, null);
		if(HealLog.DEBUG){
			HealLog.debugLog(result);
		}
		return parseResult(result);
	}
	
	private List<BodyFatRecordBean> parseResult(String result){
		List<BodyFatRecordBean> listBodyFatRecord = null;
		if(HealLog.DEBUG){
			HealLog.debugLog("parseResult:" + result);
		}
		// A null or empty reply skips parsing and falls through to the throw below.
		if(result != null && result.length() > 0){
			try{
				JSONObject jObject = new JSONObject(result);
				String resCode = jObject.getString("status");
				// Any status other than exactly "success" leaves the list null. A missing status
				// key makes getString throw, which lands in the catch.
				if(!TextUtils.isEmpty(resCode) && resCode.equals("success")){
					JSONArray jArray = jObject.getJSONArray("results");
					int la = jArray.length();
					// An empty results array yields an empty list, and that is returned as a
					// success.
					listBodyFatRecord = new ArrayList<BodyFatRecordBean>(la);

					for (int i = 0; i < la; i++) {
						// An element that is not an object throws ClassCastException. That, or any
						// missing key or bad value below, is caught, and the whole list is
						// discarded rather than returned partly filled.
						JSONObject jo = (JSONObject) jArray.get(i);
						BodyFatRecordBean bean = new BodyFatRecordBean();
						// getInt throws if the key is missing or its value cannot be read as an
						// int.
						int uid = jo.getInt("uid");
						int fid = jo.getInt("fid");
						int relationuid = jo.getInt("relationuid");
						bean.setUid(uid);
						bean.setFid(fid);
						bean.setRelationuid(relationuid);
						bean.setAge(jo.getString("age"));
						bean.setHeight(jo.getString("height"));
						bean.setWeight(jo.getString("weight"));
						bean.setFatRate(jo.getString("body_fat_rate"));
						bean.setbonemass(jo.getString("bone_mass"));
						bean.setmuslemass(jo.getString("musle_mass"));
						bean.setVFL(jo.getString("visceral_fat_level"));
						bean.setBWC(jo.getString("body_water_content"));
						bean.setcalorie(jo.getString("calorie"));
						// Key names must match the server's spelling exactly, for example
						// "weight_hudge" and "musle_mass".
						bean.setWeightjudge(jo.getString("weight_hudge"));
						bean.setBodyMass(jo.getString("body_mass"));
						bean.setTime(jo.getString("check_date"));
						listBodyFatRecord.add(bean);
					}
				}

			}catch (Exception e) { 
				e.printStackTrace();
				listBodyFatRecord = null;
			}
		}
		if (listBodyFatRecord == null) {
			// The loader reports a failure for this, not a success with no list.
			throw new IllegalStateException("parseResult:" + result);
		}
		return listBodyFatRecord;
	}

}

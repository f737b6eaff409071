/*
 * Requests all body-measurement reports for a user between two dates with an HTTP GET and returns
 * the server's raw string. The public method builds the query with URL-encoded dates and passes
 * the response straight back without parsing. The private parseResult turns a response of the form
 * {"status":"success","results":[...]} into BodyFatRecordBean objects.
 */
package com.lanrefen.healson.neth;

import android.content.Context;
import android.text.TextUtils;

import com.lanrefen.healson.bean.BodyFatRecordBean;
import com.lanrefen.healson.net.BaseRequest;
import com.lanrefen.healson.net.HttpOperation;
import com.lanrefen.healson.util.HealLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取某个时间段内的所有的体质测量报告
 */
public class BodyAnalysis2Request extends BaseRequest{

    public BodyAnalysis2Request(Context context) {
        super(context);
    }

    /**
     * @param startDate 开始时间
     * @param endDate 结束时间
     * @return 服务器返回的原始数据
     */
    public String toGetBodyFatRecordBeans(String startDate,String endDate,int uid){
        HttpOperation httpOper = new HttpOperation();
        // With uid 7 the query ends in "&uid=7". The dates are encoded, so a space inside a date
        // string is sent as "+", and a null date is sent as the text "null".
        String result = httpOper.getDatabyNet("GET", "http://www.healthsvc.example/admin"
                        +"/healthexam/allbodyconstitutiondatagetbydate?"
                        +"startDate="+encode(startDate)
                        +"&endDate="+encode(endDate)
                        +"&uid="+uid
                , null);
        // The raw response is logged only when HealLog.DEBUG is set; it is returned either way.
        if (HealLog.DEBUG) {
            HealLog.debugLog(result);
        }

        return result;
    }

    /**
     * String.valueOf makes null arguments the text "null". UTF-8 support is guaranteed, so the
     * IllegalStateException path is only there for the checked exception.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reads each element of "results" as one record. uid, fid and relationuid are read as ints,
     * and the other fields are copied as strings by their JSON keys.
     */
    private List<BodyFatRecordBean> parseResult(String result) {
        List<BodyFatRecordBean> listBodyFatRecord=null;
        if (HealLog.DEBUG) {
            HealLog.debugLog("parseResult:" + result);
        }
        // A null or empty response returns null without attempting to parse.
        if(result != null && result.length()>0){
            try {
                JSONObject jObject = new JSONObject(result);
                String resCode = jObject.getString("status");
                // Any status other than "success" skips the array and returns null, not an empty
                // list.
                if(!TextUtils.isEmpty(resCode) && resCode.equals("success")){
                    JSONArray jArray = jObject.getJSONArray("results");
                    int la =jArray.length();
                    listBodyFatRecord = new ArrayList<BodyFatRecordBean>(la);
                    for(int i=0;i<la;i++) {
                        JSONObject jo=(JSONObject)jArray.get(i);
                        BodyFatRecordBean bean = new BodyFatRecordBean();
                        // getInt throws when a key is missing, JSON null or not numeric, which
                        // drops into the catch below.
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
                        bean.setWeightjudge(jo.getString("weight_hudge"));
                        bean.setBodyMass(jo.getString("body_mass"));
                        bean.setTime(jo.getString("check_date"));
                        listBodyFatRecord.add(bean);
                    }
                    return listBodyFatRecord;
                }
            } catch (Exception e) {
                // The list is created before the loop, so an exception part way through the array
                // returns the records added so far. An exception before that point returns null.
                e.printStackTrace();
            }
        }
        return listBodyFatRecord;
    }
}

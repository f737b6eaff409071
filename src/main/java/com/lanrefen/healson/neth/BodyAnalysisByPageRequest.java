/*
 * Requests one page of body-measurement reports for a uid and fid with an HTTP GET and parses the
 * reply into BodyFatRecordBean objects. parseResult expects
 * {"status":"success","results":{"datas":[...]}}. It returns a list, possibly empty, and turns
 * every other outcome into an IllegalStateException, so callers get either a list or an exception.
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
 * 根据page查询部分的体质测量报告
 */
public class BodyAnalysisByPageRequest extends BaseRequest{

    public BodyAnalysisByPageRequest(Context context) {
        super(context);
    }

    /**
     * @param pageIndex 当前页号
     * @param pageSize 一页显示的条数
     * @param uid 客户id
     * @return List<BodyFatRecordBean> 体检记录bean的list
     */
    public List<BodyFatRecordBean> toGetBodyFatRecordBeans(int pageIndex, int pageSize, int uid,int fid){
        HttpOperation httpOper = new HttpOperation();
        // For page 2 with size 10, uid 7 and fid 3 the query is
        // "pageIndex=2&pageSize=10&uid=7&fid=3". All values are ints, so nothing needs encoding.
        String result = httpOper.getDatabyNet("GET", "http://www.healthsvc.example/admin"
                        +"/healthexam/bodyconstitutiondatagetbypage?"
                        +"pageIndex="+pageIndex
                        +"&pageSize="+pageSize
                        +"&uid="+uid
                        +"&fid="+fid
                        , null);
        if (HealLog.DEBUG) {
            HealLog.debugLog(result);
        }

        return parseResult(result);
    }

    /**
     * Reads uid as an int and copies the other fields as strings by their JSON keys. fid and
     * relationuid are read as raw values because they may be JSON null.
     */
    private List<BodyFatRecordBean> parseResult(String result) {
        List<BodyFatRecordBean> listBodyFatRecord=null;
        if (HealLog.DEBUG) {
            HealLog.debugLog("parseResult:" + result);
        }
        // A null or empty response skips parsing, leaving the list null so that it is thrown
        // below.
        if(result != null && result.length()>0){
            try {
                JSONObject jObject = new JSONObject(result);
                String resCode = jObject.getString("status");
                // A status other than "success" leaves the list null and also ends in the
                // exception.
                if(!TextUtils.isEmpty(resCode) && resCode.equals("success")){
                    JSONObject jObject1 = jObject.getJSONObject("results");
                    // "datas" sits inside the "results" object; a "datas" of [] yields an empty
                    // list, which is returned as success.
                    JSONArray jArray = jObject1.getJSONArray("datas");
                    int la =jArray.length();

                    listBodyFatRecord = new ArrayList<BodyFatRecordBean>(la);
                    for(int i=0;i<la;i++) {
                        JSONObject jo=(JSONObject)jArray.get(i);
                        BodyFatRecordBean bean = new BodyFatRecordBean();
                        int uid = jo.getInt("uid");
                        Object fid = jo.get("fid");
                        Object relationuid = jo.get("relationuid");
                        bean.setUid(uid);
                        // A JSON null comes back as JSONObject.NULL, whose text is "null", so the
                        // setter is skipped and the bean keeps its default. A value of 3 gives
                        // "3", which parses to 3, while 3.5 throws NumberFormatException.
                        if (!fid.toString().equals("null")){
                            bean.setFid(Integer.parseInt(fid.toString()));
                        }
                        if (!relationuid.toString().equals("null")){
                            bean.setRelationuid(Integer.parseInt(relationuid.toString()));
                        }
                        bean.setAge(jo.getString("age"));
                        bean.setHeight(jo.getString("height"));
                        bean.setWeight(jo.getString("weight"));
                        bean.setFatRate(jo.getString("body_fat_rate"));
                        bean.setbonemass(jo.getString("bone_mass"));
                        bean.setmuslemass(jo.getString("musle_mass"));
                        bean.setVFL(jo.getString("visceral_fat_level"));
                        bean.setBWC(jo.getString("body_water_content"));
                        bean.setcalorie(jo.getString("calorie"));
                        bean.setWeightjudge(jo.getString("weight_judge"));
                        bean.setBodyMass(jo.getString("body_mass"));
                        bean.setTime(jo.getString("check_date"));
                        listBodyFatRecord.add(bean);
                    }
                    return listBodyFatRecord;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, even on the last element, throws away the records already parsed,
                // so a page is never returned partly filled.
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

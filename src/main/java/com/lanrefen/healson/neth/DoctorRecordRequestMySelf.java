/*
 * Requests one page of records for a uid with a GET built on GloableValue.URL_GETALL_RECORD_MYSELF
 * and returns whatever getDatabyNet returns.
 */
package com.lanrefen.healson.neth;

import android.content.Context;

import com.lanrefen.healson.data.GloableValue;
import com.lanrefen.healson.net.BaseRequest;
import com.lanrefen.healson.net.HttpOperation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: 获取自己的病例列表
 */
public class DoctorRecordRequestMySelf extends BaseRequest {

    public DoctorRecordRequestMySelf(Context context) {
        super(context);
    }

    public String getDoctorRecordResult(int uid, int pageIndex, int pageSize) {
        JSONObject postParams = getJsonObject();
        try {
            postParams.put("uid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpOperation httpOper = new HttpOperation();
        String result = "";
        String params =postParams.toString();
        // Example: uid=7, pageIndex=2 and pageSize=20 append uid=7&pageIndex=2&pageSize=20
        // directly after the path constant, with the JSON holding uid passed alongside as params.
        result = httpOper.getDatabyNet("GET", "http://www.medrecords.example/admin"+GloableValue.URL_GETALL_RECORD_MYSELF + "uid=" + uid + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize, params);
        return result;
    }
}

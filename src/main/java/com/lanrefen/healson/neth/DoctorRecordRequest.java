/*
 * Builds a GET query for one page of the record list and returns the server's reply text, adding a
 * relationuid filter only when that value is positive. A JSON object from BaseRequest, with uid
 * added, is also passed to getDatabyNet as its params argument.
 */
package com.lanrefen.healson.neth;

import android.content.Context;
import android.util.Log;

import com.lanrefen.healson.data.GloableValue;
import com.lanrefen.healson.net.BaseRequest;
import com.lanrefen.healson.net.HttpOperation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: 获取病例列表，relationuid 大于 0 时按关联用户筛选
 */
public class DoctorRecordRequest extends BaseRequest {

    public DoctorRecordRequest(Context context) {
        super(context);
    }

    public String getDoctorRecordResult(int uid, int fid, int relationuid, int pageIndex, int pageSize) {
        JSONObject postParams = getJsonObject();
        // A failure here is only printed and the request is still sent; uid also travels in the
        // query string.
        try {
            postParams.put("uid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpOperation httpOper = new HttpOperation();
        String result = "";
        String params =postParams.toString();
        // Example: uid=1, fid=2, relationuid=0, pageIndex=1 and pageSize=10 append
        // uid=1&fid=2&pageIndex=1&pageSize=10 after the path constant. Setting relationuid=4
        // instead inserts &relationuid=4 after fid.
        if (relationuid <= 0) {
            Log.d("tag","relationuid=---if----"+relationuid);
            result = httpOper.getDatabyNet("GET", "http://www.medrecords.example/admin"+GloableValue.URL_GETALL_RECORD + "uid=" + uid + "&fid=" + fid + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize, params);
            Log.d("tag","result--->"+result);
        } else {
            Log.d("tag","relationuid=---else----"+relationuid);
            result = httpOper.getDatabyNet("GET", "http://www.medrecords.example/admin"+GloableValue.URL_GETALL_RECORD + "uid=" + uid + "&fid=" + fid+"&relationuid="+relationuid + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize, params);
            Log.d("tag","result--->"+result);
        }
        return result;
    }
}

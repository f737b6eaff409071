/*
 * Sends one GET for a given uid and returns the raw response text, which the loader treats as a
 * failure when it is null.
 */
package com.lanrefen.healson.neth;

import android.content.Context;

import com.lanrefen.healson.data.GloableValue;
import com.lanrefen.healson.net.BaseRequest;
import com.lanrefen.healson.net.HttpOperation;

import org.json.JSONException;
import org.json.JSONObject;

public class QuerryRelaionStatusRequest extends BaseRequest {
    public QuerryRelaionStatusRequest(Context context) {
        super(context);
    }
    public String getAllRestult(int uid){
        JSONObject postParams = getJsonObject();
        try {
            postParams.put("uid",uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpOperation httpOper = new HttpOperation();
        String pra = postParams.toString();
        // The uid is appended straight after the URL constant, and no separator is added here. A
        // JSONException above only prints, and the request is still sent.
        return httpOper.getDatabyNet("GET", "http://www.server.example/admin" + GloableValue.URL_GET_ALL_USER+"uid="+uid,pra);
    }
}

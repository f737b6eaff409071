/*
 * Sends a GET carrying id, dealtype and message as query parameters and returns the raw response
 * text.
 */
package com.lanrefen.healson.neth;

import android.content.Context;

import com.lanrefen.healson.data.GloableValue;
import com.lanrefen.healson.net.BaseRequest;
import com.lanrefen.healson.net.HttpOperation;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;

public class ResponsseRelationRequest extends BaseRequest {
    public ResponsseRelationRequest(Context context) {
        super(context);
    }
    public String getAllRestult(int id, String dealtype,String message) throws Exception {
        JSONObject postParams = getJsonObject();
        try {
            postParams.put("id",id);
            postParams.put("dealtype",dealtype);
            postParams.put("message",message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpOperation httpOper = new HttpOperation();
        String pra = postParams.toString();
        // Only message is URL-encoded as UTF-8, so "a b" is sent as "a+b". dealtype is inserted
        // raw, and the JSON text is passed along as the third argument.
        return httpOper.getDatabyNet("GET", "http://www.server.example/admin" + GloableValue.URL_BUILERE_RELATION_REPONSE+"id="+id+"&"+"dealtype="+dealtype+"&"+"message="+URLEncoder.encode(message, "UTF-8"),pra);
    }
}

/*
 * Parses JSON response strings from the server with org.json. Each method requires a top-level
 * "status" field and treats only "success" as data. Otherwise it shows a short Toast, which needs
 * a thread that can show one. A JSONException, including a missing key, is caught and printed, so
 * callers never see the exception.
 */
package com.lanrefen.healson.util;

import android.content.Context;
import android.widget.Toast;

import com.lanrefen.healson.bean.BeanHH;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    /**
     * Walks the "results" array. Each record needs id, uid, checkuid, checktype, medicalname and a
     * "photopaths" array whose entries are objects. A missing key or wrong type throws and ends
     * the loop for all later records.
     */
    public static void parseBingLiList(Context context,String result)
    {
        try
        {
            JSONObject obj = new JSONObject(result);
            String status = obj.getString("status");
            if("success".equals(status))
            {
                JSONArray resultsObj = obj.getJSONArray("results");
                for(int i=0;i<resultsObj.length();i++)
                {
                    JSONObject temp= resultsObj.getJSONObject(i);
                    int id=temp.getInt("id");
                    int uid=temp.getInt("uid");
                    int checkuid=temp.getInt("checkuid");
                    String checktype=temp.getString("checktype");
                    String medicalname=temp.getString("medicalname");
                    JSONArray photopathsObj = temp.getJSONArray("photopaths");
                    for(int j=0;j<photopathsObj.length();j++)
                    {
                        JSONObject photopath= photopathsObj.getJSONObject(j);
                    }

                }
            } else
            {
                // If "errMsg" is missing, this lookup throws too, and the catch below handles it
                // without showing a Toast.
                Toast.makeText(context, obj.getString("errMsg"), Toast.LENGTH_SHORT).show();
            }

        }catch(JSONException e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Returns a BeanHH built from the first record in results.datas, passing id, uid, blood
     * pressure values, heart rate, pill flag, condition and both dates in constructor order.
     * Callers must handle a null result.
     */
    public static BeanHH parseHH(Context context,String result)
    {
        BeanHH userhhinfo =null;
        try
        {
            JSONObject obj = new JSONObject(result);
            String status = obj.getString("status");
            if("success".equals(status))
            {
                JSONObject results=obj.getJSONObject("results");
                JSONArray datas = results.getJSONArray("datas");

                // Only the record at index 0 is read, even if more are present.
                if(datas.length() > 0)
                {
                    JSONObject data = datas.getJSONObject(0);
                    int id=data.getInt("id");
                    int uid=data.getInt("uid");
                    int sbp=data.getInt("sbp");
                    int dbp=data.getInt("dbp");
                    int heart_rate=data.getInt("heart_rate");

                    String havepill=data.getString("havepill");
                    String condition=data.getString("condition");
                    String check_date=data.getString("check_date");
                    String operate_date=data.getString("operate_date");

                    userhhinfo =new BeanHH(id,uid,sbp,dbp,heart_rate,havepill,condition,check_date,operate_date);


                }else {
                    // An empty datas array shows the server's errMsg, while a status other than
                    // success shows a fixed message instead.
                    Toast.makeText(context, obj.getString("errMsg"), Toast.LENGTH_SHORT).show();
                }

            } else
            {
                Toast.makeText(context, "没有更多数据", Toast.LENGTH_SHORT).show();
            }

        }catch(JSONException e)
        {
            e.printStackTrace();
        }
        // Null when the status is not success, when datas is empty, or when any JSONException was
        // thrown.
        return userhhinfo;
    }

}

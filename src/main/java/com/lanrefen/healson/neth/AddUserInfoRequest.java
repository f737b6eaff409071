/*
 * Builds a form-encoded body from a user id and five profile strings, posts it with
 * HttpOperation.connectPostbyForm to the fixed base URL plus GloableValue.ADD_USER_INFO, and
 * returns the raw response unchanged.
 */
package com.lanrefen.healson.neth;

import android.content.Context;
import android.util.Log;

import com.lanrefen.healson.data.GloableValue;
import com.lanrefen.healson.net.BaseRequest;
import com.lanrefen.healson.net.HttpOperation;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AddUserInfoRequest extends BaseRequest{

    public AddUserInfoRequest(Context context) {
        super(context);
    }

    public String addInfo(int uid, String nickname,String sex,String birthday,String level,String height){

        StringBuilder sb = new StringBuilder();

        // Each string is URL-encoded, so the nickname "A B" is sent as "A+B"; the uid int goes in
        // as plain digits, and the birthday value goes under the key "brithday" as written.
        sb.append("uid=").append(uid)
                .append("&nickname=").append(encode(nickname))
                .append("&sex=").append(encode(sex))
                .append("&brithday=").append(encode(birthday))
                .append("&level=").append(encode(level))
                .append("&height=").append(encode(height));
        Log.d("tag","修改的数据---》"+sb.toString());
        HttpOperation httpOper = new HttpOperation();
        return httpOper.connectPostbyForm( "http://www.healthsvc.example/admin"+GloableValue.ADD_USER_INFO, sb.toString());
    }

    /**
     * String.valueOf turns a null argument into the text "null" instead of throwing. UTF-8 must be
     * supported on every Java platform, so the catch only satisfies the checked exception.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

}

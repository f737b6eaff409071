/*
 * Posts a form-encoded password reset for one phone number and returns the raw response text.
 */
package com.lanrefen.healson.neth;

import android.content.Context;
import android.net.Uri;

import com.lanrefen.healson.data.GloableValue;
import com.lanrefen.healson.net.BaseRequest;
import com.lanrefen.healson.net.HttpOperation;

public class RetrievePwdRequest extends BaseRequest {
    public RetrievePwdRequest(Context context) {
        super(context);
    }

    //更新密码请求
    public String updatePwd(String phonenum, String newpwd) {
        StringBuilder sb = new StringBuilder();
        // Both values go through Uri.encode, so "12 34" and "p&w" give
        // "phonenum=12%2034&newpassword=p%26w", and an ampersand cannot split a field.
        sb.append("phonenum=").append(Uri.encode(phonenum)).
                append("&newpassword=").append(Uri.encode(newpwd));
        HttpOperation httpOper = new HttpOperation();
        return httpOper.connectPostbyForm("http://www.server.example" + GloableValue.URL_RETRIEVE_PWD, sb.toString());
    }
}

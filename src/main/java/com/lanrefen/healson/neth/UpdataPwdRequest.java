/*
 * Posts uid, old password and new password as a URL-encoded form to the base address joined with
 * GloableValue.URL_UPDATE_PWD, and returns the reply string without parsing it.
 */
package com.lanrefen.healson.neth;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.lanrefen.healson.data.GloableValue;
import com.lanrefen.healson.net.BaseRequest;
import com.lanrefen.healson.net.HttpOperation;

/**
 * 功能：修改密码接口
 */
public class UpdataPwdRequest extends BaseRequest {

    public UpdataPwdRequest(Context context) {
        super(context);
    }

    public String updatePwd(int uid,String oldpwd,String newpwd) {
        
    	StringBuilder sb = new StringBuilder();
        
    	sb.append("uid=").append(uid)
    	.append("&oldpassword=").append(encodeParam(oldpwd))
    	.append("&newpassword=").append(encodeParam(newpwd));
       
        HttpOperation httpOper = new HttpOperation();
        return httpOper.connectPostbyForm("http://www.healthcare.example/admin" + GloableValue.URL_UPDATE_PWD, sb.toString());    
    }

    /**
     * String.valueOf turns null into the text "null" before encoding; other values get UTF-8 form
     * encoding, so "p@ss w" becomes "p%40ss+w". An encoding failure is rethrown unchecked, and the
     * loader's catch turns it into failure code 1.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

}

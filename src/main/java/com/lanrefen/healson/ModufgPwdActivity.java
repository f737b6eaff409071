/*
 * Lets a logged-in user change their password. btn_subClick checks the three fields locally and
 * hashes the old and new passwords together with the username through SecurityUtil.md5. submit
 * then posts both hashes with the user id to the update-password endpoint. On success the stored
 * login is cleared, HealsonApplication is cleared and LoginTwoActivity opens, so the user has to
 * sign in again; on error the loading view is dismissed and the returned message is shown.
 */
package com.lanrefen.healson;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.healson.data.GloableValue;
import com.lanrefen.healson.data.SharedData;
import com.lanrefen.healson.load.EmptyRequest;
import com.lanrefen.healson.load.LoadConfig;
import com.lanrefen.healson.load.Loader;
import com.lanrefen.healson.login.LoginTwoActivity;
import com.lanrefen.healson.util.SecurityUtil;
import com.lanrefen.health.healson.R;

import java.security.NoSuchAlgorithmException;

public class ModufgPwdActivity extends BaseActivity {
    private EditText et_oldpwd, et_newpwd, et_confirm;
    private Button mButton;
    private Loader<EmptyRequest> submitLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pwd);
        setActivityTitle("修改密码");
        registerBackBtn();
        mButton = (Button) findViewById(R.id.btn_sub_pwd);
        et_newpwd = (EditText) findViewById(R.id.et_newpwd);
        et_oldpwd = (EditText) findViewById(R.id.et_oldpwd);
        et_confirm = (EditText) findViewById(R.id.et_confirm);

        mButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick( View view) {
                btn_subClick();
            }
        });

    }



    public void btn_subClick() {
        String oldPwd = et_oldpwd.getText().toString().trim();
        String newPwd = et_newpwd.getText().toString().trim();
        String confirm = et_confirm.getText().toString().trim();
        // All three trimmed fields must be 6 to 11 characters inclusive. For example, "12345" (5)
        // and "123456789012" (12) fail, while "123456" passes. The length check runs first, so a
        // short, mismatched pair shows only the length message.
        if (oldPwd.length() < 6 || oldPwd.length() > 11 || newPwd.length() < 6 ||newPwd.length() > 11
                ||confirm.length() < 6 ||confirm.length() > 11) {
            Toast.makeText(ModufgPwdActivity.this,R.string.upwd_len, Toast.LENGTH_SHORT).show();
        } else if (!confirm.equals(newPwd)) {
            Toast.makeText(ModufgPwdActivity.this, "重复密码不匹配", Toast.LENGTH_SHORT).show();
        } else {
            // 与注册、登录相同, 发送用户名+密码的MD5
            String uname = getNowUser().getUsername();
            try {
                // If MD5 is unavailable, the exception is only printed: no request is sent and the
                // user sees no message.
                submit(SecurityUtil.md5(uname, oldPwd), SecurityUtil.md5(uname, newPwd));
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
    }

    private void submit(String oldPwd, String newPwd) {
        // The loader is built on the first submit and kept in the field, so later taps reuse the
        // same Loader and callbacks.
        if (submitLoader == null) {
            submitLoader = new Loader<EmptyRequest>() {
                @Override
                public void onSuccess(EmptyRequest bean) {
                    super.onSuccess(bean);
                    Toast.makeText(ModufgPwdActivity.this,"密码修改成功", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(ModufgPwdActivity.this, LoginTwoActivity.class);
                    // This is the same session teardown as the settings exit dialog, run before
                    // LoginTwoActivity starts.
                    SharedPreferences sp = SharedData.getShared(ModufgPwdActivity.this);
                    SharedData.setAutoLogin(sp, false);
                    SharedData.removeForUserKey(sp);
                    HealsonApplication.clear();
                    startActivity(intent);
                    close();
                }

                @Override
                public void onError(String error) {
                    super.onError(error);
                    dismissLoading();
                    showToast(error);
                }
            };
        }
        StringBuilder requestString = new StringBuilder();
        // The body is built by hand as key=value pairs joined by &, using the current user's id
        // from getNowUser and the two hashes from btn_subClick.
        requestString.append("uid=").append(getNowUser().getId()).append("&oldpassword=").append(oldPwd)
                .append("&newpassword=").append(newPwd);
        String linkUrl = "http://www.service-host.example/admin" + GloableValue.URL_UPDATE_PWD;
        // The shared LoadConfig instance is reconfigured on every call, with caching off and the
        // login check on, before the POST is issued with this activity as context.
        LoadConfig config = LoadConfig.getInstance().setCache(false).setCheckLogin(true);
        submitLoader.loadAssessByPostAsync(linkUrl, requestString.toString(),this, config);
    }
}

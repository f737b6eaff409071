/*
 * Runs the second step of password recovery: it reads the phone number from the "phonenum" extra,
 * checks the two typed passwords and posts the new one to the server. onSubmit, called from the
 * submit button, checks in order that the phone is present, both fields are filled, each is 6 to
 * 11 characters and both are equal, and it shows a toast only for the first check that fails. When
 * all checks pass, it gives the phone number and password to SecurityUtil.md5 and hands the result
 * to submit, which posts it with the phone number as a form body. The screen closes once the
 * request succeeds.
 */
package com.lanrefen.healson;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.healson.data.GloableValue;
import com.lanrefen.healson.load.EmptyRequest;
import com.lanrefen.healson.load.LoadConfig;
import com.lanrefen.healson.load.Loader;
import com.lanrefen.healson.util.SecurityUtil;
import com.lanrefen.health.healson.R;

import java.security.NoSuchAlgorithmException;

/**
 * 找回密码第二布
 * */
public class ForgetPasswordConfirmActivity extends BaseActivity {

	private Button btn_submit;
	private EditText et_newpwd;
	private EditText et_confirmpwd;

	private Loader<EmptyRequest> submitLoader;
	private Context mContext = ForgetPasswordConfirmActivity.this;

	// 重写父类中的onCreate方法
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd_confirm);
		setActivityTitle(R.string.forget_pwd2_title);
		registerBackBtn();
		// 找控件
		btn_submit = (Button) findViewById(R.id.btn_submit);
		et_newpwd = (EditText) findViewById(R.id.et_newpwd);
		et_confirmpwd = (EditText) findViewById(R.id.et_confirmpwd);
		// 绑定
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onSubmit();
			}
		});
	}

	//提交按钮提交内容
	public void onSubmit() {
		// 获取手机号码
		Intent iint = getIntent();
		Bundle bundle = iint.getExtras();
		// The key must match the "phonenum" extra that ForgetPasswordActivity puts in its intent.
		String phonenum = bundle.getString("phonenum");
		String newpwd = et_newpwd.getText().toString().trim();
		String confirmpwd = et_confirmpwd.getText().toString().trim();
		if (phonenum.equals("")) {
			// 提示手机号码不能为空
			Toast.makeText(mContext, R.string.forget_pwd2_phone_empty,
					Toast.LENGTH_SHORT).show();
		} else if (newpwd.equals("") || confirmpwd.equals("")) {
			// When both fields are empty only the new-password message is shown.
			if (newpwd.equals("")) {
				// 提示密码不能为空
				Toast.makeText(mContext, R.string.forget_pwd2_new_pwd_empty,
						Toast.LENGTH_SHORT).show();
			} else {
				// 提示确认密码不能为空
				Toast.makeText(mContext, R.string.forget_pwd2_comfirm_pwd_empty,
						Toast.LENGTH_SHORT).show();
			}
		} else {
			// Lengths are measured after trimming, e.g. "  abcde " trims to 5 and is rejected.
			if (newpwd.length() < 6 || newpwd.length() > 11) {
				// 密码由6-11位字符组成
				Toast.makeText(getApplicationContext(), R.string.upwd_len, Toast.LENGTH_SHORT)
						.show();
			} else if (confirmpwd.length() < 6 || confirmpwd.length() > 11) {
				Toast.makeText(getApplicationContext(), R.string.upwd_len, Toast.LENGTH_SHORT)
						.show();
			} else if (!confirmpwd.equals(newpwd)) {
				Toast.makeText(mContext, R.string.forget_pwd2_comfirm_pwd_error,
						Toast.LENGTH_SHORT).show();
			} else {
				try {
					// submit receives only the md5 result, never the plain password.
					submit(phonenum, SecurityUtil.md5(phonenum, newpwd));
				} catch (NoSuchAlgorithmException e) {
					// Thrown when the MD5 algorithm is not available; the user then sees the
					// update-failed toast and nothing is sent.
					e.printStackTrace();
					showToast(R.string.forget_pwd2_update_pwd_error);
				}
			}
		}
	}

	private void submit(String phonenum, String newpwd) {
		// A new loader is built on every submit, so its callbacks close this screen only after
		// that request succeeds.
		submitLoader = new Loader<EmptyRequest>() {
			@Override
			public void onSuccess(EmptyRequest bean) {
				super.onSuccess(bean);
				dismissLoading();
				showToast(R.string.forget_pwd2_update_pwd_success);
				finish();
			}

			@Override
			public void onError(String result) {
				super.onError(result);
				dismissLoading();
				showToast(R.string.forget_pwd2_update_pwd_error);
			}
		};
		StringBuilder param = new StringBuilder();
		// The body is "phonenum=...&newpassword=...", with both values inserted exactly as given.
		param.append("phonenum=").append(phonenum).append("&")
				.append("newpassword=").append(newpwd);
		String submitUrl = "http://www.server.example" + GloableValue.URL_RETRIEVE_PWD;
		// Only the saved-cache flag is set here; every other option keeps the value
		// LoadConfig.getInstance() returns.
		LoadConfig config = LoadConfig.getInstance().setSaveCache(false);
		
		submitLoader.loadAssessByPostAsync(submitUrl, param.toString(), null, config);
	}
}

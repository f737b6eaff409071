/*
 * Runs the first step of password recovery: the user enters a phone number, requests an SMS code,
 * then types the received code and moves on to ForgetPasswordConfirmActivity with that number. The
 * get-code button validates the number and calls loadSmsCode, whose success callback stores the
 * returned code with the phone it was issued for and starts a 180-second countdown. The next
 * button checks the typed phone against that stored phone and the typed code against the stored
 * code. When the countdown finishes the stored code is cleared, so an old code no longer passes.
 */
package com.lanrefen.healson;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.healson.load.LoadConfig;
import com.lanrefen.healson.load.Loader;
import com.lanrefen.healson.load.StringRequest;
import com.lanrefen.healson.util.PatternUtil;
import com.lanrefen.health.healson.R;

public class ForgetPasswordActivity extends BaseActivity {
	private Button mBtnNext, mBtnGetCode;
	private EditText mEdtPhone, mEdtSMSCode;
	/**
	 * Set on each valid get-code click; loadSmsCode builds the URL from it and the success
	 * callback copies it into mStrCodePhone.
	 */
	private String mStrPhone = "";
	private Loader<StringRequest> smsLoader;

	/**
	 * Null until the first successful request, emptied when the countdown finishes; both states
	 * fail the empty check in the next button.
	 */
	private String mStrSMSCode;
	private String mStrCodePhone;
	/**
	 * Only one countdown runs: the old one is cancelled before a new one starts, and again in
	 * onDestroy.
	 */
	private CountDownTimer mTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd);
		setActivityTitle(R.string.forget_pwd_title);
		registerBackBtn();
		initView();
	}

	private void initView() {
		mEdtPhone = (EditText) findViewById(R.id.et_phone);
		mEdtSMSCode = (EditText) findViewById(R.id.et_smscode);
		mBtnNext = (Button) findViewById(R.id.tv_next);
		mBtnGetCode = (Button) findViewById(R.id.btn_get_code);
		mBtnGetCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mStrPhone = mEdtPhone.getText().toString().trim();
				if (TextUtils.isEmpty(mStrPhone)) {
					showToast(R.string.forget_pwd_input_phone);
					return;
				}
				if (!PatternUtil.patternPhoneNumber(mStrPhone)) {
					showToast(R.string.forget_pwd_input_right_phone);
					return;
				}
				loadSmsCode();
			}
		});
		mBtnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// While no code has been fetched mStrCodePhone is null, so equals is false and the
				// user is asked to get a code; it is also false if the number was edited after
				// requesting.
				if (!mEdtPhone.getText().toString().trim().equals(mStrCodePhone)) {
					showToast(R.string.forget_pwd_get_sms_code);
					return;
				}
				mStrPhone = mStrCodePhone;
				String smsCode = mEdtSMSCode.getText().toString();
				if (TextUtils.isEmpty(mStrSMSCode)) {
					showToast(R.string.forget_pwd_get_sms_code);
					return;
				}
				if (TextUtils.isEmpty(smsCode)) {
					showToast(R.string.forget_pwd_sms_code_empty);
					return;
				}
				// The typed code is not trimmed, so a leading or trailing space makes it mismatch.
				if (!smsCode.equals(mStrSMSCode)) {
					showToast(R.string.forget_pwd_sms_code_error);
					return;
				}
				Bundle bundle = new Bundle();
				bundle.putString("phonenum", mStrPhone);
				Intent intent = new Intent(ForgetPasswordActivity.this,
						ForgetPasswordConfirmActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
		});
	}

	private void loadSmsCode() {
		// Created once and reused; its callbacks read the fields when the response arrives, so
		// later requests need no new loader.
		if (smsLoader == null) {
			smsLoader = new Loader<StringRequest>() {

				@Override
				public void onSuccess(StringRequest bean) {
					super.onSuccess(bean);
					mStrSMSCode = bean.getResults();
					// mStrPhone is read at response time, so the code is tied to the number from
					// the latest click.
					mStrCodePhone = mStrPhone;
					dismissLoading();
					Toast.makeText(getApplicationContext(), R.string.getsmscode_ok,
							Toast.LENGTH_SHORT).show();

					if (mTimer != null) {
						mTimer.cancel();
					}
					// 180000 ms with 1000 ms ticks gives a label counting down from about 180
					// seconds.
					mTimer = new CountDownTimer(180000, 1000) {

						public void onTick(long millisUntilFinished) {
							mBtnGetCode.setClickable(false);
							mBtnGetCode.setText("倒计时" + millisUntilFinished / 1000
									+ "秒");
							// Integer division: with 800 ms left, 800 / 1000 is 0, so the button
							// is re-enabled on that tick, before onFinish.
							if ((millisUntilFinished / 1000) < 1) {
								mBtnGetCode.setClickable(true);
								mBtnGetCode
										.setText(R.string.forget_pwd_sms_code_btn);
							}

						}

						public void onFinish() {
							mStrSMSCode = "";
							mBtnGetCode.setClickable(true);
							mBtnGetCode
									.setText(R.string.forget_pwd_sms_code_btn);
						}
					};
					mTimer.start();

				}

				@Override
				public void onError(String result) {
					super.onError(result);
					dismissLoading();
					// An empty error result falls back to the generic message; otherwise the
					// returned text is shown as it is.
					if (TextUtils.isEmpty(result)) {
						Toast.makeText(getApplicationContext(), R.string.getsmscode_error,
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getApplicationContext(),
								result, Toast.LENGTH_SHORT)
								.show();
					}
				}

			};
		}
		String getSMSCodeUrl = "http://www.server.example/getSMSCode?phonenum="
				+ mStrPhone;
		// No cache is read or saved and the login check is skipped, so each click goes to the
		// server.
		LoadConfig config = LoadConfig.getInstance().setCache(false)
				.setCheckLogin(false).setSaveCache(false);
		showLoading();
		smsLoader.loadAssessByAsync(getSMSCodeUrl, null, config);
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so its ticks no longer update the button after the screen is gone.
		if (mTimer != null) {
			mTimer.cancel();
		}
		super.onDestroy();
	}

}

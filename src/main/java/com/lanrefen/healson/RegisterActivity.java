/*
 * Registers a new account by phone number in two steps. Tapping the code button validates the
 * phone and requests an SMS code; the returned code is kept in mSMSCode, and the button is locked
 * by a 180-second countdown, after which the stored code is wiped. Tapping register runs
 * toRegister's checks one after another. These compare the typed code with the stored one and the
 * username with the phone the code was sent to, then register sends the username and MD5 password
 * hash and finishes the screen on success. Each network step uses a Loader built on first use and
 * shows a loading view until its callback runs.
 */
package com.lanrefen.healson;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.healson.load.EmptyRequest;
import com.lanrefen.healson.load.LoadConfig;
import com.lanrefen.healson.load.Loader;
import com.lanrefen.healson.load.StringRequest;
import com.lanrefen.healson.login.ServiceTerm;
import com.lanrefen.healson.net.HttpOperation;
import com.lanrefen.healson.util.PatternUtil;
import com.lanrefen.healson.util.SecurityUtil;
import com.lanrefen.health.healson.R;

import java.security.NoSuchAlgorithmException;

public class RegisterActivity extends BaseActivity implements OnClickListener {
    private EditText mNameView, mPwdView, mConfirmPwdView;
    private EditText mTest_et;
    private Button mBtnregister, mTest_bt;
    private TextView termText;
    /**
     * This is the phone the last code was requested for. toRegister requires the username to equal
     * it, so editing the username after requesting a code makes registration fail until a new code
     * is fetched.
     */
    private String mStrPhone;
    /**
     * It is null until a code arrives and is set to empty when the countdown ends, so before a
     * code arrives or after it expires no typed code can match.
     */
    private String mSMSCode;//接收到的短信验证码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register_two);
        registerBackBtn();
        setActivityTitle(R.string.register);
        mBtnregister = (Button) findViewById(R.id.btn_register);
        mNameView = (EditText) findViewById(R.id.uname);
        mPwdView = (EditText) findViewById(R.id.upwd);
        mConfirmPwdView = (EditText) findViewById(R.id.upwd_confirm);
        termText = (TextView) findViewById(R.id.tv_term);
        termText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RegisterActivity.this, ServiceTerm.class);
                startActivity(intent);
            }
        });
        mTest_et = (EditText) findViewById(R.id.register_test_et);//验证码文本编辑框
        mTest_bt = (Button) findViewById(R.id.register_test_bt);//验证码按钮

        mBtnregister.setOnClickListener(this);
        mTest_bt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_register:
                toRegister();
                break;

            case R.id.register_test_bt:
                // The phone is read when the button is tapped and kept, both for the request URL
                // in loadSmsCode and for the later match in toRegister.
                mStrPhone = mNameView.getText().toString().trim();
                if (TextUtils.isEmpty(mStrPhone)) {
                    showToast(R.string.register_phone_empty);
                } else if (!PatternUtil.patternPhoneNumber(mStrPhone)) {
                    showToast(R.string.register_phone_error);
                } else {
                    getCode();
                }
                break;
        }
    }

    private void toRegister() {

        String uname = mNameView.getText().toString().trim();
        String upwd, upwdconfirm;
        // The checks run in a fixed order and stop at the first failure, showing only that one
        // message. The order is: empty name, empty password, length outside 6 to 11, empty
        // confirm, mismatch, wrong code, no network.
        if (TextUtils.isEmpty(uname)) {
            Toast.makeText(getApplicationContext(),
                    R.string.uname_null, Toast.LENGTH_SHORT).show();
        } else {
            // Unlike the username, the password is not trimmed, so spaces count toward the length
            // and must match the confirm field exactly.
            upwd = mPwdView.getText().toString();
            if (TextUtils.isEmpty(upwd)) {
                Toast.makeText(getApplicationContext(),
                        R.string.upwd_null, Toast.LENGTH_SHORT).show();
            } else {
                if (upwd.length() < 6 || upwd.length() > 11) {
                    Toast.makeText(getApplicationContext(),
                            R.string.upwd_len, Toast.LENGTH_SHORT).show();
                } else {
                    upwdconfirm = mConfirmPwdView.getText().toString();
                    if (TextUtils.isEmpty(upwdconfirm)) {
                        Toast.makeText(getApplicationContext(),
                                R.string.confirm_pwd_null, Toast.LENGTH_SHORT).show();
                    } else {
                        if (!upwd.equals(upwdconfirm)) {
                            Toast.makeText(getApplicationContext(),
                                    R.string.confirm_pwd_neq, Toast.LENGTH_SHORT).show();
                        } else {
                            String inputSMSCode = mTest_et.getText().toString().trim();//输入的验证码
                            // Typing the right code still fails if the username was edited after
                            // the code was requested, because uname must equal mStrPhone; an empty
                            // input is rejected even after expiry has emptied mSMSCode.
                            if (TextUtils.isEmpty(inputSMSCode) || !inputSMSCode.equals(mSMSCode)
                                    || !uname.equals(mStrPhone)) {
                                Toast.makeText(getApplicationContext(), R.string.smscode_error,
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                // Network availability is checked only at this last step, after
                                // all local validation has passed.
                                boolean isNetwrkAvailable = HttpOperation.isNetworkAvailable(getApplicationContext());
                                if (!isNetwrkAvailable) {
                                    Toast.makeText(getApplicationContext(),
                                            R.string.no_net, Toast.LENGTH_SHORT).show();
                                } else {
                                    try {
                                        // The hash is built from both the username and the
                                        // password, and the resulting string is what register puts
                                        // into the request.
                                        register(uname, SecurityUtil.md5(uname, upwd));
                                    } catch (NoSuchAlgorithmException e) {
                                        Toast.makeText(getApplicationContext(), R.string.register_error, Toast.LENGTH_SHORT).show();
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Both the SMS loader and the countdown timer are created on first use and kept for the life
     * of the activity.
     */
    private Loader<StringRequest> smsLoader;
    private CountDownTimer mTimer;

    /**
     * getCode only forwards to loadSmsCode.
     */
    private void getCode() {
        loadSmsCode();
    }

    private void loadSmsCode() {
        if (smsLoader == null) {
            smsLoader = new Loader<StringRequest>() {
                @Override
                public void onSuccess(StringRequest bean) {
                    super.onSuccess(bean);
                    dismissLoading();
                    // The code comes back in the response results and is kept locally so
                    // toRegister can compare it with what the user types.
                    mSMSCode = bean.getResults();

                    Toast.makeText(getApplicationContext(), R.string.getsmscode_ok, Toast.LENGTH_SHORT).show();
                    // Any running countdown is cancelled before a new one is made, so two timers
                    // never update the button at once.
                    if (mTimer != null) {
                        mTimer.cancel();
                    }
                    // The countdown lasts 180000 ms and ticks every 1000 ms, so the label counts
                    // down in whole seconds; for example, 179400 ms remaining shows 179.
                    mTimer = new CountDownTimer(180000, 1000) {
                        @Override
                        public void onTick(long millis) {
                            mTest_bt.setClickable(false);
                            mTest_bt.setText("倒计时" + (millis / 1000) + "秒");
                            // Because of integer division this is true only with under 1000 ms
                            // left, so the button is re-enabled on that last tick without waiting
                            // for onFinish.
                            if(millis / 1000<1){
                                mTest_bt.setClickable(true);
                                mTest_bt
                                        .setText(R.string.register_sms_code_btn);
                            }
                        }
                        @Override
                        public void onFinish() {
                            // Clearing the code on expiry means a code typed after the three
                            // minutes no longer matches in toRegister.
                            mSMSCode = "";
                            mTest_bt.setClickable(true);
                            mTest_bt
                                    .setText(R.string.register_sms_code_btn);
                        }
                    };
                    mTimer.start();// 开始计时
                }

                @Override
                public void onError(String error) {
                    super.onError(error);
                    dismissLoading();
                    // If the loader reports an empty error, a fixed string resource is shown
                    // instead.
                    if (TextUtils.isEmpty(error)) {
                        Toast.makeText(getApplicationContext(), R.string.getsmscode_error, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                    }
                }

            };
        }
        String hostProt = "http://www.service-host.example";
        // The phone from mStrPhone is appended directly as the phonenum query parameter.
        String linkRUL = hostProt + "/getSMSCode?" + "phonenum=" + mStrPhone;
        LoadConfig loadConfig = LoadConfig.getInstance().setSaveCache(false);
        // The loading view is shown before the async call, and both callbacks dismiss it.
        showLoading();
        smsLoader.loadAssessByAsync(linkRUL, null, loadConfig);
    }


    @Override
    protected void onDestroy() {
        // Cancelling here stops timer ticks from touching mTest_bt after the activity is
        // destroyed; the loading view is dismissed too.
        if (mTimer != null) {
            mTimer.cancel();
        }
        dismissLoading();
        super.onDestroy();
    }

    private Loader<EmptyRequest> registerLoader;

    private void register(String username, String pwd) {

        // The loader is built once on first registration and reused if registration is attempted
        // again.
        if (registerLoader == null) {
            registerLoader = new Loader<EmptyRequest>() {

                @Override
                public void onSuccess(EmptyRequest bean) {
                    super.onSuccess(bean);
                    dismissLoading();
                    Toast.makeText(getApplicationContext(),
                            R.string.register_ok, Toast.LENGTH_SHORT).show();
                    // On success the screen only finishes, returning to whatever opened it; no
                    // login happens here.
                    finish();
                }

                @Override
                public void onError(String error) {
                    super.onError(error);
                    dismissLoading();
                    Toast.makeText(getApplicationContext(),
                            error, Toast.LENGTH_SHORT).show();
                }
            };
        }

        String hostProt = "https://www.service-host.example";
        // The username and hashed password are passed as URL query parameters, and no body is
        // given to the load call.
        String linkRUL = hostProt + "/registerMobile?" + "username=" + username + "&password=" + pwd;
        LoadConfig loadConfig = LoadConfig.getInstance().setSaveCache(false);
        showLoading();
        registerLoader.loadAssessByAsync(linkRUL, null, loadConfig);
    }

}

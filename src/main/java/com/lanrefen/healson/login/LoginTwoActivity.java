/*
 * Runs the login screen. On create it clears the current user and the local-login flag, then
 * either goes straight to LoadingActivity when a saved name, password and auto-login flag are all
 * present, or builds the form. A login tap validates the input, checks the network and sends an
 * async request carrying the URL-encoded name and an md5 value. The loader's success callback
 * passes the returned user to loginSuccess, which saves the credentials to preferences, static
 * fields, Config and UserServer before moving on. The views and the loader are created only in the
 * form branch, so the click handlers rely on that branch having run.
 */
package com.lanrefen.healson.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lanrefen.healson.Constant;
import com.lanrefen.healson.ForgetPasswordActivity;
import com.lanrefen.healson.RegisterActivity;
import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.healson.data.Config;
import com.lanrefen.healson.data.SharedData;
import com.lanrefen.healson.db.user.UserCache;
import com.lanrefen.healson.db.user.UserServer;
import com.lanrefen.healson.load.LoadConfig;
import com.lanrefen.healson.load.Loader;
import com.lanrefen.healson.net.HttpOperation;
import com.lanrefen.healson.util.HealLog;
import com.lanrefen.healson.util.SecurityUtil;
import com.lanrefen.health.healson.R;

import java.security.NoSuchAlgorithmException;

public class LoginTwoActivity extends BaseActivity implements View.OnClickListener {
	
	private Button loginBtn, forgetPwdBtn, registerBtn;
	private Loader<UserCache> loginLoader;
	private EditText nameEdit, pwdEdit;
	private SharedPreferences sp;
	private UserServer userServer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_two);
		
		// The preferences are fetched first because every later step in onCreate and in login
		// reads or writes them.
		sp = SharedData.getShared(this);
		int testSize = getResources().getColor(R.color.test_colr);
		HealLog.e("testSize::"+testSize);
		
		userServer = UserServer.getInstance(this);
		// The current user and the local flag are reset before the auto-login decision, so every
		// start of this screen begins logged out.
		userServer.clearNowUser();
		SharedData.setLoginLocal(sp, false);
		String name = sp.getString("login_name", null);
		String pwd = sp.getString("login_pwd", null);
		boolean isAuto = sp.getBoolean("auto_login", false);
		// All three values must be present. For example, a saved name and password with auto_login
		// false still show the form, with the name prefilled.
		if(name != null && pwd != null && isAuto){
			// No views or loader are set up in this branch, because the screen closes immediately.
			close();
			Intent intent = new Intent(this, LoadingActivity.class);
			startActivity(intent);
		}else{
			initViews();
			fillDatas();
			initLoaders();
		}
	}
	private void initViews() {
		loginBtn = (Button) findViewById(R.id.btn_login);
		forgetPwdBtn = (Button) findViewById(R.id.btn_forgetpwd);
		registerBtn = (Button) findViewById(R.id.btn_register);
		
		nameEdit = (EditText) findViewById(R.id.uname);
		pwdEdit = (EditText) findViewById(R.id.upwd);
	}

	private void fillDatas() {
		String loginName = sp.getString("login_name", null);
		if(loginName != null){
			nameEdit.setText(loginName);
		}
		loginBtn.setOnClickListener(this);
		forgetPwdBtn.setOnClickListener(this);
		registerBtn.setOnClickListener(this);
	}

	private void initLoaders() {
		if(loginLoader == null){
			// The callbacks pair with showLoading in login(): both success and error dismiss the
			// loading view.
			loginLoader = new Loader<UserCache>() {

				@Override
				public void onError(String error) {
					super.onError(error);
					showToast(error);
					dismissLoading();
				}
				
				@Override
				public void onSuccess(UserCache bean) {
					super.onSuccess(bean);
					dismissLoading();
					loginSuccess(bean, R.string.login_ok, false);
				}
			};
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btn_login:
				login();
				break;
			case R.id.btn_forgetpwd:
				forgetPwd();
				break;
			case R.id.btn_register:
				register();
				break;
		}
	}

	private void login() {
		// This runs before any validation, so it happens even when the input is then rejected.
		SharedData.removeForUserKey(sp);
		String uname = nameEdit.getText().toString();
		if(TextUtils.isEmpty(uname)){
			Toast.makeText(getApplicationContext(), R.string.uname_null, Toast.LENGTH_SHORT).show();
			return;
		}
		
		String upwd = pwdEdit.getText().toString();
		if(TextUtils.isEmpty(upwd)){
			Toast.makeText(getApplicationContext(), R.string.upwd_null, Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Accepted lengths are 6 to 11 inclusive. A 5-character or a 12-character password is
		// rejected here.
		if(upwd.length() > 11
				|| upwd.length() < 6){
			Toast.makeText(getApplicationContext(), R.string.upwd_len, Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(!HttpOperation.isNetworkAvailable(getApplicationContext())){
			Toast.makeText(getApplicationContext(), R.string.no_net, Toast.LENGTH_SHORT).show();
			return;
		}
		
		try {
			showLoading(R.string.login_logining);
			LoadConfig config = LoadConfig.getInstance().setSaveCache(false);
			// The password parameter carries SecurityUtil.md5(uname, upwd), computed from both
			// fields, rather than the typed text.
			loginLoader.loadAssessByAsync(
					"https://server.example/loginMobile"
					+ "?username=" + Uri.encode(uname)
					+ "&password=" + SecurityUtil.md5(uname, upwd), null, config);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), R.string.login_error, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * The name is re-read from the field and trimmed. A returned user whose name differs from it,
	 * for example "bob" against a typed " Bob", is rejected before anything is saved.
	 */
	private void loginSuccess(UserCache user, int hintId, boolean isLocalUser) {
		String name = nameEdit.getText().toString().trim();
		if(user == null
				|| !user.getUsername().equals(name)){
			showToast(R.string.login_username_unmatch);
			return;
		}
		Toast.makeText(getApplicationContext(), hintId, Toast.LENGTH_SHORT).show();
		// The credentials are written to preferences, static fields, Config and UserServer before
		// navigation, so LoadingActivity can read them.
		SharedData.setAutoLogin(sp, true);
		SharedData.setLoginName(sp, user.getUsername());
		SharedData.setLoginPwd(sp, user.getPassword());
		Constant.USERNAME = user.getUsername();
		Constant.PASSWORD = user.getPassword();
		Config.getInstance(this).setUsrName(user.getUsername());
		SharedData.setLoginLocal(sp, isLocalUser);
		userServer.insertNowUser(user);
		startActivity(new Intent(this, LoadingActivity.class));
		close();
	}

	/**
	 * Returns true when the birthday is empty, the height is 0 or below, or the level is empty. A
	 * profile needs all three set to count as not first.
	 */
	private boolean isFirstLogin(UserCache user) {
		if(TextUtils.isEmpty(user.getBrithday())
				|| user.getHeight() <= 0
				|| TextUtils.isEmpty(user.getLevel())){
			return true;
		}
		return false;
	}

	private void forgetPwd() {
		startActivity(new Intent(this, ForgetPasswordActivity.class));
	}

	private void register() {
		startActivity(new Intent(this, RegisterActivity.class));
	}

	
}

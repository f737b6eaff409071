/*
 * Base activity that makes sure a user is logged in and then runs a version check. On every
 * resume, if no current user was found in the local store, it reads the saved name and password
 * from shared preferences and logs in over the network. Once a user exists, VersionScrutator
 * checks the version, and success calls the empty checkFinished hook that subclasses override.
 * Missing credentials, a login error, a username mismatch and a version error all lead to
 * backLoginPage. That method clears the auto-login flag, closes this activity and opens the login
 * screen.
 */
package com.lanrefen.healson.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import com.lanrefen.healson.Constant;
import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.healson.data.SharedData;
import com.lanrefen.healson.db.user.UserCache;
import com.lanrefen.healson.db.user.UserServer;
import com.lanrefen.healson.load.LoadConfig;
import com.lanrefen.healson.load.Loader;
import com.lanrefen.health.healson.R;

/**
 * 自动登陆Activity
 */
public class AutoLoginActivity  extends BaseActivity{
	protected UserServer userServer;
	protected UserCache user;
	protected SharedPreferences sp;
	private Loader<UserCache> loginLoader;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userServer = UserServer.getInstance(this);
		user = userServer.queryNowUser();
		sp = SharedData.getShared(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume. user is filled in after a successful login, so later resumes skip
		// the login and only repeat the version check.
		if (user==null) {
			autoLogin();
		} else {
			checkVersion();
		}
	}
	/**
	 * 自动登陆
	 */
	private void autoLogin() {
		String name = sp.getString("login_name", null);
		String pwd = sp.getString("login_pwd", null);
		if (name != null && pwd != null) {
			login(name, pwd);
		} else {
			backLoginPage();
		}
	}
	/**
	 * 初始化登录loader
	 */
	private void login(final String name,final String pwd){
		// The loader is created once and reused. Its callbacks compare against the name captured
		// when it was first built.
		if(loginLoader==null){

			loginLoader = new Loader<UserCache>(){
				@Override
				public void onError(String error) {
					super.onError(error);
					showToast(error);
					dismissLoading();
					backLoginPage();
				}
				@Override
				public void onSuccess(UserCache bean) {
					super.onSuccess(bean);
					dismissLoading();
					// A null user, a null username or a username that differs from the one sent
					// all count as a failed login.
					if(bean==null||bean.getUsername()==null||!name.equals(bean.getUsername())){
						showToast("登录用户不匹配");
						backLoginPage();
					}else{
						saveNowUser(bean);
						user = bean;
						checkVersion();
					}
				}
			};
		}
		LoadConfig config = LoadConfig.getInstance().setSaveCache(false);
		// Uri.encode escapes the name and password so characters such as '&' or '=' cannot split
		// the query string.
		loginLoader.loadAssessByAsync("https://www.service.example/loginMobile?username=" + Uri.encode(name)
				+ "&password=" + Uri.encode(pwd), null, config);
	}
	/**
	 * 用户登录成功
	 * @param user
	 */
	private void saveNowUser(UserCache user) {
		// Stores the flag and credentials in preferences and in the static Constant fields, and
		// records the user as the current one in the user store.
		SharedData.setAutoLogin(sp, true);
		SharedData.setLoginName(sp, user.getUsername());
		SharedData.setLoginPwd(sp, user.getPassword());
		Constant.USERNAME = user.getUsername();
		Constant.PASSWORD = user.getPassword();
		userServer.insertNowUser(user);
	}
	
	private void checkVersion(){
		new VersionScrutator(this, new VersionScrutator.OnCheckVersionListener() {
			@Override
			public void onChecked() {
				checkFinished();
			}
			
			@Override
			public void onError(String msg) {
				showToast(msg);
				backLoginPage();
			}
		}).checkVersion();
	}
	
	/**
	 * Empty here. Subclasses start their own work from this point once the version check has
	 * passed.
	 */
	protected void checkFinished(){}
	/**
	 * 返回登录页面
	 */
	private void backLoginPage(){
		SharedData.setAutoLogin(sp, false);
		close();
		Intent intent = new Intent(this, LoginTwoActivity.class);
		startActivity(intent);
	}
	
	private long exitTime=0;
	/**
	 * 结束APP
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag=false;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			// exitTime starts at 0, so the first back press always shows the toast. For example, a
			// press at t=10000 sets exitTime=10000. A second press at 11500 (1500 ≤ 2000) closes
			// and exits, while one at 12500 would only show the toast again.
			if((System.currentTimeMillis() - exitTime) > 2000){
				showToast(R.string.loading_exit);
				exitTime=System.currentTimeMillis();
			}else{
				close();
				System.exit(0);
			}
			flag=true;
		}else{
			flag=super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}

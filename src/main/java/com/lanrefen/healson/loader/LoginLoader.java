/*
 * Logs a user in on a background thread and delivers either a UserBean or an error message to a
 * LoginListener. Delivery goes through a Handler bound to the constructing thread's Looper. The
 * runnable sends the credentials via LoginRequest and, on success, parses the result JSON into a
 * UserBean. It then posts what=0 with the bean, or what=1 with a message.
 */
package com.lanrefen.healson.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lanrefen.healson.bean.UserBean;
import com.lanrefen.healson.entry.LoginResult;
import com.lanrefen.healson.net.LoginRequest;
import com.lanrefen.health.healson.R;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class LoginLoader {

	private LoginHandler mHandler;
	private Context mContext;

	public LoginLoader(Context context, LoginListener loadListener) {
		this.mHandler = new LoginHandler(loadListener);
		this.mContext = context.getApplicationContext();
	}

	public void loadLoginByAsync(String username, String pwd) {
		// Each call starts a new thread carrying its own copy of the username and password.
		Thread t = new Thread(new LoginRunnable(username, pwd));
		t.start();
	}

	/**
	 * Static, so it keeps no reference to the loader; only the listener is held, and only weakly.
	 */
	private static class LoginHandler extends Handler {
		/**
		 * If the listener has been collected by the time the reply arrives, the result is silently
		 * dropped.
		 */
		private WeakReference<LoginListener> mLoadPrefer;

		public LoginHandler(LoginListener loadListener) {
			this.mLoadPrefer = new WeakReference<LoginListener>(loadListener);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				LoginListener lis = mLoadPrefer.get();
				if (lis != null) {
					UserBean userBean = (UserBean) msg.obj;
					lis.LoginSuccess(userBean);
				}
				break;
			case 1:
				LoginListener lis2 = mLoadPrefer.get();
				if (lis2 != null) {
					String errmsg = (String) msg.obj;
					lis2.LoginFailed(errmsg);
				}
				break;
			}
		}
	}

	public interface LoginListener {
		public void LoginSuccess(UserBean user);

		public void LoginFailed(String errmsg);
	}

	private class LoginRunnable implements Runnable {

		private String usrname;
		private String pwd;

		public LoginRunnable(String username, String pwd) {
			this.usrname = username;
			this.pwd = pwd;
		}

		@Override
		public void run() {
			try {
				LoginRequest rr = new LoginRequest(mContext);
				LoginResult lreuslt = rr.toLogin(usrname, pwd);
				if (lreuslt.isSuccess()) {
					// getResults must be a JSON object with id, username, password, nickname,
					// height, brithday and sex. getInt or getString throws JSONException on any
					// missing key, which lands in the catch below and reports login_error.
					JSONObject jObject = new JSONObject(lreuslt.getResults());
					int uid = jObject.getInt("id");
					String uname = jObject.getString("username");
					String password = jObject.getString("password");
					String nickname = jObject.getString("nickname");
					String height = jObject.getString("height");
					String email = jObject.getString("email");
					UserBean user = new UserBean();
					user.setId(uid);
					user.setName(uname);
					user.setNickname(uname);
					user.setPasswd(password);
					// This second setNickname replaces the username set above, so the stored
					// nickname is the value of the nickname key.
					user.setNickname(nickname);
					user.setHeight(height);
					// Read under the key spelled brithday.
					String birthday = jObject.getString("brithday");
					String sex = jObject.getString("sex");

					user.setBirthday(birthday);
					user.setSex(sex);

					Message msg = new Message();
					msg.what = 0;
					msg.obj = user;
					mHandler.sendMessage(msg);
				} else {
					// An unsuccessful result reports the server's message, or net_error when none came.
					Message msg = new Message();
					msg.what = 1;
					msg.obj = lreuslt.getErrMsg() != null ? lreuslt.getErrMsg() : mContext.getResources().getString(R.string.net_error);
					mHandler.sendMessage(msg);
				}

			} catch (Exception e) {
				Message msg = new Message();
				msg.what = 1;
				// Network errors, JSON errors and a null result all produce the same login_error
				// text.
				msg.obj = mContext.getResources().getString(R.string.login_error);
				mHandler.sendMessage(msg);
			}
		}

	}
}

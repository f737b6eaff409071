/*
 * Registers a username and password on a background thread and reports to a RegisterListener
 * through a Handler bound to the constructing thread's Looper. Success posts an empty what=0, so
 * registerSuccess receives no data. Failure posts what=1 with either the server's message or,
 * after an exception, the register_error text.
 */
package com.lanrefen.healson.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lanrefen.healson.entry.BaseResult;
import com.lanrefen.healson.net.RegisterRequest;
import com.lanrefen.health.healson.R;

import java.lang.ref.WeakReference;

public class RegisterLoader {

	private RegisterHandler mHandler;
	private Context mContext;

	public RegisterLoader(Context context, RegisterListener loadListener) {
		this.mHandler = new RegisterHandler(loadListener);
		this.mContext = context.getApplicationContext();
	}

	public void loadRegisterByAsync(String username, String pwd) {
		// Each call starts a fresh thread; nothing here stops two registrations running at once.
		Thread t = new Thread(new RegisterRunnable(username, pwd));
		t.start();
	}

	private static class RegisterHandler extends Handler {
		private WeakReference<RegisterListener> mLoadPrefer;

		public RegisterHandler(RegisterListener loadListener) {
			// Held weakly, so if the listener has been collected, both outcomes are dropped
			// without a callback.
			this.mLoadPrefer = new WeakReference<RegisterListener>(loadListener);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				RegisterListener lis = mLoadPrefer.get();
				if (lis != null) {
					lis.registerSuccess();
				}
				break;
			case 1:
				RegisterListener lis2 = mLoadPrefer.get();
				if (lis2 != null) {
					String errmsg = (String) msg.obj;
					lis2.registerFailed(errmsg);
				}
				break;
			}
		}
	}

	public interface RegisterListener {
		public void registerSuccess();

		public void registerFailed(String errmsg);
	}

	private class RegisterRunnable implements Runnable {

		private String usrname;
		private String pwd;

		public RegisterRunnable(String username, String pwd) {
			this.usrname = username;
			this.pwd = pwd;
		}

		@Override
		public void run() {
			try {
				RegisterRequest rr = new RegisterRequest(mContext);
				BaseResult bResult = rr.toRegister(usrname, pwd);
				if (bResult.isSuccess()) {
					// No payload is needed, since registerSuccess takes no argument.
					mHandler.sendEmptyMessage(0);
				} else {
					Message msg = new Message();
					msg.what = 1;
					// Passed through unchanged, so registerFailed receives null when the result
					// carries no message.
					msg.obj = bResult.getErrMsg();
					mHandler.sendMessage(msg);
				}

			} catch (Exception e) {
				Message msg = new Message();
				msg.what = 1;
				// Any exception, including one from a null result, reports the localized
				// register_error text.
				msg.obj = mContext.getResources().getString(R.string.register_error);
				mHandler.sendMessage(msg);
			}
		}

	}
}

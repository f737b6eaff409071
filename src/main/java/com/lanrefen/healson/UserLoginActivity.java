/*
 * Shows the login form, looks up the typed name in the local database through DBServer and accepts
 * the login only when the stored password equals the typed one. On success the matched UserBean
 * goes onto the HealsonApplication, its height is copied into the static height field, and
 * HealthActivityGroup opens while this screen finishes. On failure it shows a short toast and
 * stays. The register link opens UserRegisterActivity and also finishes this screen.
 */
package com.lanrefen.healson;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrefen.healson.app.MyApp;
import com.lanrefen.healson.bean.UserBean;
import com.lanrefen.healson.db.DBServer;
import com.lanrefen.health.healson.R;

public class UserLoginActivity extends Activity implements OnClickListener {
	LinearLayout linLogin;
	ImageButton ibLoginButton;
	EditText etLoginName;
	EditText etLoginPasswd;
	TextView tvRegister;
	/**
	 * Static, so one value is shared by the whole process: empty until a login succeeds, then the
	 * logged-in user's stored height.
	 */
	public static String height="";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		MyApp.addActivity(this);
		initView();
	}

	private void initView() {
		linLogin = (LinearLayout) findViewById(R.id.ll_login);
		ibLoginButton = (ImageButton) findViewById(R.id.ib_login_button);
		// 设置透明度
		linLogin.getBackground().setAlpha(180);
		ibLoginButton.getBackground().setAlpha(180);

		Animation anim = AnimationUtils.loadAnimation(this, R.anim.login_anim);
		linLogin.setAnimation(anim);
		linLogin.startLayoutAnimation();
		etLoginName = (EditText) findViewById(R.id.et_loginname);
		etLoginPasswd = (EditText) findViewById(R.id.et_loginpasswd);
		tvRegister = (TextView) findViewById(R.id.tv_register);

		ibLoginButton.setOnClickListener(this);
		tvRegister.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_login_button:

			if (login()) {
				Intent i = new Intent(UserLoginActivity.this,
						HealthActivityGroup.class);
				startActivity(i);
				// Finishing removes the login screen from the back stack, so Back from the main
				// screen does not return here.
				finish();
			} else {
				Toast.makeText(UserLoginActivity.this, "帐号或密码不正确",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.tv_register:

			Intent intent_reg = new Intent(UserLoginActivity.this,
					UserRegisterActivity.class);
			startActivity(intent_reg);
			this.finish();
			break;

		default:
			break;
		}

	}

	/**
	 * Uses the field text exactly as typed, without trimming, so the name must match a stored name
	 * exactly. An unknown name leaves flag false; only a found user whose password equals the
	 * typed text returns true.
	 */
	private boolean login() {
		boolean flag = false;
		String name = etLoginName.getText().toString();
		String passwd = etLoginPasswd.getText().toString();
		DBServer db = new DBServer(this);
		UserBean user = db.getUserByName(name);
		if (user != null) {
			if (user.getPasswd().equals(passwd)) {
				// The user is stored on the application object before returning, so
				// HealthActivityGroup can read it as soon as it starts.
				HealsonApplication application = (HealsonApplication) getApplication();
				application.setUser(user);
				height=user.getHeight();
				flag = true;
			} else {
				flag = false;
			}
		}
		return flag;
	}

}

/*
 * Registration form that collects a name, a password typed twice, a nickname and a height, and
 * stores them as a new UserBean through DBServer. submit() runs its checks in a fixed order: every
 * field filled, then both passwords equal, then the name not already taken. It stops at the first
 * failure with a toast, and only when all pass does it write the user. The finish button calls
 * submit() and returns to UserLoginActivity on success. The return button goes back to login
 * without saving. server is created in controlsEvent(), which onCreate runs after initView(), and
 * submit() depends on it.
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
import android.widget.Toast;

import com.lanrefen.healson.app.MyApp;
import com.lanrefen.healson.bean.UserBean;
import com.lanrefen.healson.db.DBServer;
import com.lanrefen.health.healson.R;

public class UserRegisterActivity extends Activity implements OnClickListener {
	EditText etRegisterName;
	EditText etRegPasswd;
	EditText etRegPawdRep;
	EditText etRegNickName;
	EditText etRegHeight;
	ImageButton ibRegFinish;
	ImageButton ibRegReturn;
	LinearLayout llRegister;
	/**
	 * Null until controlsEvent() runs; submit() uses it both for the duplicate-name check and for
	 * the insert.
	 */
	DBServer server = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		MyApp.addActivity(this);
		initView();
		// Must come after initView(), because it attaches listeners to buttons that initView()
		// looks up.
		controlsEvent();

	}

	private void initView() {
		llRegister = (LinearLayout) findViewById(R.id.ll_register);
		llRegister.getBackground().setAlpha(180);

		Animation anim = AnimationUtils.loadAnimation(this, R.anim.login_anim);
		llRegister.setAnimation(anim);
		llRegister.startLayoutAnimation();

		ibRegFinish = (ImageButton) findViewById(R.id.ib_register_finish);
		ibRegFinish.getBackground().setAlpha(180);
		ibRegReturn = (ImageButton) findViewById(R.id.ib_register_return);
		ibRegReturn.getBackground().setAlpha(180);
		etRegisterName = (EditText) findViewById(R.id.et_registername);
		etRegPasswd = (EditText) findViewById(R.id.et_registerpasswd);
		etRegPawdRep = (EditText) findViewById(R.id.et_registerpawdrep);
		etRegNickName = (EditText) findViewById(R.id.et_regnickname);
		etRegHeight = (EditText) findViewById(R.id.et_height);
	}

	private void controlsEvent() {
		ibRegReturn.setOnClickListener(this);
		ibRegFinish.setOnClickListener(this);
		server = new DBServer(this);
	}

	/**
	 * Returns false after the first failed check, having already shown its toast; the database is
	 * written only in the last branch. Example: name "amy", passwords "a1" and "a2" pass
	 * checkNull, fail CheckRepaswd, and return false without touching the database.
	 */
	private boolean submit() {
		boolean flag = true;

		// Each field is trimmed, so "  amy " is checked and stored as "amy", and a field of only
		// spaces counts as empty.
		String name = etRegisterName.getText().toString().trim();
		String pawd = etRegPasswd.getText().toString().trim();
		String pawdRep = etRegPawdRep.getText().toString().trim();
		String nickname = etRegNickName.getText().toString().trim();
		String height=etRegHeight.getText().toString().trim();
		if (!checkNull(name, pawd, pawdRep, nickname,height)) {
			flag = false;
			Toast.makeText(this, "注册失败!数据不能为空", Toast.LENGTH_SHORT).show();
		} else if (!CheckRepaswd(pawd, pawdRep)) {
			flag = false;
			Toast.makeText(this, "注册失败!数据不能为空", Toast.LENGTH_SHORT).show();
		} else if(server.isExitUser(name)){
			flag=false;
			Toast.makeText(this, "注册失败!用户名已存在", Toast.LENGTH_SHORT).show();
		}else {
			UserBean user = new UserBean();
			user.setName(name);
			user.setNickname(nickname);
			user.setPasswd(pawd);
			user.setHeight(height);
			// flag keeps its initial true on this branch, so onClick treats reaching this point as
			// a successful registration.
			server.addUser(user);
		}
		return flag;
	}

	/**
	 * Tests all five values instead of stopping early, and returns true only when each is non-null
	 * and not blank.
	 */
	private boolean checkNull(String name, String passwd, String passwdRep,
			String nickname,String height) {
		boolean flag = true;
		if (name == null || "".equals(name.trim())) {
			flag = false;
		}
		if (passwd == null || "".equals(passwd.trim())) {
			flag = false;
		}
		if (passwdRep == null || "".equals(passwdRep.trim())) {
			flag = false;
		}
		if (nickname == null || "".equals(nickname.trim())) {
			flag = false;
		}
		if (height == null || "".equals(height.trim())) {
			flag = false;
		}
		return flag;
	}

	/**
	 * Exact, case-sensitive comparison; a null on either side yields false.
	 */
	private boolean CheckRepaswd(String passwd, String passwdRep) {
		boolean flag = false;
		if (passwd != null && passwdRep != null) {
			if (passwd.equals(passwdRep)) {
				flag = true;
			}
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_register_finish:
			// On failure nothing happens here, because submit() has already shown the reason and
			// the form stays filled in.
			if (submit()) {
				Toast.makeText(this, "注册成功!", Toast.LENGTH_SHORT).show();
				Intent intent_fini = new Intent(UserRegisterActivity.this,
						UserLoginActivity.class);
				startActivity(intent_fini);
				this.finish();
			}
			break;
		// Leaves without calling submit(), so anything typed is discarded.
		case R.id.ib_register_return:
			Intent intent_ret = new Intent(UserRegisterActivity.this,
					UserLoginActivity.class);
			startActivity(intent_ret);
			this.finish();
			break;
		}

	}

}

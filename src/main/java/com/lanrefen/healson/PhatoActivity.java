/*
 * Changes the signed-in user's phone number after SMS verification. The code button validates the
 * number, starts a CutDownTimer on itself with 30 and asks GetSMSCodeLoader for a code, and
 * getSMSCodeSuccess stores the code the server returned. The submit button compares the typed code
 * with that stored value and only then sends the phone number and the user id from the local
 * database to ChangePhoneLoader. A shared loading dialog is shown for each request and closed by
 * the matching success or failure callback.
 */
package com.lanrefen.healson;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lanrefen.healson.bean.UserBean;
import com.lanrefen.healson.db.DBServer;
import com.lanrefen.healson.loader.GetSMSCodeLoader;
import com.lanrefen.healson.neth.ChangePhoneLoader;
import com.lanrefen.healson.util.CutDownTimer;
import com.lanrefen.healson.util.PatternUtil;
import com.lanrefen.healson.widget.CommonLoadDlg;
import com.lanrefen.health.healson.R;

public class PhatoActivity extends BaseActivity implements ChangePhoneLoader.SubmitCommentListener,
		GetSMSCodeLoader.GetSMSCodeListener {

	private EditText confirm_et;// 验证码
	private EditText mEditext;// 手机号
	private ChangePhoneLoader changePhoneLoader;
	private Context mContext;
	/**
	 * Holds the number captured when a code was requested; submit sends this value, not the
	 * field's current text.
	 */
	private String phone = "";
	private String mStrSMSCode;// 服务器发来的验证码

	private Button mButton, mBtn_getChangeCode;
	private CommonLoadDlg mLoadDlg;
	private GetSMSCodeLoader mGetSMSCodeLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoujihao);
		setActivityTitle("修改手机号");
		registerBackBtn();
		mContext = this;
		changePhoneLoader = new ChangePhoneLoader(mContext, this);
		initView();
	}

	private void initView() {

		mEditext = (EditText) findViewById(R.id.et_phone);// 手机号
		confirm_et = (EditText) findViewById(R.id.confirm_et);// 验证码

		mButton = (Button) findViewById(R.id.button1);
		mBtn_getChangeCode = (Button) findViewById(R.id.get_code_btn);
		mBtn_getChangeCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				phone = mEditext.getText().toString();
				if (TextUtils.isEmpty(phone)) {
					showToast("请输入手机号");
					return;
				} else if (!PatternUtil.patternPhoneNumber(phone)) {
					showToast("请输入正确的手机号！");
					return;
				}

				// Clears any earlier code so only this request's code can pass; until
				// getSMSCodeSuccess fills it, equals against null fails and submit is refused.
				mStrSMSCode = null;
				new CutDownTimer(mBtn_getChangeCode, 30);
				getCode(phone.trim());

			}
		});
		mButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 从数据库中拿到用户id
				DBServer db = new DBServer(mContext);
				UserBean bean = db.getUserUid();
				if (TextUtils.isEmpty(confirm_et.getText().toString())) {
					showToast("验证码不能为空！");
				} else if (!confirm_et.getText().toString().equals(mStrSMSCode)) {
					showToast(getString(R.string.smscode_error));
				} else {
					// The dialog is shown after the request starts, and SubmitCommentSuccess or
					// SubmitCommentFailed closes it.
					changePhoneLoader.loadSubmitCommentByAsync(phone, bean.getId());
					showLoading("修改中......");
				}
			}
		});
	}

	private void getCode(String phone) {
		if (mGetSMSCodeLoader == null) {
			mGetSMSCodeLoader = new GetSMSCodeLoader(getApplicationContext(), this);
		}
		try {
			showLoading("获取中......");
			mGetSMSCodeLoader.loadByAsync(phone);
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), R.string.getsmscode_error, Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	/**
	 * The title is applied only when a new dialog is created; dimissLoading drops the instance
	 * after closing it, so the next call builds a fresh dialog with its own title.
	 */
	private void showLoading(String title) {
		if (mLoadDlg == null) {
			mLoadDlg = new CommonLoadDlg(this);
			mLoadDlg.setTitle(title);
		}
		mLoadDlg.show();
	}

	private void dimissLoading() {
		if (mLoadDlg != null) {
			if (mLoadDlg.isShowing()) {
				mLoadDlg.dismiss();
				mLoadDlg = null;
			}
		}
	}

	@Override
	public void SubmitCommentSuccess(String record) {
		Log.i("wxf", "修改手机号码    成功::" + record);
		dimissLoading();
		showToast("修改成功！");
	}

	@Override
	public void SubmitCommentFailed(String record) {
		Log.i("wxf", "修改手机号码    失败::" + record);
		dimissLoading();
	}

	@Override
	public void getSMSCodeFailed(String errMsg) {
		dimissLoading();
		// An empty server message falls back to the generic error string resource.
		if (TextUtils.isEmpty(errMsg)) {
			Toast.makeText(getApplicationContext(), R.string.getsmscode_error, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getApplicationContext(), errMsg, Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void getSMSCodeSuccess(String smsCode) {
		mStrSMSCode = smsCode;
		dimissLoading();
		Toast.makeText(getApplicationContext(), R.string.getsmscode_ok, Toast.LENGTH_SHORT).show();
	}

}

/*
 * Lets the user write a medical-case message to a doctor and hands the sent message back to the
 * caller. onCreate reads the doctor id from the "docid" extra, and the commit button calls submit
 * only for a non-negative id. submit validates the four fields, builds labelled text and posts it
 * as a type 2 message. On success the server reply is stored locally and returned as the
 * "condition" result extra before the activity finishes.
 */
package com.lanrefen.healson.msg;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.healson.data.GloableValue;
import com.lanrefen.healson.db.msg.Msg;
import com.lanrefen.healson.db.msg.MsgDBServer;
import com.lanrefen.healson.db.msg.MsgSingle;
import com.lanrefen.healson.db.user.UserCache;
import com.lanrefen.healson.load.Loader;
import com.lanrefen.health.healson.R;

public class PatientConditionMsgActivity extends BaseActivity {

	private EditText titleEdit;
	private EditText desEdit;
	private EditText treatEdit;
	private EditText hopeEdit;
	private TextView commitBtn;
	private UserCache user;
	private MsgDBServer msgServer;
	private Loader<MsgSingle> sendMsgLoader;

	private int docid;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_msg_patient_condition);
		msgServer = MsgDBServer.getInstance(this);
		user = getNowUser();
		// Becomes -1 when the extra is missing, and the commit button then refuses to submit.
		docid = getIntent().getIntExtra("docid", -1);
		initView();
	}

	private void initView() {
		registerBackBtn();
		setActivityTitle("发送病历消息");

		titleEdit = (EditText) findViewById(R.id.et_title);
		desEdit = (EditText) findViewById(R.id.et_des);
		treatEdit = (EditText) findViewById(R.id.et_treat);
		hopeEdit = (EditText) findViewById(R.id.et_hope);

		commitBtn = (TextView) findViewById(R.id.btn_commit);

		commitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (docid >= 0) {
					submit();
				} else {
					showToast("医生信息错误");
				}
			}
		});
	}

	public void submit() {
		// Lengths are checked after trimming: the title is required and capped at 20 characters,
		// and the description is required and capped at 512.
		String title = titleEdit.getText().toString().trim();
		if (TextUtils.isEmpty(title)) {
			showToast("标题不能为空");
			return;
		}
		if (title.length() > 20) {
			showToast("标题最大长度为20");
			return;
		}

		String describe = desEdit.getText().toString().trim();
		if (TextUtils.isEmpty(describe)) {
			showToast("病情描述不能为空");
			return;
		}
		if (describe.length() > 512) {
			showToast("病情描述内容过长，最多512个字符!");
			return;
		}

		StringBuilder sb = new StringBuilder();
		sb.append("标题:\n").append("  ").append(title);
		sb.append("\n病情描述:\n").append("  ").append(describe);
		// Past history and hoped-for help are optional. Each is capped at 512 characters but is
		// added only when non-empty, as an indented section under its own label.
		String hository = treatEdit.getText().toString().trim();
		if (hository.length() > 512) {
			showToast("过往病史内容过长，最多512个字符!");
			return;
		}
		if (!TextUtils.isEmpty(hository)) {
			sb.append("\n过往病历:\n").append("  ").append(hository);
		}
		String hope = hopeEdit.getText().toString().trim();
		if (hope.length() > 512) {
			showToast("期望帮助内容过长，最多512个字符!");
			return;
		}
		if (!TextUtils.isEmpty(hope)) {
			sb.append("\n期望帮助:\n").append("  ").append(hope);
		}
		sendMsgLoader = new Loader<MsgSingle>() {
			@Override
			public void onSuccess(MsgSingle bean) {
				super.onSuccess(bean);
				dismissLoading();
				Msg msg = Msg.convertMsgSingle(bean);
				// Stored in the message database before the result is set, so the database keeps
				// it even if the caller ignores the result.
				msg.setLocal(1);
				msgServer.insert(msg);

				Intent intent = new Intent();
				intent.putExtra("condition", msg);
				setResult(RESULT_OK, intent);
				finish();
			}

			@Override
			public void onError(String msg) {
				super.onError(msg);
				dismissLoading();
				showToast(msg);
			}
		};
		StringBuilder parmasBuilder = new StringBuilder();
		parmasBuilder.append("fromUID=").append(user.getId());
		parmasBuilder.append("&toUID=").append(docid);
		parmasBuilder.append("&type=").append(2);
		// The content is URI-encoded so that its newlines, and any & or = in the user's text, do
		// not break the form body.
		parmasBuilder.append("&content=").append(Uri.encode(sb.toString()));
		showLoading("正在发送");
		sendMsgLoader.loadAssessByPostAsync("http://www.msgserver.example/" + GloableValue.URL_MSG_SEND, parmasBuilder.toString());

	}

}

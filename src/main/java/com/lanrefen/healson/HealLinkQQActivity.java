/*
 * A form for linking a family account. It reads the current user's id from the local database at
 * creation, and OK sends the typed number, the message and that id through the link loader. The
 * activity is the loader's own listener, and both outcomes are only logged.
 */
package com.lanrefen.healson;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanrefen.healson.bean.UserBean;
import com.lanrefen.healson.db.DBServer;
import com.lanrefen.healson.neth.HealLinkQinQiLoader;
import com.lanrefen.health.healson.R;

//关联亲情号
public class HealLinkQQActivity extends  BaseActivity implements HealLinkQinQiLoader.SubmitCommentListener{

	private EditText num;
	private EditText message;
	private Button ok;
	private Button cancel;
	private HealLinkQinQiLoader linkQinQiLoader;
	private int uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qq);
		setActivityTitle("关联亲情号");
		registerBackBtn();
		
		initView();
		
		linkQinQiLoader = new HealLinkQinQiLoader(this, this);
		DBServer db = new DBServer(this);
		UserBean bean = db.getUserUid();
		// uid is captured once here, so the request uses the user stored at the time the screen
		// opened.
		uid = bean.getId();
		
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Both fields are read at click time, so whatever they hold then is sent,
				// including empty strings.
				linkQinQiLoader.loadSubmitCommentByAsync(num.getText().toString(), message.getText().toString(), uid);
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
	}
	
	private void initView(){
		num = (EditText) findViewById(R.id.num);
		message = (EditText) findViewById(R.id.message);
		ok = (Button) findViewById(R.id.ok);
		cancel = (Button) findViewById(R.id.cancel);
	}

	@Override
	public void SubmitCommentSuccess(String record) {
		Log.i("wxf", "关联亲情号  OK::"+record);
	}
	@Override
	public void SubmitCommentFailed(String record) {
		Log.i("wxf", "关联亲情号  NO::"+record);
	}
}

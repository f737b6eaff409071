/*
 * Home screen that greets the signed-in user by nickname, with a greeting chosen from the current
 * hour, and opens BodyInfoActivity from its daily-check button. The activity registers itself with
 * MyApp when it is created.
 */
package com.lanrefen.healson;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanrefen.healson.app.MyApp;
import com.lanrefen.health.healson.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/*
 * 首页
 * */
public class HomeActivity extends Activity implements View.OnClickListener {
	Button btDaycheck;
	TextView tvName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		MyApp.addActivity(this);
		initView();
		controlsEvent();
	}

	private void controlsEvent() {

	}

	private void initView() {
		btDaycheck = (Button) findViewById(R.id.bt_daycheck);
		btDaycheck.setOnClickListener(this);
		// 姓名显示
		tvName = (TextView) findViewById(R.id.tv_name);
		// The hour is read by formatting the current time as "HH-mm-ss" and parsing the first two
		// characters. For example, 13:30:05 gives "13-30-05" and hour 13, which falls in the 11–13
		// band and picks the noon greeting. Hours 5–10 give morning, 14–18 afternoon, and
		// everything else, including 0–4, evening.
		SimpleDateFormat sdf = new SimpleDateFormat("HH-mm-ss");
		long current = System.currentTimeMillis();
		String time = sdf.format(new Date(current));
		int hour = Integer.valueOf(time.substring(0, 2));
		if (hour >= 5 && hour < 11) {
			// The nickname comes from HealsonApplication.getUser_2(), so that user object must be
			// set before this screen is created.
			tvName.setText(((HealsonApplication) getApplication()).getUser_2()
					.getNickname() + ",上午好!");
		} else if (hour >= 11 && hour < 14) {
			tvName.setText(((HealsonApplication) getApplication()).getUser_2()
					.getNickname() + ",中午好!");
		} else if (hour >= 14 && hour < 19) {
			tvName.setText(((HealsonApplication) getApplication()).getUser_2()
					.getNickname() + ",下午好!");
		} else {
			tvName.setText(((HealsonApplication) getApplication()).getUser_2()
					.getNickname() + ",晚上好!");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 进入每日健康检测界面
		case R.id.bt_daycheck:
			startActivity(new Intent(this, BodyInfoActivity.class));
			break;

		default:
			break;
		}
	}

	/**
	 * Dialog click handler: the positive button closes this activity and any other button does
	 * nothing.
	 */
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				// YES被点击之后，发生的事情
				finish();
				break;
			default:
				break;

			}
		}
	};
}

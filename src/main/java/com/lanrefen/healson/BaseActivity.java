/*
 * Shared base for the app's activities: each registers itself with MyApp on creation and gets
 * helpers for the common title bar and for toasts. The title and back-button helpers look up fixed
 * view ids and do nothing when the current layout lacks them, so subclasses call them after
 * setContentView.
 */
package com.lanrefen.healson;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrefen.healson.app.MyApp;
import com.lanrefen.health.healson.R;

public class BaseActivity extends FragmentActivity {
	/**
	 * One Toast per activity, reused by showToast so a new message replaces the shown text instead
	 * of queueing another toast.
	 */
	protected Toast toast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApp.addActivity(this);
	}
	/**
	 * 设置标题栏名称
	 */
	public void setActivityTitle(String titleName) {
		TextView tvTitle = (TextView) findViewById(R.id.text_title);
		if (tvTitle != null) {
			tvTitle.setText(titleName);
		}
	}
	/**
	 * 设置标题栏名称
	 */
	public void setActivityTitle(int resId) {
		TextView tvTitle = (TextView) findViewById(R.id.text_title);
		if (tvTitle != null) {
			tvTitle.setText(resId);
		}
	}

	public void setRightTopButtonShow(View view){
		view.setVisibility(View.VISIBLE);
	}

	/**
	 * 注册标题栏返回按钮事件
	 */
	public void registerBackBtn() {
		// Makes the back view visible and has it finish this activity.
		TextView tv_back = (TextView) findViewById(R.id.action_back);
		if (tv_back != null) {
			tv_back.setVisibility(View.VISIBLE);
			tv_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					finish();
				}
			});
		}
	}

	protected void showToast(String str) {

		if (toast == null) {
			toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.show();
		} else {
			toast.setText(str);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.show();
		}

	}
}

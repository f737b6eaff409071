/*
 * Shows a layout under a fixed title with BaseActivity's back button, then starts an AClassLoader
 * request with itself as listener. Success shows a long "OKOK" toast and failure does nothing.
 */
package com.lanrefen.healson;

import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.Toast;

import com.lanrefen.healson.neth.AClassLoader;
import com.lanrefen.health.healson.R;

/**
 * 医院病例
 * 
 */
public class YiYuanBingLiActivity extends BaseActivity implements
		AClassLoader.SubmitCommentListener {
	private ImageButton mButton;
	AClassLoader aLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yiyuanbingli);
		setActivityTitle("XXX的心电档案");
		registerBackBtn();
		// The activity serves as both the context and the callback receiver for this request.
		aLoader = new AClassLoader(this, this);
		aLoader.loadSubmitCommentByAsync();
	}

	@Override
	public void SubmitCommentSuccess() {
		Toast.makeText(getApplicationContext(), "OKOK", Toast.LENGTH_LONG)
				.show();
	}

	@Override
	public void SubmitCommentFailed() {
	}
}

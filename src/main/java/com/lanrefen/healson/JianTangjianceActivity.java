/*
 * Menu of four image tiles, each opening one archive screen: blood pressure, blood glucose, body,
 * and YiYuanBingLiActivity. initView looks up the tiles and setView attaches the click listeners.
 * initView must run first, or setView would call setOnClickListener on null fields.
 */
package com.lanrefen.healson;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lanrefen.healson.archive.bady.BodyArchiveActivity;
import com.lanrefen.healson.archive.glucose.BloodGlucoseArchiveActivity;
import com.lanrefen.healson.archive.pressure.BloodPressureArchiveActivity;
import com.lanrefen.health.healson.R;

/**
 * 健康日常检测数据界面
 * */
public class JianTangjianceActivity extends BaseActivity {
	// 血压
	private ImageView mImageView1;
	// 血糖
	private ImageView mImageView2;
	// 基础体征
	private ImageView mImageView3;
	// 医院病理
	private ImageView mImageView4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jiankangjianceshuju);
		setActivityTitle("健康检测数据");
		registerBackBtn();
		initView();
		setView();
	}

	private void initView() {
		mImageView1 = (ImageView) findViewById(R.id.jkjcsj_ImageView1);
		mImageView2 = (ImageView) findViewById(R.id.jkjcsj_ImageView2);
		mImageView3 = (ImageView) findViewById(R.id.jkjcsj_ImageView3);
		mImageView4 = (ImageView) findViewById(R.id.jkjcsj_ImageView4);
	}

	/**
	 * Each listener starts its target activity with a plain Intent carrying no extras, so any data
	 * the target screen shows is not passed from here.
	 */
	private void setView() {
		mImageView1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(JianTangjianceActivity.this,
						BloodPressureArchiveActivity.class);
				startActivity(intent);
			}
		});
		mImageView2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(JianTangjianceActivity.this,
						BloodGlucoseArchiveActivity.class);
				startActivity(intent);
			}
		});
		mImageView3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(JianTangjianceActivity.this,
						BodyArchiveActivity.class);
				startActivity(intent);
			}
		});
		mImageView4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(JianTangjianceActivity.this,
						YiYuanBingLiActivity.class);
				startActivity(intent);
			}
		});
	}
}

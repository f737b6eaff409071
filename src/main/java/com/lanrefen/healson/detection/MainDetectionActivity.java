/*
 * Hosts blood pressure or blood glucose detection, chosen by the DETECTION_TYPE extra, with a
 * manual-entry tab and a device tab. It opens on the manual tab. Tapping the device tab with no
 * bound device asks deviceLoader for devices instead of switching, and bindFinished calls
 * autoDection again once a device is stored. Choosing another family member rebuilds the current
 * tab so that the new relation reaches its fragment.
 */
package com.lanrefen.healson.detection;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanrefen.healson.db.cache.UrlCacheServer;
import com.lanrefen.healson.db.dict.DictServer;
import com.lanrefen.health.healson.R;

/**血压、血糖检测页面*/
public class MainDetectionActivity extends DetectionActivity implements View.OnClickListener{
	/**
	 * These also serve as the page index passed to DetectionFrgFactory: 0 for manual and 1 for
	 * device.
	 */
	private static final int PAGE_MANUAL = 0;
	private static final int PAGE_AUTO = 1;

	private UrlCacheServer cacheServer;
	private DictServer dictServer;

	private TextView manualText;
	private TextView autoText;

	private FragmentManager fm;
	private FragmentTransaction tran;
	/**
	 * Starts at 0, i.e. PAGE_MANUAL, and records the last tab actually shown.
	 */
	private int nowPage;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_detection_pressure);

		// Replaces the inherited "BMI" default; a missing extra gives null, which makes
		// DetectionFrgFactory's switch throw.
		deviceType=getIntent().getStringExtra(DetectionFrgFactory.DETECTION_TYPE);
		// Must follow setContentView because it fills the title views.
		setMainPageViews();

		cacheServer = UrlCacheServer.getInstance(this);
		dictServer=DictServer.getInstance(this);
		
		// Views and fm must be ready before manualDection, which colours the tabs and commits a
		// fragment.
		initViews();
		fm = getSupportFragmentManager();
		manualDection();
	}

	private void initViews() {
		autoText=(TextView) findViewById(R.id.tv_auto);
		manualText=(TextView) findViewById(R.id.tv_manual);
		autoText.setOnClickListener(this);
		manualText.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	
	/**
	 * Without a bound device it only starts a device load, so the tab and nowPage stay unchanged
	 * until bindFinished calls back in.
	 */
	public void autoDection() {
		if (bindDevice == null) {
			deviceLoader.loadDevices(getDeviceType());
		} else {
			autoText.setTextColor(Color.WHITE);
			autoText.setBackgroundColor(Color.rgb(47, 165, 244));
			manualText.setTextColor(Color.rgb(88, 88, 88));
			manualText.setBackgroundColor(Color.rgb(252, 252, 252));
			
			tran=fm.beginTransaction();
			// relation is null while the user acts for their own account.
			Fragment autoDectionFrg = DetectionFrgFactory.getFragment(deviceType, PAGE_AUTO, this, user, relation
					, cacheServer, dictServer, bindDevice);
			// replace removes whatever fragment currently sits in fl_content.
			tran.replace(R.id.fl_content, autoDectionFrg,DetectionFrgFactory.FRG_AUTO);
			tran.commit();
			nowPage = PAGE_AUTO;
		}
	}

	/** 手动录入 */
	private void manualDection() {
		manualText.setTextColor(Color.WHITE);
		manualText.setBackgroundColor(Color.rgb(47, 165, 244));
		autoText.setTextColor(Color.rgb(88, 88, 88));
		autoText.setBackgroundColor(Color.rgb(252, 252, 252));
		
		tran=fm.beginTransaction();
		Fragment manualDectionFrg = DetectionFrgFactory.getFragment(deviceType, PAGE_MANUAL, this, user, relation
				, cacheServer, dictServer, bindDevice);
		tran.replace(R.id.fl_content, manualDectionFrg,DetectionFrgFactory.FRG_MANUAL);
		tran.commit();
		nowPage = PAGE_MANUAL;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_auto:
			// Tapping the tab that is already shown does nothing, so the fragment is not rebuilt.
			if (nowPage != PAGE_AUTO) {
				autoDection();
			}
			break;
		case R.id.tv_manual:
			if (nowPage != PAGE_MANUAL) {
				manualDection();
			}
			break;
		}
	}

	@Override
	public void chooseFamilySuccess() {
		super.chooseFamilySuccess();
		// Rebuilds the visible tab so that the new fragment gets the new member's relation.
		if (nowPage==PAGE_MANUAL) {
			manualDection();
		}else {
			autoDection();
		}
	}
	
	@Override
	protected void bindFinished() {
		super.bindFinished();
		// Any completed binding, whether an existing device was loaded or a new one was bound,
		// switches to the device tab.
		autoDection();
	}
}

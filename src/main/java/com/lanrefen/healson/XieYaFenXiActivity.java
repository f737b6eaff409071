/*
 * Drives the blood-pressure analysis screen. onCreate reads the stored user from DBServer and asks
 * XieYaAnlysisLoader for that user's data over a date range from TimeUtil. The loader reports back
 * through the two SubmitCommentListener methods, which only log the raw result. The rl_content
 * container starts with FragmentMyBloodSugar. Radio button 1 replaces it with a new
 * FragmentMyBloodSugar each time, and button 2 swaps in a lazily created FragmentXieyaFenxi that
 * is kept across switches.
 */
package com.lanrefen.healson;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanrefen.healson.app.MyApp;
import com.lanrefen.healson.bean.UserBean;
import com.lanrefen.healson.db.DBServer;
import com.lanrefen.healson.fragment.FragmentMyBloodSugar;
import com.lanrefen.healson.fragment.FragmentXieyaFenxi;
import com.lanrefen.healson.fragment.Fragment_tongyong;
import com.lanrefen.healson.neth.XieYaAnlysisLoader;
import com.lanrefen.healson.data.TimeUtil;
import com.lanrefen.health.healson.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class XieYaFenXiActivity extends FragmentActivity implements XieYaAnlysisLoader.SubmitCommentListener{
	FragmentTransaction transaction;
	private RadioGroup mRadioGroup;
	private Fragment_tongyong mXyfxFragment;
	/**
	 * Created on the first check of the second radio button and reused on later checks, so that
	 * fragment instance is kept between switches.
	 */
	private FragmentXieyaFenxi mXyfxFragment1;
	private Context mContetxt;
	@ViewInject(R.id.text_title)
	private TextView tv_text_title;
	@ViewInject(R.id.action_back)
	private TextView tv_action_back;
	XieYaAnlysisLoader analysisloader;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xieyafenxi);
		// Must come before initView, which reads the injected title and back views.
		ViewUtils.inject(this);
		MyApp.addActivity(this);
		mContetxt = this;
		// The activity is passed as the listener, so the loader's outcome arrives in
		// SubmitCommentSuccess or SubmitCommentFailed.
		analysisloader = new XieYaAnlysisLoader(mContetxt, this);
		DBServer db = new DBServer(this);
		// The id of this bean is used twice, once in the log line and once as the user id of the
		// request below.
		final UserBean userbean = db.getUserUid(); 
		
		initView();
		
		Log.i("wxf", "血压分析uid::"+userbean.getId());
		// Requests this month's analysis for the stored user's id. The result comes back
		// through SubmitCommentSuccess or SubmitCommentFailed below.
		analysisloader.loadSubmitCommentByAsync(TimeUtil.getNowYearMothToFirstDay(), TimeUtil.getNowData(), userbean.getId(), 0);
		// On recreation the fragment manager restores the shown fragment, so the first one is
		// added only on a fresh start.
		if (savedInstanceState == null) {
			transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.rl_content, new FragmentMyBloodSugar());
			transaction.commit();
		}
	}

	private void initView() {
		mRadioGroup = (RadioGroup) findViewById(R.id.xyfx_bottom);
		tv_text_title.setText("血压分析");
		tv_action_back.setVisibility(View.VISIBLE);
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.xyfx_RadioButton1:
					// Unlike the second button, this branch builds a new fragment on every check,
					// so that fragment's state is not kept between switches.
					transaction = getSupportFragmentManager()
							.beginTransaction();
					transaction.replace(R.id.rl_content, new FragmentMyBloodSugar());
					transaction.commit();
					break;
				case R.id.xyfx_RadioButton2:
					if (mXyfxFragment1 == null) {
						mXyfxFragment1 = new FragmentXieyaFenxi();
					}
					transaction = getSupportFragmentManager()
							.beginTransaction();
					transaction.replace(R.id.rl_content, mXyfxFragment1);
					transaction.commit();
					break;
				default:
					break;
				}
			}
		});

	}
	@OnClick(R.id.action_back)
	public void back_Click(View v) {
		XieYaFenXiActivity.this.finish();
	}

	/**
	 * Only logs the raw record; nothing on screen changes when the request succeeds.
	 */
	@Override
	public void SubmitCommentSuccess(String record) {
		Log.i("wxf", "我是血压分析  成功：：::"+record);
	}

	@Override
	public void SubmitCommentFailed(String record) {
		Log.i("wxf", "我是血压分析   失败：：::"+record);
	}
}

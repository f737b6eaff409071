/*
 * Hosts a content container and a bottom radio group for the blood-sugar analysis screen. On a
 * fresh start it adds a Fragment_tongyong to rl_content. The first radio button swaps in a cached
 * Fragment_tongyong, while the second opens HealNewsActivity with extra "tag" set to 2 and leaves
 * the content as it is. The activity registers itself with MyApp, and xUtils injects the title and
 * back views and binds back_Click to the back view.
 */
package com.lanrefen.healson;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanrefen.healson.app.MyApp;
import com.lanrefen.healson.fragment.FragmentXietangfx;
import com.lanrefen.healson.fragment.Fragment_tongyong;
import com.lanrefen.health.healson.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 血糖分析
 * 
 */
public class XieTangFenxiActivity extends FragmentActivity {
	/**
	 * Shared by onCreate and the radio listener; each use begins and commits a fresh transaction,
	 * so it never holds one open between calls.
	 */
	FragmentTransaction transaction;
	private RadioGroup mRadioGroup;
	private FragmentXietangfx mFragmentXietangfx;
	private Fragment_tongyong mXyfxFragment;
	private ImageButton mButton;
	@ViewInject(R.id.text_title)
	private TextView tv_text_title;
	@ViewInject(R.id.action_back)
	private TextView tv_action_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xietangfenxi);
		MyApp.addActivity(this);
		// Injection has to run before initView and the setVisibility call, because both read the
		// injected text views, which are null until then.
		ViewUtils.inject(this);
		initView();
		tv_action_back.setVisibility(View.VISIBLE);
		// After a recreation the fragment manager restores the fragment that was showing, so
		// adding here again would stack a second fragment in rl_content.
		if (savedInstanceState == null) {
			transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.rl_content, new Fragment_tongyong());
			transaction.commit();
		}
	}

	private void initView() {
		mRadioGroup = (RadioGroup) findViewById(R.id.xtfx_bottom);
		tv_text_title.setText("血糖分析");
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.xtfx_RadioButton1:
					// Built on the first check and reused afterwards; it is a different instance
					// from the one added in onCreate.
					if (mXyfxFragment == null) {
						mXyfxFragment = new Fragment_tongyong();
					}
					transaction = getSupportFragmentManager()
							.beginTransaction();
					transaction.replace(R.id.rl_content, mXyfxFragment);
					transaction.commit();
					break;
				case R.id.xtfx_RadioButton2:
					
					// This branch leaves the current fragment in place and starts the other screen
					// instead.
					Intent intent_zhishi = new Intent(XieTangFenxiActivity.this,HealNewsActivity.class);
					intent_zhishi.putExtra("tag", 2);
					startActivity(intent_zhishi);
					break;
				default:
					break;
				}
			}
		});

	}

	@OnClick(R.id.action_back)
	public void back_Click(View v) {
		XieTangFenxiActivity.this.finish();
	}
}

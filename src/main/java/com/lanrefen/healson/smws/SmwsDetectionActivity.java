/*
 * Hosts a two-tab pager: tab 0 is the SmwsCurrentFrg snapshot and tab 1 is SmwsJudgeFrg. onCreate
 * starts one async request for SmwsAllInfo and then builds the tabs and fragments. On success the
 * loader passes the same bean to both fragments through setData; on error it shows the message as
 * a toast. The adapter updates the two fragment fields with whatever instances the fragment
 * manager attaches, so setData reaches the fragments actually in the pager.
 */
package com.lanrefen.healson.smws;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.healson.db.cache.Url;
import com.lanrefen.healson.load.LoadConfig;
import com.lanrefen.healson.load.Loader;
import com.lanrefen.healson.smws.bean.SmwsAllInfo;
import com.lanrefen.healson.widget.SlidingTabLayout;
import com.lanrefen.health.healson.R;

public class SmwsDetectionActivity extends BaseActivity {

	private SlidingTabLayout slidingTabLayout;
	private ViewPager viewPager;
	private PageAdapter adapter;
	private SmwsCurrentFrg currentFrg;
	private SmwsJudgeFrg judgeFrg;

	private Loader<SmwsAllInfo> infoLoader;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detection_smws);
		setActivityTitle("睡眠监测");
		registerBackBtn();
		// The success callback uses currentFrg and judgeFrg, which initViews creates; it is posted to
		// the main thread, so it runs after onCreate.
		loadData();
		initViews();
	}

	private void initViews() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		slidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
		slidingTabLayout.setCustomTabView(R.layout.layout_detectioin_smws_tab, R.id.tv_title);
		slidingTabLayout.setTextColrs(new int[] { Color.parseColor("#0196fd"), Color.parseColor("#1b1b1b") });
		slidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

			@Override
			public int getIndicatorColor(int position) {
				return Color.parseColor("#0196fd");
			}

			@Override
			public int getDividerColor(int position) {
				return Color.parseColor("#ffffff");
			}

		});

		// Both fragments are created up front and held in fields, so the loader can call setData
		// even on a page the pager has not shown yet.
		currentFrg = new SmwsCurrentFrg();
		judgeFrg = new SmwsJudgeFrg();
		adapter = new PageAdapter(getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		slidingTabLayout.setViewPager(viewPager);
	}

	private void loadData() {
		// The loader is created on the first call and reused by later calls.
		if (infoLoader == null) {
			infoLoader = new Loader<SmwsAllInfo>(this) {

				@Override
				public void onSuccess(SmwsAllInfo bean) {
					super.onSuccess(bean);
					dismissLoading();
					// Both fragments get the same bean, which may be null. Each fragment draws it
					// once its view exists.
					currentFrg.setData(bean);
					judgeFrg.setData(bean);
				}

				@Override
				public void onError(String error) {
					super.onError(error);
					dismissLoading();
					showToast(error);
				}
			};
		}
		String url = Url.getSmwsAllInfoUrl();
		// The request skips the cache and requires login, as set by the LoadConfig flags.
		LoadConfig config = LoadConfig.getInstance().setCache(false).setCheckLogin(true);
		showLoading();
		infoLoader.loadAssessByAsync(url, this, config);
	}

	private class PageAdapter extends FragmentPagerAdapter {

		public PageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Any position other than 0 gets judgeFrg; getCount limits positions to 0 and 1.
			return position == 0 ? currentFrg : judgeFrg;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// After recreation the fragment manager may hand back the restored fragment, so keep that one.
			Object item = super.instantiateItem(container, position);
			if (position == 0) {
				// Reassigning the fields here makes the loader callbacks reach the attached
				// instances instead of the ones built in initViews.
				currentFrg = (SmwsCurrentFrg) item;
			} else {
				judgeFrg = (SmwsJudgeFrg) item;
			}
			return item;
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return position == 0 ? "当前" : "睡眠评价";
		}

	}

}

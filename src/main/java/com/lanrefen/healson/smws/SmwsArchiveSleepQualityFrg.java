/*
 * Shows a bar chart of sleep-quality history for a 7, 14 or 30 day period chosen with a radio
 * group. Each period change requests data from the server; a factory turns the result into a chart
 * creator that goes to setTrendChart, which marks every series shown and draws only when the
 * fragment is visible, otherwise onHiddenChanged draws it once the tab appears. There is no title
 * row here, so showDatas stays all 1 and every series is drawn.
 */
package com.lanrefen.healson.smws;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lanrefen.healson.archive.rebuild.adapter.BarChartCreater;
import com.lanrefen.healson.base.BaseFrg;
import com.lanrefen.healson.db.cache.Url;
import com.lanrefen.healson.load.LoadConfig;
import com.lanrefen.healson.load.Loader;
import com.lanrefen.healson.smws.bean.SmwsPeriodSleepQuiltyDto;
import com.lanrefen.health.healson.R;

import java.util.List;

import org.achartengine.GraphicalView;

public class SmwsArchiveSleepQualityFrg extends BaseFrg {
	private BarChartCreater trendChart;
	
	private String[] titles = {};
	private int[] showDatas = {};
	private float density;
	private FrameLayout contentLayout;
	private Drawable[] drawables;
	private RadioGroup periodGroup;
	private int period;// 周期
	@Override
	public int getViewLayoutId() {
		return R.layout.frg_archive_smws_sleep_quality;
	}

	@Override
	public void initView(View view) {
		contentLayout = (FrameLayout) view.findViewById(R.id.fl_content);
		periodGroup = (RadioGroup) view.findViewById(R.id.rg_period);
	}

	@Override
	public void fillData() {
		Log.e("Test", "SleepQualityFrg fillData");
		density = getResources().getDisplayMetrics().density;
		drawables = new Drawable[] {
				getResources().getDrawable(R.drawable.cb_archive_trend_chart_blue),
				getResources().getDrawable(R.drawable.cb_archive_trend_chart_green),
				getResources().getDrawable(R.drawable.cb_archive_trend_chart_light_blue)
		};
		//初始化缩放比例
		final int childCount = periodGroup.getChildCount();
		// Shrinks each radio button's left icon to an 18 dp square, for example 36 px at density
		// 2.
		for (int i = 0; i < childCount; i++) {
			View childView = periodGroup.getChildAt(i);
			if (childView instanceof RadioButton) {
				setRadioCompound((int)(18 * density), (RadioButton) childView);
			}
		}
		// Matches the default period; every check change reloads, and an unknown id keeps the old
		// period but still reloads.
		period = 7;// 默认7天
		periodGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_period_7:
					period = 7;
					break;
				case R.id.rb_period_14:
					period = 14;
					break;
				case R.id.rb_period_30:
					period = 30;
					break;
				default:
					break;
				}
				loadData();
			}
		});
		// When a chart is already held, every series is marked shown and drawn at once.
		if (trendChart != null) {
			titles = trendChart.getChartBean().getDataSetTitles();
			//默认显示所有内容
			showDatas = new int[titles.length];
			for (int i = 0; i < titles.length; i++) {
				showDatas[i] = 1;
			}
			trendChart.setShowDatas(showDatas);
			showTrendView();
		}
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		// Fetches the default 7-day period on the first fill.
		loadData();
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// A chart that came while the tab was hidden is drawn when it shows.
		if (!hidden && trendChart != null) {
			showTrendView();
		}
	}

	/**
	 * Draws into fl_content, replacing any previous chart view; the flags are handed to the chart
	 * only for this draw.
	 */
	private void showTrendView() {
		trendChart.setShowDatas(showDatas);
		GraphicalView chartView = trendChart.showChart(getActivity().getApplicationContext());
		chartView.invalidate();
		contentLayout.removeAllViews();
		contentLayout.addView(chartView);
		//设置为null ，保证每次更新都是为显示全部的状态
		trendChart.setShowDatas(null);
	}
	
	public void setTrendChart(BarChartCreater trendChart) {
		this.trendChart = trendChart;
		if (this.trendChart != null) {
			titles = this.trendChart.getChartBean().getDataSetTitles();
			// Titles are read only for their count, giving one shown flag per series.
			showDatas = new int[titles.length];
			for (int i = 0; i < titles.length; i++) {
				showDatas[i] = 1;
			}
			// When hidden or not attached, drawing waits for onHiddenChanged.
			if (isVisible()) {
				showTrendView();
			}
		}
	}
	

	private Loader<SmwsPeriodSleepQuiltyDto> loader;
	/**
	 * 载入历史数据
	 */
	private void loadData() {
		// One loader is created and reused for every period; each call builds a query such as
		// ?period=30 and keeps the loading indicator up until success or error dismisses it.
		if (loader == null) {
			loader = new Loader<SmwsPeriodSleepQuiltyDto>(getBaseActivity()) {
				
				@Override
				public void onSuccess(List<SmwsPeriodSleepQuiltyDto> beans) {
					super.onSuccess(beans);
					SmwsArchiveSleepQualityFrg.this.dismissLoading();
					SmwsQualityArchiveDataFactory factory = new SmwsQualityArchiveDataFactory(beans);
					setTrendChart(factory.getBarChartCreater());
				}
				@Override
				public void onError(String error) {
					super.onError(error);
					SmwsArchiveSleepQualityFrg.this.dismissLoading();
					SmwsArchiveSleepQualityFrg.this.showToast(error);
				}
			};
		}
		String url = Url.getSmwsHistorySleepQualityUrl() + "?period=" + period;
		LoadConfig config = LoadConfig.getInstance().setCache(false).setCheckLogin(true);
		showLoading();
		loader.loadAssessByAsync(url, getBaseActivity(), config);
	}

	private void setRadioCompound(int size, RadioButton radioButton) {
		Drawable[] drawables = radioButton.getCompoundDrawables();
		// Index 0 is the left drawable and is used directly, so every radio button in the period
		// group needs one in its layout.
		drawables[0].setBounds(0, 0, size, size);
		radioButton.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
	}
	private int[] colors = {
			Color.parseColor("#0396fa"),
			Color.parseColor("#b3d465"),
			Color.parseColor("#7ecefd"),
			Color.parseColor("#ff8872"),
			Color.rgb(126, 138, 162),
			Color.rgb(245, 154, 71),
			Color.rgb(178, 145, 214)
	};
}

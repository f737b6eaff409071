/*
 * Shows a trend chart of body-status history for a 7, 14 or 30 day period, with a horizontal row
 * of series titles that toggle each series on and off. Changing the period reloads data from the
 * server; a factory turns the result into a chart and hands it to setTrendChart, which resets
 * every series to shown and redraws only when the fragment is visible, leaving onHiddenChanged to
 * draw it later. showDatas holds one flag per series, 1 shown and 0 hidden, and is shared by the
 * title adapter, the click handler and the chart draw.
 */
package com.lanrefen.healson.smws;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lanrefen.healson.archive.rebuild.adapter.TitleViewNewHolder;
import com.lanrefen.healson.archive.rebuild.adapter.TrendChart;
import com.lanrefen.healson.base.BaseFrg;
import com.lanrefen.healson.db.cache.Url;
import com.lanrefen.healson.load.LoadConfig;
import com.lanrefen.healson.load.Loader;
import com.lanrefen.healson.smws.bean.SmwsPeriodBodyStatusDto;
import com.lanrefen.healson.widget.HotFixRecyclerView;
import com.lanrefen.health.healson.R;

import java.util.List;

import org.achartengine.GraphicalView;

public class SmwsArchiveBodyStatusFrg extends BaseFrg implements TitleViewNewHolder.OnTitleItemClickListener{
	private TrendChart trendChart;
	private HotFixRecyclerView gridView;
	private TitleAdapter adapter;
	/**
	 * Start empty so the title row has no items before any chart arrives.
	 */
	private String[] titles = {};
	private int[] showDatas = {};
	private float density;
	private FrameLayout contentLayout;
	private Drawable[] drawables;
	private RadioGroup periodGroup;
	private int period;// 周期
	@Override
	public int getViewLayoutId() {
		return R.layout.frg_archive_smws_body_status;
	}

	@Override
	public void initView(View view) {
		contentLayout = (FrameLayout) view.findViewById(R.id.fl_content);
		gridView = (HotFixRecyclerView) view.findViewById(R.id.gridview);
		periodGroup = (RadioGroup) view.findViewById(R.id.rg_period);
	}

	@Override
	public void fillData() {
		Log.e("Test", "BodyStatusFrg fillData");
		density = getResources().getDisplayMetrics().density;
		drawables = new Drawable[] {
				getResources().getDrawable(R.drawable.cb_archive_trend_chart_blue),
				getResources().getDrawable(R.drawable.cb_archive_trend_chart_green),
				getResources().getDrawable(R.drawable.cb_archive_trend_chart_light_blue)
		};
		//初始化缩放比例
		final int childCount = periodGroup.getChildCount();
		// Shrinks each radio button's left icon to an 18 dp square, for example 54 px at density
		// 3.
		for (int i = 0; i < childCount; i++) {
			View childView = periodGroup.getChildAt(i);
			if (childView instanceof RadioButton) {
				setRadioCompound((int)(18 * density), (RadioButton) childView);
			}
		}
		// Matches the default period; the listener below reloads on every check change, and an
		// unknown id keeps the old period but still reloads.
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
		gridView.setLayoutManager(layoutManager);
		adapter = new TitleAdapter();
		gridView.setAdapter(adapter);
		// Fetches the default 7-day period on the first fill.
		loadData();
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// A chart that came while the tab was hidden is drawn when it shows.
		if (!hidden && trendChart != null) {
			// Refreshes the title row so its check states match showDatas before the chart is
			// redrawn.
			adapter.notifyDataSetChanged();
			showTrendView();
		}
	}

	/**
	 * Draws with the current per-series flags into fl_content, replacing any previous chart view;
	 * the chart holds the flags only for this one draw.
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
	
	public void setTrendChart(TrendChart trendChart) {
		this.trendChart = trendChart;
		if (this.trendChart != null) {
			titles = this.trendChart.getChartBean().getDataSetTitles();
			showDatas = new int[titles.length];
			for (int i = 0; i < titles.length; i++) {
				showDatas[i] = 1;
			}
			// When hidden or not attached, the view is left as is and drawing waits for
			// onHiddenChanged; when visible a new adapter is set so the title row matches the new
			// series count.
			if (isVisible()) {
				adapter = new TitleAdapter();
				gridView.setAdapter(adapter);
				showTrendView();
			}
		}
	}

	@Override
	public void onTitleItemClickListener(int position) {
		if (showDatas != null) {
			// Flips the clicked series between 1 and 0, then redraws titles and chart; a second
			// click restores it.
			showDatas[position] = showDatas[position] == 0 ? 1 : 0;
			adapter.notifyDataSetChanged();
			showTrendView();
		}
	}
	

	private Loader<SmwsPeriodBodyStatusDto> loader;
	/**
	 * 载入历史数据
	 */
	private void loadData() {
		// One loader is created and reused for every period; each call builds a query such as
		// ?period=14 and keeps the loading indicator up until success or error dismisses it.
		if (loader == null) {
			loader = new Loader<SmwsPeriodBodyStatusDto>(getBaseActivity()) {
				
				@Override
				public void onSuccess(List<SmwsPeriodBodyStatusDto> beans) {
					super.onSuccess(beans);
					SmwsArchiveBodyStatusFrg.this.dismissLoading();
					SmwsBodyArchiveDataFactory factory = new SmwsBodyArchiveDataFactory(beans);
					setTrendChart(factory.getTrendData());
				}
				@Override
				public void onError(String error) {
					super.onError(error);
					SmwsArchiveBodyStatusFrg.this.dismissLoading();
					SmwsArchiveBodyStatusFrg.this.showToast(error);
				}
			};
		}
		String url = Url.getSmwsHistoryBodyStatusUrl() + "?period=" + period;
		LoadConfig config = LoadConfig.getInstance().setCache(false).setCheckLogin(true);
		showLoading();
		loader.loadAssessByAsync(url, getBaseActivity(), config);
	}

	private class TitleAdapter extends RecyclerView.Adapter<TitleViewNewHolder> {

		@Override
		public int getItemCount() {
			return showDatas.length;
		}

		@Override
		public void onBindViewHolder(TitleViewNewHolder holder, int position) {
			// Colors cycle through seven entries and icons through three, so position 8 gets
			// colors[1] and drawables[2].
			int titleColor = colors[position % colors.length];
			Drawable drawable = drawables[position % drawables.length];
			String[] tempTitles = trendChart.getChartBean().getDataSetTitles();
			String title = tempTitles[position];
			// A null flag array counts as every series shown.
			boolean isChecked = showDatas != null ? (showDatas[position] == 0 ? false : true) : true;
			// Icon size is 20 dp in pixels, for example 40 at density 2.
			holder.setData(titleColor, title, drawable, (int)(density * 20), isChecked);
		}

		@Override
		public TitleViewNewHolder onCreateViewHolder(ViewGroup parent, int position) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chart_grid_title_smws, parent, false);
			TitleViewNewHolder holder = new TitleViewNewHolder(v);
			holder.setOnTitleItemClickListener(SmwsArchiveBodyStatusFrg.this);
			return holder;
		}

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

/*
 * Loads the current user's constitution records from the first day of this month to today and
 * draws them as one line chart. onCreateView returns an empty layout and starts the asynchronous
 * load. LoadSuccess then parses the JSON with Gson and adds the chart, or shows a "no data" toast.
 * Subclasses override title() and valueOf() to chart a different measure through the same path.
 */
package com.lanrefen.healson.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanrefen.healson.bean.BeanTizhiAnalysis;
import com.lanrefen.healson.data.TimeUtil;
import com.lanrefen.healson.db.DBServer;
import com.lanrefen.healson.neth.BodyAnalysis2Loader;

import org.achartengine.ChartFactory;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * 我的体质: 本月体质量曲线
 */
public class FragmentZhiLiang extends Fragment implements BodyAnalysis2Loader.BodyAnalysisLoadListener {
	private LinearLayout layout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Stays empty until LoadSuccess adds the chart, so the screen is blank while loading.
		layout = new LinearLayout(getActivity());
		// The user id comes from the local database through DBServer.getUserUid().
		new BodyAnalysis2Loader(getActivity(), this).loadAssessByAsync(TimeUtil.getNowYearMothToFirstDay(),
				TimeUtil.getNowData(), new DBServer(getActivity()).getUserUid().getId());
		return layout;
	}

	protected String title() {
		return "体质量";
	}

	protected float valueOf(BeanTizhiAnalysis.resuClazz r) {
		return r.body_mass;
	}

	@Override
	public void LoadSuccess(String record) {
		BeanTizhiAnalysis bean = new Gson().fromJson(record, BeanTizhiAnalysis.class);
		// A parse that yields null, no results array or an empty array is handled the same way as
		// a failed load.
		if (bean == null || bean.results == null || bean.results.length == 0) {
			LoadFailed();
			return;
		}
		XYSeries series = new XYSeries(title());
		for (int i = 0; i < bean.results.length; i++) {
			// The x value is the 1-based position of the record, not its date: three records plot
			// at x = 1, 2, 3.
			series.add(i + 1, valueOf(bean.results[i]));
		}
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		dataset.addSeries(series);
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		renderer.addSeriesRenderer(new XYSeriesRenderer());
		renderer.setChartTitle(title());
		// Each successful load appends one more chart view; the chart uses a default series
		// renderer with only its title set.
		layout.addView(ChartFactory.getLineChartView(getActivity(), dataset, renderer));
	}

	@Override
	public void LoadFailed() {
		Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_SHORT).show();
	}
}

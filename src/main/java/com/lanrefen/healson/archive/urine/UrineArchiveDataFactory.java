/*
 * Builds the summary view, a single-series trend chart and the detail adapter from a list of Urine
 * records, all during construction. The list is sorted in place by Urine's natural order, then
 * read back to front for the chart. As a result, chart point 1 comes from the last element after
 * sorting. Values come from getBua, and the statistics table holds three rows for the one series.
 */
package com.lanrefen.healson.archive.urine;

import android.view.View;

import com.lanrefen.healson.archive.rebuild.adapter.DetailArchiveAdapter;
import com.lanrefen.healson.archive.rebuild.adapter.InitArchiveDataView;
import com.lanrefen.healson.archive.rebuild.adapter.TrendChart;
import com.lanrefen.healson.archive.rebuild.adapter.TrendChartBean;
import com.lanrefen.healson.archive.rebuild.data.ArchiveDataFactory;
import com.lanrefen.health.healson.R;

import java.util.Collections;
import java.util.List;

/**
 * 
 * @Description: 尿检档案数据处理
 */
public class UrineArchiveDataFactory extends ArchiveDataFactory {
	private List<Urine> beans;
	private InitArchiveDataView bodyDataArchiveView;
	private TrendChart trendChart;
	private UrineDetailAdapter adapter;

	public UrineArchiveDataFactory(List<Urine> beans) {
		this.beans = beans;
		// Mutates the caller's list, so the adapter built at the end sees the same order.
		Collections.sort(beans);
		prcessDatas();
	}

	@Override
	public View getDataView() {
		return bodyDataArchiveView.getView();
	}

	@Override
	public TrendChart getTrendData() {
		return trendChart;
	}

	@Override
	public DetailArchiveAdapter getDetailData() {
		return adapter;
	}

	private void prcessDatas() {
		double[][] dataSets = new double[1][beans.size()];
		String[] dataSetTitles = new String[] { "血尿酸" };
		String[] xValues = new String[beans.size()];
		double[][] datas = new double[3][dataSetTitles.length];
		for (int i = 0; i < beans.size(); i++) {
			Urine bean = beans.get(beans.size() - 1 - i);
			dataSets[0][i] = bean.getBua();
			xValues[i] = i + 1 + "";
		}
		double[] temp;
		for (int i = 0; i < dataSets.length; i++) {
			// When the helper returns null, the column keeps its zero defaults; this covers the
			// empty list made after a load error.
			temp = getMinAndMaxAndAvg(dataSets[i], true, 0);
			if (null != temp) {
				// The second result goes to row 0 and the first to row 1, the same row order as in
				// the blood-oxygen factory.
				datas[1][i] = getOnePoint(temp[0]);
				datas[0][i] = getOnePoint(temp[1]);
				datas[2][i] = getOnePoint(temp[2]);
			}
		}
		TrendChartBean tcBean = new TrendChartBean();
		tcBean.setChartTitle("血尿酸档案趋势图");
		tcBean.setxTtitle("次数");
		tcBean.setxValues(xValues);
		tcBean.setyTitle("");
		tcBean.setyRange(new double[] { 0, 2000 });
		tcBean.setyLables(11);
		// A one-element array holding the default 0, one entry for the single data set.
		tcBean.setScale(new int[1]);
		tcBean.setShowValue(false);
		tcBean.setMargins(new int[] { 15, 35, 20, 10 });
		tcBean.setDataSets(dataSets);
		tcBean.setDataSetTitles(dataSetTitles);
		if (null == trendChart) {
			trendChart = new TrendChart(tcBean);
		}
		bodyDataArchiveView = new InitArchiveDataView();
		bodyDataArchiveView.init(datas, R.layout.view_archive_data_urine,false);
		adapter = new UrineDetailAdapter(beans);
	}

}

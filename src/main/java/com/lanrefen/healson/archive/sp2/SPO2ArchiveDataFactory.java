/*
 * Turns a list of SPO2 records into the summary view, the trend chart and the detail adapter that
 * the archive screen asks for. Everything is built once in the constructor, so the getters only
 * return prepared objects. Both the chart and the summary carry two series, spo2 and heart_rate.
 */
package com.lanrefen.healson.archive.sp2;

import android.view.View;

import com.lanrefen.healson.archive.rebuild.adapter.DetailArchiveAdapter;
import com.lanrefen.healson.archive.rebuild.adapter.InitArchiveDataView;
import com.lanrefen.healson.archive.rebuild.adapter.TrendChart;
import com.lanrefen.healson.archive.rebuild.adapter.TrendChartBean;
import com.lanrefen.healson.archive.rebuild.data.ArchiveDataFactory;
import com.lanrefen.health.healson.R;

import java.util.Collections;
import java.util.List;

public class SPO2ArchiveDataFactory extends ArchiveDataFactory {
	private List<SPO2> beans;
	private InitArchiveDataView bodyDataArchiveView;
	private TrendChart trendChart;
	private SPO2DetailAdapter adapter;

	public SPO2ArchiveDataFactory(List<SPO2> beans) {
		this.beans = beans;
		// Sorting mutates the caller's list before prcessDatas runs, so the detail adapter
		// receives that same list newest first.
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
		double[][] dataSets = new double[2][beans.size()];
		String[] dataSetTitles = new String[] { "血氧", "脉率" };
		String[] xValues = new String[beans.size()];
		// Three statistic rows by one column per series. A column stays zero when the helper
		// returns null, e.g. for the empty list built after a load error.
		double[][] datas = new double[3][dataSetTitles.length];
		for (int i = 0; i < beans.size(); i++) {
			// Reads from the end so the chart runs oldest first. With a sorted list [C, B, A],
			// point 1 is A, point 2 is B and point 3 is C, while the detail list keeps C on top.
			SPO2 bean = beans.get(beans.size() - 1 - i);
			dataSets[0][i] = bean.getSpo2();
			dataSets[1][i] = bean.getHeart_rate();
			// The int sum runs before the concatenation, so i = 0 gives the label "1".
			xValues[i] = i + 1 + "";
		}
		double[] temp;
		for (int i = 0; i < dataSets.length; i++) {
			temp = getMinAndMaxAndAvg(dataSets[i], true, 0);
			if (null != temp) {
				// The helper's second result fills row 0 and its first fills row 1, so the rows do
				// not follow the returned array's order.
				datas[1][i] = getOnePoint(temp[0]);
				datas[0][i] = getOnePoint(temp[1]);
				datas[2][i] = getOnePoint(temp[2]);
			}
		}
		TrendChartBean tcBean = new TrendChartBean();
		tcBean.setChartTitle("血氧档案趋势图");
		tcBean.setxTtitle("次数");
		tcBean.setxValues(xValues);
		tcBean.setyTitle("");
		tcBean.setyRange(new double[] { 50, 100 });
		tcBean.setyLables(11);
		tcBean.setScale(new int[] { 0, 1 });
		tcBean.setyRightRange(new double[] { 20, 200 });
		tcBean.setShowValue(false);
		tcBean.setMargins(new int[] { 15, 30, 20, 30 });
		tcBean.setDataSets(dataSets);
		tcBean.setDataSetTitles(dataSetTitles);
		if (null == trendChart) {
			trendChart = new TrendChart(tcBean);
		}
		bodyDataArchiveView = new InitArchiveDataView();
		bodyDataArchiveView.init(datas, R.layout.view_archive_data_spo2, true);
		adapter = new SPO2DetailAdapter(beans);
	}

}

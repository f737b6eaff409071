/*
 * Turns a list of daily body-status records into a three-line TrendChart: average heart rate,
 * average breath and apnea count. Each record supplies one x position, labelled with its day of
 * month. A missing value becomes -1. The helpers value and dayLabel are shared with the
 * sleep-quality bar chart.
 */
package com.lanrefen.healson.smws;

import com.lanrefen.healson.archive.rebuild.adapter.TrendChart;
import com.lanrefen.healson.archive.rebuild.adapter.TrendChartBean;
import com.lanrefen.healson.smws.bean.SmwsPeriodBodyStatusDto;

import java.util.List;

/**
 * Line chart of the body status by day (oldest first): average heart rate, average breath and
 * apnea count. A missing value is left out of its line.
 */
public class SmwsBodyArchiveDataFactory {
	private TrendChart trendChart;

	public SmwsBodyArchiveDataFactory(List<SmwsPeriodBodyStatusDto> beans) {
		// A null list is treated as empty, giving a chart with no points.
		int size = beans == null ? 0 : beans.size();
		String[] titles = new String[] { "平均心率", "平均呼吸", "呼吸暂停" };
		// One row per series in title order and one column per day, so row 0 is heart rate, row 1
		// breath and row 2 apnea count.
		double[][] dataSets = new double[titles.length][size];
		String[] xValues = new String[size];
		for (int i = 0; i < size; i++) {
			SmwsPeriodBodyStatusDto bean = beans.get(i);
			dataSets[0][i] = value(bean.getAvgHeartbeat());
			dataSets[1][i] = value(bean.getAvgBreath());
			dataSets[2][i] = value(bean.getApneaNum());
			xValues[i] = dayLabel(bean.getDate());
		}
		TrendChartBean chartBean = new TrendChartBean();
		chartBean.setChartTitle("体征趋势图");
		chartBean.setxTtitle("日期");
		chartBean.setxValues(xValues);
		chartBean.setyTitle("");
		// The y axis runs from 0 to 150 with 11 labels, one every 15.
		chartBean.setyRange(new double[] { 0, 150 });
		chartBean.setyLables(11);
		// A zero scale entry for each of the three series.
		chartBean.setScale(new int[titles.length]);
		chartBean.setShowValue(false);
		chartBean.setMargins(new int[] { 15, 30, 20, 10 });
		chartBean.setDataSets(dataSets);
		chartBean.setDataSetTitles(titles);
		// A minimum just below zero keeps a real 0 within range, while the -1 used for a missing
		// value falls under it.
		chartBean.setMinValue(-0.001);
		chartBean.setLabelsTextSize(12);
		trendChart = new TrendChart(chartBean);
	}

	public TrendChart getTrendData() {
		return trendChart;
	}

	static double value(Integer val) {
		// Null becomes -1, the marker for a missing value; any Integer is widened to double.
		return val == null ? -1 : val;
	}

	/** "yyyy-MM-dd" -> "dd" */
	static String dayLabel(String date) {
		// Takes characters 8 and 9 of a "yyyy-MM-dd" string, which is the day. A null value or one
		// shorter than 10 characters gives "-".
		return date == null || date.length() < 10 ? "-" : date.substring(8, 10);
	}
}

/*
 * Turns a list of daily sleep-quality records into a bar chart with three series: minutes of deep
 * sleep, light sleep and awake time. It reuses the body chart's value and dayLabel helpers, so
 * missing minutes become -1 and labels are days of the month.
 */
package com.lanrefen.healson.smws;

import com.lanrefen.healson.archive.rebuild.adapter.BarChartCreater;
import com.lanrefen.healson.archive.rebuild.adapter.TrendChartBean;
import com.lanrefen.healson.smws.bean.SmwsPeriodSleepQuiltyDto;

import java.util.List;

/**
 * Bar chart of the sleep by day (oldest first): minutes of deep sleep, light sleep and awake.
 */
public class SmwsQualityArchiveDataFactory {
	private BarChartCreater barChartCreater;

	public SmwsQualityArchiveDataFactory(List<SmwsPeriodSleepQuiltyDto> beans) {
		// A null list gives a chart with no bars.
		int size = beans == null ? 0 : beans.size();
		String[] titles = new String[] { "深睡", "浅睡", "清醒" };
		double[][] dataSets = new double[titles.length][size];
		String[] xValues = new String[size];
		for (int i = 0; i < size; i++) {
			SmwsPeriodSleepQuiltyDto bean = beans.get(i);
			// Rows in title order: 0 deep sleep, 1 light sleep, 2 awake.
			dataSets[0][i] = SmwsBodyArchiveDataFactory.value(bean.getDeepSleepTime());
			dataSets[1][i] = SmwsBodyArchiveDataFactory.value(bean.getLowSleepTime());
			dataSets[2][i] = SmwsBodyArchiveDataFactory.value(bean.getAwakeTime());
			xValues[i] = SmwsBodyArchiveDataFactory.dayLabel(bean.getDate());
		}
		TrendChartBean chartBean = new TrendChartBean();
		chartBean.setChartTitle("睡眠质量(分钟)");
		chartBean.setxTtitle("日期");
		chartBean.setxValues(xValues);
		chartBean.setyTitle("");
		// The y axis runs from 0 to 600 minutes with 7 labels, one every 100.
		chartBean.setyRange(new double[] { 0, 600 });
		chartBean.setyLables(7);
		chartBean.setScale(new int[titles.length]);
		chartBean.setShowValue(false);
		// The second margin is 40, wider than the body chart's 30.
		chartBean.setMargins(new int[] { 15, 40, 20, 10 });
		chartBean.setDataSets(dataSets);
		chartBean.setDataSetTitles(titles);
		// As in the body chart, -1 for a missing value sits below this minimum while 0 stays above
		// it.
		chartBean.setMinValue(-0.001);
		chartBean.setLabelsTextSize(12);
		barChartCreater = new BarChartCreater(chartBean);
	}

	public BarChartCreater getBarChartCreater() {
		return barChartCreater;
	}
}

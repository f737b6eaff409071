package com.lanrefen.healson.archive.rebuild.adapter;

import android.content.Context;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;

/**
 * Bar chart of a TrendChartBean, with the same series, scales and colours as TrendChart.
 */
public class BarChartCreater extends TrendChart {

	public BarChartCreater(TrendChartBean chartBean) {
		super(chartBean);
	}

	@Override
	public GraphicalView showChart(Context context) {
		return ChartFactory.getBarChartView(context, getDataset(), getRenderer(context), BarChart.Type.DEFAULT);
	}
}

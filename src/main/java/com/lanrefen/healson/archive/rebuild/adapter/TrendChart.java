/*
 * Builds an AChartEngine line chart from a TrendChartBean. getDataset turns each shown data set
 * into an XYSeries. getRenderer sets the axes and labels and adds one series renderer per shown
 * set. showChart combines the two. setShowDatas must be called before showChart, because both
 * builders read showDatas. BarChartCreater reuses the same dataset and renderer for a bar chart.
 */
package com.lanrefen.healson.archive.rebuild.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Line chart of a TrendChartBean: one series per shown data set, coloured in the order of the
 * title chips (TrendTwoFrg).
 */
public class TrendChart {
	/**
	 * Data set i always gets COLORS[i % 7]. The colour follows the data set index, not the order
	 * of shown sets, so hiding one set leaves the others' colours unchanged.
	 */
	static final int[] COLORS = { Color.parseColor("#0396fa"), Color.parseColor("#b3d465"),
			Color.parseColor("#7ecefd"), Color.parseColor("#ff8872"), Color.rgb(126, 138, 162),
			Color.rgb(245, 154, 71), Color.rgb(178, 145, 214) };

	private TrendChartBean chartBean;
	/** 1 shown / 0 hidden per data set; null = all */
	private int[] showDatas;

	public TrendChart(TrendChartBean chartBean) {
		this.chartBean = chartBean;
	}

	public TrendChartBean getChartBean() {
		return chartBean;
	}

	public void setShowDatas(int[] showDatas) {
		this.showDatas = showDatas;
	}

	public GraphicalView showChart(Context context) {
		return ChartFactory.getLineChartView(context, getDataset(), getRenderer(context));
	}

	boolean isShown(int i) {
		// A non-null showDatas needs at least as many entries as there are data sets, or this
		// throws ArrayIndexOutOfBoundsException.
		return showDatas == null || showDatas[i] != 0;
	}

	/** Points at or below minValue are left out and take no x slot. */
	XYMultipleSeriesDataset getDataset() {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		double[][] sets = chartBean.getDataSets();
		for (int i = 0; i < sets.length; i++) {
			if (!isShown(i)) continue;
			// The scale number picks the y axis the series uses: 0 is the left axis, and 1 is the
			// right axis when a right range exists.
			XYSeries series = new XYSeries(chartBean.getDataSetTitles()[i], getScale(i));
			// x counts only the kept points, so a skipped value shifts later points left. For
			// example, values {5, m, 7}, where m is at or below minValue, plot 5 at x 0 and 7 at x
			// 1.
			int x = 0;
			for (double v : sets[i]) {
				if (v > chartBean.getMinValue()) series.add(x++, v);
			}
			dataset.addSeries(series);
		}
		return dataset;
	}

	int getScale(int i) {
		int[] scale = chartBean.getScale();
		// A missing or too-short scale array puts the series on scale 0.
		return scale == null || i >= scale.length ? 0 : scale[i];
	}

	XYMultipleSeriesRenderer getRenderer(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// The renderer gets a second scale only when a right y range is given.
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer(chartBean.getyRightRange() == null ? 1 : 2);
		renderer.setChartTitle(chartBean.getChartTitle());
		renderer.setXTitle(chartBean.getxTtitle());
		renderer.setYTitle(chartBean.getyTitle());
		renderer.setChartTitleTextSize(14 * density);
		renderer.setAxisTitleTextSize(12 * density);
		renderer.setLabelsTextSize(chartBean.getLabelsTextSize() * density);
		renderer.setLabelsColor(Color.GRAY);
		renderer.setXLabelsColor(Color.GRAY);
		renderer.setApplyBackgroundColor(true);
		renderer.setBackgroundColor(Color.WHITE);
		renderer.setMarginsColor(Color.WHITE);
		int[] m = chartBean.getMargins();
		// AChartEngine takes the margins as top, left, bottom, right. Here they are given in dp
		// and multiplied by density to get pixels, so getMargins must have at least four entries.
		renderer.setMargins(new int[] { (int) (m[0] * density), (int) (m[1] * density), (int) (m[2] * density),
				(int) (m[3] * density) });
		renderer.setShowLegend(false);
		renderer.setShowGrid(true);
		renderer.setZoomEnabled(false);
		renderer.setPanEnabled(false, false);
		renderer.setPointSize(3 * density);
		renderer.setYLabels(chartBean.getyLables() - 1);
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		if (chartBean.getyRange() != null) {
			renderer.setYAxisMin(chartBean.getyRange()[0], 0);
			renderer.setYAxisMax(chartBean.getyRange()[1], 0);
		}
		if (chartBean.getyRightRange() != null) {
			renderer.setYAxisMin(chartBean.getyRightRange()[0], 1);
			renderer.setYAxisMax(chartBean.getyRightRange()[1], 1);
			renderer.setYLabelsColor(1, Color.GRAY);
		}
		renderer.setYLabelsColor(0, Color.GRAY);
		String[] xValues = chartBean.getxValues();
		// setXLabels(0) turns off the numeric x labels, so only the text labels at 0 to n-1 show.
		// The axis runs from -0.5 to n-0.5, which keeps end points half a slot from the edges.
		// With 5 labels it spans -0.5 to 4.5. With none it spans -0.5 to 0.5.
		renderer.setXLabels(0);
		renderer.setXAxisMin(-0.5);
		renderer.setXAxisMax(Math.max(xValues.length, 1) - 0.5);
		for (int i = 0; i < xValues.length; i++) {
			renderer.addXTextLabel(i, xValues[i]);
		}
		// AChartEngine pairs series and renderers by index. Renderers are therefore added with the
		// same isShown filter and in the same order as the series in getDataset, and changing one
		// loop without the other would give series the wrong colours.
		for (int i = 0; i < chartBean.getDataSets().length; i++) {
			if (!isShown(i)) continue;
			XYSeriesRenderer r = new XYSeriesRenderer();
			r.setColor(COLORS[i % COLORS.length]);
			r.setPointStyle(PointStyle.CIRCLE);
			r.setLineWidth(2 * density);
			r.setDisplayChartValues(chartBean.isShowValue());
			r.setChartValuesTextSize(10 * density);
			renderer.addSeriesRenderer(r);
		}
		return renderer;
	}
}

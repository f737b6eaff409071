/*
 * Shows the current user's weight, body mass and body-fat rate for the last seven days as a line
 * chart, with one button per measure. onCreate calls showChart, which reads all three measures
 * from the local DBServer once, turns each into a seven-slot array with getData, and draws the
 * weight chart. Each button click rebuilds the chart from the cached arrays through getDataSet and
 * getRefender. All charts reuse the single series xySeries1, so it must be cleared before each
 * rebuild.
 */
package com.lanrefen.healson;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lanrefen.healson.bean.BodyFatRecordBean;
import com.lanrefen.healson.db.DBServer;
import com.lanrefen.healson.neth.BodyAnalysisLoader;
import com.lanrefen.health.healson.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class BodyInfoActivity extends BaseActivity implements
		View.OnClickListener, BodyAnalysisLoader.BodyAnalysisLoadListener {
	Button btWeight, btBodyMass, btBodyFat;
	LinearLayout chart;
	GraphicalView chartView;// 画板 可以通过这个的到一个view 然后加入到layout中 正式开始画图
	XYMultipleSeriesRenderer mRefender;// 描绘图的坐标图块
	// 这是需要显示的数据源
	XYSeries xySeries1 = new XYSeries("一周均值");
	/**
	 * Holds only xySeries1; replaced with a new dataset on every rebuild.
	 */
	XYMultipleSeriesDataset mDataSet;
	private DBServer db;
	private BodyAnalysisLoader bodyanalyloader;
	// 该活动中使用的三个数组变量是用来获取数据库数据
	double weight[];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_line_chart);
		this.setActivityTitle("体质分析");
		registerBackBtn();

		chart = (LinearLayout) this.findViewById(R.id.chart);
		db = new DBServer(this);
		showChart();
	}

	// body 体质重量
	double body[];
	// fat 脂肪
	double fat[];

	/**
	 * Runs once from onCreate; the arrays filled here are not re-read from the database when the
	 * buttons switch charts.
	 */
	private void showChart() {
		// 获取本地数据

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The query range starts at midnight six days ago and
		// ends now.
		String endtime = sdf.format(new Date(System.currentTimeMillis()));
		// Digits are not pattern letters in SimpleDateFormat, so "00:00:00" is copied as text and
		// the start bound is midnight of the day six days back.
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
		String lastModified = sdf2.format(new Date(
				new Date().getTime() - 1000 * 60 * 60 * 24 * 6));

		// Each query gets the same name and time bounds, so the three arrays cover the same seven
		// days.
		ArrayList<Object[]> FatRate = db.getFatRateByName(
				((HealsonApplication) getApplication()).getUser_2().getName(),
				lastModified, endtime);
		ArrayList<Object[]> BodyMass = db.getBodyMassByName(
				((HealsonApplication) getApplication()).getUser_2().getName(),
				lastModified, endtime);
		ArrayList<Object[]> sweight = db.getWeightByName(
				((HealsonApplication) getApplication()).getUser_2().getName(),
				lastModified, endtime);

		fat = getData(FatRate);
		body = getData(BodyMass);
		weight = getData(sweight);

		btWeight = (Button) this.findViewById(R.id.bt_weight);
		btWeight.setOnClickListener(this);
		btBodyMass = (Button) this.findViewById(R.id.bt_bodymass);
		btBodyMass.setOnClickListener(this);
		btBodyFat = (Button) this.findViewById(R.id.bt_bodyfat);
		btBodyFat.setOnClickListener(this);

		// The first chart is weight; xySeries1 is still empty here, so no clear is needed before
		// this call.
		mDataSet = getDataSet(weight);
		mRefender = getRefender("体重/Kg", 150);
		chartView = ChartFactory.getLineChartView(this, mDataSet, mRefender);
		chart.addView(chartView);

	}

	/**
	 * 把最近七天的记录按日期放入数组 没有记录的日期为0
	 * 
	 * @param al
	 */
	private double[] getData(ArrayList<Object[]> al) {
		// Slot 0 is six days ago and slot 6 is today; a day with no record stays 0.0, so the line
		// drops to zero there.
		double[] data = new double[7];

		for (Object[] obj : al) {
			// Each row is read as value in column 0 and timestamp in column 1; the value must
			// parse as a double or parseDouble throws NumberFormatException.
			String get = obj[0].toString();
			// The first 10 characters of a "yyyy-MM-dd HH:mm:ss" timestamp are the date, which is
			// matched against the seven day strings below.
			String riqi = obj[1].toString().substring(0, 10);

			// The seven day strings are rebuilt for every row from the current time, in steps of
			// 24 hours; 1000*60*60*24*6 is 518,400,000, which fits in an int.
			String one = new SimpleDateFormat("yyyy-MM-dd")
					.format(new Date(new Date().getTime() - 1000 * 60 * 60 * 24
							* 6));
			String two = new SimpleDateFormat("yyyy-MM-dd")
					.format(new Date(new Date().getTime() - 1000 * 60 * 60 * 24
							* 5));
			String three = new SimpleDateFormat("yyyy-MM-dd")
					.format(new Date(new Date().getTime() - 1000 * 60 * 60 * 24
							* 4));
			String four = new SimpleDateFormat("yyyy-MM-dd")
					.format(new Date(new Date().getTime() - 1000 * 60 * 60 * 24
							* 3));
			String five = new SimpleDateFormat("yyyy-MM-dd")
					.format(new Date(new Date().getTime() - 1000 * 60 * 60 * 24
							* 2));
			String six = new SimpleDateFormat("yyyy-MM-dd")
					.format(new Date(new Date().getTime() - 1000 * 60 * 60 * 24
							* 1));
			String seven = new SimpleDateFormat("yyyy-MM-dd").format(new Date(
					new Date().getTime()));

			// If several rows share a date, the later row in the list overwrites the earlier one
			// in that slot.
			if (riqi.equals(one)) {
				data[0] = Double.parseDouble(get);
			} else if (riqi.equals(two)) {
				data[1] = Double.parseDouble(get);
			} else if (riqi.equals(three)) {
				data[2] = Double.parseDouble(get);
			} else if (riqi.equals(four)) {
				data[3] = Double.parseDouble(get);
			} else if (riqi.equals(five)) {
				data[4] = Double.parseDouble(get);
			} else if (riqi.equals(six)) {
				data[5] = Double.parseDouble(get);
			} else if (riqi.equals(seven)) {
				data[6] = Double.parseDouble(get);
			}

		}

		return data;
	}

	/**
	 * 把七天的数据逐个加入到系列中
	 * 
	 * @param newValue
	 * @return
	 */
	private XYMultipleSeriesDataset getDataSet(double[] newValue) {
		XYMultipleSeriesDataset mDataSet = new XYMultipleSeriesDataset();
		// Points go at x = 1..7, matching the text labels placed on the same x values in
		// getRefender.
		xySeries1.add(1, newValue[0]);
		xySeries1.add(2, newValue[1]);
		xySeries1.add(3, newValue[2]);
		xySeries1.add(4, newValue[3]);
		xySeries1.add(5, newValue[4]);
		xySeries1.add(6, newValue[5]);
		xySeries1.add(7, newValue[6]);

		// 把这些点加入到line中
		mDataSet.addSeries(xySeries1);

		return mDataSet;
	}

	// 通过这个函数返回一个描绘对象
	private XYMultipleSeriesRenderer getRefender(String Ytitle, double YMax) {
		XYMultipleSeriesRenderer mRefender = new XYMultipleSeriesRenderer();
		mRefender.setApplyBackgroundColor(true);
		mRefender.setBackgroundColor(Color.argb(100, 255, 231, 224));
		// 坐标轴标题字体的大小
		mRefender.setAxisTitleTextSize(30);
		// 主标题字体大小
		mRefender.setChartTitleTextSize(30);
		// 标签字体大小
		mRefender.setLabelsTextSize(30);
		// 图例的大小
		mRefender.setLegendTextSize(30);

		// 设置边距
		mRefender.setMargins(new int[] { 40, 30, 30, 20 });
		// 最小值
		mRefender.setYAxisMin(0);
		// 最大值
		mRefender.setYAxisMax(YMax);
		// A half-unit margin on each side keeps the points at 1 and 7 off the chart edges.
		mRefender.setXAxisMin(0.5);
		mRefender.setXAxisMax(7.5);
		mRefender.setLabelsColor(0xff85848d);
		// 放大缩小按钮是否显示
		mRefender.setZoomButtonsVisible(false);
		// 是否可用
		mRefender.setZoomEnabled(false);
		// With zoom already disabled, this limit has no visible effect on how the chart responds.
		mRefender.setZoomInLimitX(7);
		mRefender.setPointSize(5);
		mRefender.setXTitle("日期");
		mRefender.setYTitle(Ytitle);
		// 图表边界的颜色
		mRefender.setMarginsColor(Color.WHITE);
		mRefender.setClickEnabled(false);
		mRefender.setChartTitle("体质最近一周变化趋势图");
		mRefender.setXLabelsAlign(Paint.Align.CENTER);
		mRefender.setYLabelsAlign(Paint.Align.LEFT);
		// Allows panning along X only; Y stays fixed at 0..YMax.
		mRefender.setPanEnabled(true, false);

		// Turns off numeric X labels so only the date text labels below appear.
		mRefender.setXLabels(0);

		// substring(5) drops the "yyyy-" prefix; a 10-character "yyyy-MM-dd" string becomes the
		// 5-character "MM-dd".
		mRefender
				.addXTextLabel(
						1,
						new SimpleDateFormat("yyyy-MM-dd").format(
								new Date(new Date().getTime() - 1000 * 60 * 60
										* 24 * 6)).substring(5));
		mRefender
				.addXTextLabel(
						2,
						new SimpleDateFormat("yyyy-MM-dd").format(
								new Date(new Date().getTime() - 1000 * 60 * 60
										* 24 * 5)).substring(5));
		mRefender
				.addXTextLabel(
						3,
						new SimpleDateFormat("yyyy-MM-dd").format(
								new Date(new Date().getTime() - 1000 * 60 * 60
										* 24 * 4)).substring(5));
		mRefender
				.addXTextLabel(
						4,
						new SimpleDateFormat("yyyy-MM-dd").format(
								new Date(new Date().getTime() - 1000 * 60 * 60
										* 24 * 3)).substring(5));
		mRefender
				.addXTextLabel(
						5,
						new SimpleDateFormat("yyyy-MM-dd").format(
								new Date(new Date().getTime() - 1000 * 60 * 60
										* 24 * 2)).substring(5));
		mRefender
				.addXTextLabel(
						6,
						new SimpleDateFormat("yyyy-MM-dd").format(new Date(
								new Date().getTime() - 1000 * 60 * 60 * 24 * 1))
								.substring(5));
		// Slot 7 is labelled with the word for today instead of a date.
		mRefender.addXTextLabel(7, "今天");
		// 显示网格
		mRefender.setShowGrid(true);

		// XYSeriesRenderer类似于每个边界上的点信息等等 第一步：初始化
		XYSeriesRenderer xyRefender1 = new XYSeriesRenderer();
		// 点得形状
		xyRefender1.setPointStyle(PointStyle.CIRCLE);
		// 点的宽度
		xyRefender1.setPointStrokeWidth(5);
		// 该点的颜色
		xyRefender1.setColor(0xfff46c48);
		// 默认为false 就是不显示数字啊
		xyRefender1.setDisplayChartValues(false);
		// 点上数字的字体大小
		xyRefender1.setChartValuesTextSize(30);
		// The later call wins, so point values are drawn above the points.
		xyRefender1.setDisplayChartValues(true);
		// 点上数字距离点的位置之间的距离
		xyRefender1.setChartValuesSpacing(10);
		// 点上数字的字体大小
		xyRefender1.setChartValuesTextSize(30);
		// Exactly one series renderer is added, matching the one series in the dataset; the counts
		// must stay equal.
		mRefender.addSeriesRenderer(xyRefender1);
		return mRefender;

	}

	@Override
	public void onClick(View v) {
		// Each case follows the same order: remove the old view, clear the shared series, rebuild
		// the data and renderer, then add a new chart view.
		switch (v.getId()) {
		case R.id.bt_weight:
			chart.removeAllViews();
			xySeries1.clear();
			mDataSet = getDataSet(weight);
			// Y maxima differ per measure: 150 for weight, 50 for body mass, 40 for fat rate.
			mRefender = getRefender("体重(Kg)", 150);
			chartView = ChartFactory.getLineChartView(this, mDataSet, mRefender);
			chart.addView(chartView);
			chartView.invalidate();

			break;
		case R.id.bt_bodymass:
			chart.removeAllViews();
			// Clearing first keeps the previous measure's seven points out of the new chart.
			xySeries1.clear();
			mDataSet = getDataSet(body);
			mRefender = getRefender("身体质量", 50);
			chartView = ChartFactory.getLineChartView(this, mDataSet, mRefender);
			chart.addView(chartView);
			chartView.invalidate();

			break;
		case R.id.bt_bodyfat:
			chart.removeAllViews();
			xySeries1.clear();
			mDataSet = getDataSet(fat);
			mRefender = getRefender("体脂肪率(%)", 40);
			chartView = ChartFactory.getLineChartView(this, mDataSet, mRefender);
			chart.addView(chartView);
			chartView.invalidate();

			break;
		}
	}

	@Override
	public void LoadSuccess(List<BodyFatRecordBean> beans) {
	}

	@Override
	public void LoadFailed() {

	}

}

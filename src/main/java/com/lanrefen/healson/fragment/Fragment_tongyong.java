/*
 * Downloads the user's blood glucose records for a chosen date range and draws them as a line
 * chart with AChartEngine. Each request goes through XueTangDownLoader with a yyyyMMdd start and
 * end date and the user id from DBServer. The success callback parses the JSON with Gson into
 * beanxuetang and posts message 1 or 2 to mHandler. Message 1 copies each record's glucose into
 * xuetangarray and calls showChart. showChart builds a dataset from that array and a renderer
 * whose x labels depend on beanxuetang, then swaps the new chart view into ll_show_xuetangfenxi.
 * Message 2 only shows a no-data toast.
 */
package com.lanrefen.healson.fragment;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lanrefen.healson.bean.BeanXueTang;
import com.lanrefen.healson.db.DBServer;
import com.lanrefen.healson.neth.XueTangDownLoader;
import com.lanrefen.health.healson.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * 血糖Fragment
 */
public class Fragment_tongyong extends Fragment implements XueTangDownLoader.SubmitCommentListener, View.OnClickListener {

	XYMultipleSeriesDataset mDataSet;// 声明数据集
	XYMultipleSeriesRenderer mRefender;// 声明图表的渲染器
	/**
	 * Shared across calls; each getDataSet call clears it before adding the new points.
	 */
	XYSeries xySeries1 = new XYSeries("一月均值");

	/**
	 * Kept so the next showChart can remove the old chart before adding a new one; it is null
	 * until the first chart is drawn.
	 */
	GraphicalView chartView;// 当前的视图

	private XueTangDownLoader loader;// 网络
	private BeanXueTang beanxuetang;// 血糖的实体类

	private LinearLayout ll_show_xuetangfenxi;// 帅选血糖的按钮 显示曲线图的布局

	private Button btn_yue, btn_ji, btn_year;// 血糖 帅选的按钮
	/**
	 * Filled by message 1 and read by both getDataSet and getRefender; each value's index becomes
	 * that point's x coordinate.
	 */
	private double[] xuetangarray;// 血糖 数组

	/**
	 * handler切换图表
	 * */
	private Handler mHandler = new Handler() {

		// Runs on the Looper of the thread that created the fragment, because the Handler is built
		// without a Looper argument, so the array and chart are built there whatever thread
		// SubmitCommentSuccess was called on.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// 绘图
				if (null != beanxuetang) {// 判断当前的数据对象不为null
					/** 转化数据 */
					if (beanxuetang.results.length > 0) {
						// One entry per record, in the order the server returned them; an empty
						// results array gives an empty array, and the chart is drawn with no
						// points.
						xuetangarray = new double[beanxuetang.results.length];
						for (int i = 0; i < beanxuetang.results.length; i++) {
							xuetangarray[i] = beanxuetang.results[i].glucose;
						}
					} else {
						xuetangarray = new double[0];
					}
					Log.i("wxf", "血糖数组长度 ::" + xuetangarray.length);
					showChart();// 画图
				}
				break;
			case 2:
				// Sent when the JSON failed to parse or parsed to null.
				Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loader = new XueTangDownLoader(getActivity(), this);
		// The window runs from 30 days ago to today. 1000*60*60*24 is 86,400,000 ms, which still
		// fits in an int. Multiplying by 30L switches to long and gives 2,592,000,000 ms, more
		// than an int can hold.
		String end = new SimpleDateFormat("yyyyMMdd").format(new Date());
		String start = new SimpleDateFormat("yyyyMMdd").format(new Date(new Date().getTime()
				- 1000 * 60 * 60 * 24 * 30L));
		// Starts the first load before the view exists; the result is drawn later, through
		// mHandler, into the layout that initView assigns.
		loader.loadSubmitCommentByAsync(start, end, new DBServer(getActivity()).getUserUid().getId());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_xyitem, container, false);
		initView(view);
		return view;
	}
/**
 * 初始化view
 * @param v 父view
 */
	private void initView(View v) {
		/** 初始化视图工作*/
		
		ll_show_xuetangfenxi = (LinearLayout) v
				.findViewById(R.id.ll_show_xuetangfenxi);// 显示曲线图的布局
		btn_yue = (Button) v.findViewById(R.id.btn_xuetang_yue);
		btn_ji = (Button) v.findViewById(R.id.btn_xuetang_ji);
		btn_year = (Button) v.findViewById(R.id.btn_xuetang_year);
		/** 设置监听*/
		btn_yue.setOnClickListener(this);
		btn_ji.setOnClickListener(this);
		btn_year.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_xuetang_yue:// 帅选血糖的 一月的数据
			String endyue = new SimpleDateFormat("yyyyMMdd").format(new Date());
			String startyue = new SimpleDateFormat("yyyyMMdd").format(new Date(new Date().getTime()
					- 1000 * 60 * 60 * 24 * 30L));
			loader.loadSubmitCommentByAsync(startyue, endyue, new DBServer(getActivity()).getUserUid().getId());
			break;
		case R.id.btn_xuetang_ji:// 帅选血糖的 一季度的数据
			String endji = new SimpleDateFormat("yyyyMMdd").format(new Date());
			// A quarter is taken as 90 days: 86,400,000 ms × 30 × 3 = 7,776,000,000 ms back from
			// now.
			String startji = new SimpleDateFormat("yyyyMMdd").format(new Date(new Date().getTime()
					- 1000 * 60 * 60 * 24 * 30L*3));
			loader.loadSubmitCommentByAsync(startji, endji, new DBServer(getActivity()).getUserUid().getId());
			break;
		case R.id.btn_xuetang_year:// 帅选血糖的 一年的数据
			String endyear = new SimpleDateFormat("yyyyMMdd").format(new Date());
			// A year is a fixed 365 days back from now.
			String startyear = new SimpleDateFormat("yyyyMMdd").format(new Date(new Date().getTime()
					- 1000 * 60 * 60 * 24 * 365L));
			loader.loadSubmitCommentByAsync(startyear, endyear, new DBServer(getActivity()).getUserUid().getId());
			break;
		}
	}

	/**
	 * 网络请求成功的监听
	 * */
	@Override
	public void SubmitCommentSuccess(String record) {

		Log.i("wxf", "血糖数据下载成功的接口---------》" + record);
		Message msg = Message.obtain();
		// Parsing happens first, so message 1 is only sent when beanxuetang holds the result of
		// this response.
		boolean flag = analysisBloodData(record);
		if (flag) {
			msg.what = 1;
		} else {
			msg.what = 2;
		}
		mHandler.sendMessage(msg);
	}

	/**
	 * 网络请求失败的监听
	 * */
	@Override
	public void SubmitCommentFailed(String record) {
		// Only logs; no message is posted, so whatever chart was drawn before stays on screen.
		Log.i("wxf", "血糖数据下载失败的接口---------》" + record);
	}

	/**
	 * 分析 血糖返回结果的 json
	 * 
	 * @param result
	 * @return 分析结果的返回值
	 * */
	private boolean analysisBloodData(String result) {
		boolean flag = false;
		try {
			Gson gson = new Gson();
			// Gson returns null for empty input, which gives false. On a syntax error the
			// assignment never happens, so beanxuetang keeps the previous result and false is
			// returned.
			beanxuetang = gson.fromJson(result, BeanXueTang.class);
			if (beanxuetang != null) {
				flag = true;
			} else {
				flag = false;
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 开始画图
	 */
	private void showChart() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String end = sdf.format(new Date(System.currentTimeMillis()));
		String start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date(new Date().getTime() - 1000 * 60 * 60 * 24
						* 6L));// 前一周

		// The dataset is built before the renderer, and both read the xuetangarray that message 1
		// just filled.
		mDataSet = getDataSet(xuetangarray);
		mRefender = getRefender("血糖", 150);
		if (chartView != null) {
			ll_show_xuetangfenxi.removeView(chartView);
		}
		chartView = ChartFactory.getLineChartView(getActivity(), mDataSet,
				mRefender);
		// Each successful load replaces the previous chart view in this layout.
		ll_show_xuetangfenxi.addView(chartView);

	}

	/**
	 * 创建图表的渲染器
	 * 
	 * @return 设置过的渲染器
	 */
	private XYMultipleSeriesRenderer getRefender(String Ytitle, double YMax) {
		XYMultipleSeriesRenderer mRender = new XYMultipleSeriesRenderer();
		mRender.setApplyBackgroundColor(true);
		mRender.setBackgroundColor(Color.argb(100, 255, 231, 224));
		mRender.setAxisTitleTextSize(30);// 轴标题文字的大小 从左到右 右到左
		mRender.setChartTitleTextSize(30);// 图表标题文字的大小
		mRender.setLabelsTextSize(30);// 轴数字的大小
		mRender.setLegendTextSize(30);// 图例文字的大小
		int[] margins = { 40, 30, 30, 20 };// 上左下右留白
		mRender.setMargins(margins);
		mRender.setYAxisMin(0);// 纵坐标的最小值
		mRender.setYAxisMax(YMax);// 纵坐标的最大值
		// With x from 0.5 to 7.5, points at indexes 1 through 7 are visible at once;
		// setPanEnabled(true, false) lets the user drag sideways to the others.
		mRender.setXAxisMin(0.5);// 横坐标的最小值
		mRender.setXAxisMax(7.5);// 横坐标的最大值
		mRender.setLabelsColor(Color.parseColor("#85848D"));// 数字标题颜色
		mRender.setZoomButtonsVisible(false);// 图表放大缩小按钮可见
		mRender.setZoomEnabled(false);// 图表缩放可点击
		mRender.setZoomInLimitX(7);
		mRender.setPointSize(5);// 图表界面点的大小
		mRender.setXTitle("日期");// x轴标题
		mRender.setYTitle(Ytitle);
		mRender.setMarginsColor(Color.WHITE);
		mRender.setClickEnabled(false);// 图表中的点可点击
		mRender.setChartTitle("血糖变化趋势图");// 图表标题
		mRender.setXLabelsAlign(Paint.Align.CENTER);// 横标签居中
		mRender.setYLabelsAlign(Paint.Align.LEFT);// 纵标签居左
		mRender.setPanEnabled(true, false);// 图表可平移
		// Turns off the numeric x labels, so only the date text labels added below appear.
		mRender.setXLabels(0);// 把横轴主要标签的个数设置为0

		// Index i is labelled with the date i days before now. Formatting as yyyy-MM-dd and taking
		// substring(5) drops the year and the dash, leaving MM-dd. Index 0 gets no label because
		// the loop starts at 1.
		for (int i = 1; i < beanxuetang.results.length; i++) {// 横坐标的文字起始是1

			mRender.addXTextLabel(i, new SimpleDateFormat("yyyy-MM-dd")
					.format(new Date(new Date().getTime() - i * 24L * 60L * 60L
							* 1000L)).substring(5));
			if (xuetangarray.length == (i + 1)) {
				mRender.addXTextLabel(i, new SimpleDateFormat("yyyy-MM-dd")
						.format(new Date(new Date().getTime() - i * 24L * 60L
								* 60L * 1000L)).substring(5));
			}
		}

		mRender.setShowGrid(true);// 设置显示网格

		XYSeriesRenderer XYRender = new XYSeriesRenderer();
		XYRender.setPointStyle(PointStyle.CIRCLE);// 点的样式
		XYRender.setPointStrokeWidth(5);// 折线点的宽度
		XYRender.setColor(Color.parseColor("#F46C48"));// 点划线的颜色
		// The later setDisplayChartValues(true) overrides this false, so each point shows its
		// value.
		XYRender.setDisplayChartValues(false);
		XYRender.setChartValuesTextSize(30);// 线上标注的文字大小
		XYRender.setDisplayChartValues(true);// 折点标注文字可见
		XYRender.setChartValuesSpacing(10);// 标注显示时跟点坐标的距离
		XYRender.setChartValuesTextSize(30);
		mRender.addSeriesRenderer(XYRender);// 添加一条

		return mRender;
	}

	/**
	 * 创建数据集
	 * 
	 * @return 数据集
	 */
	private XYMultipleSeriesDataset getDataSet(double[] data) {
		XYMultipleSeriesDataset mDataSet = new XYMultipleSeriesDataset();
		// The series object is shared between calls, so clearing it stops points from an earlier
		// range from staying in the new chart.
		xySeries1.clear();

		for (int i = 0; i < data.length; i++) {
			// x is the array index and y is the glucose value; for example, [5.6, 6.1] gives the
			// points (0, 5.6) and (1, 6.1).
			xySeries1.add(i, data[i]);
		}
		mDataSet.addSeries(xySeries1);
		return mDataSet;
	}


}

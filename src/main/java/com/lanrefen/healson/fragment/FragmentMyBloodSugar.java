/*
 * Draws a user's blood pressure readings for a chosen period as two line charts, one for diastolic
 * and one for systolic values. On view creation and on each of three period buttons, it asks
 * XieYaAnlysisLoader for readings between a start date and today for the user id read from
 * DBServer. The success callback parses the JSON with Gson into beanbloodsugar and posts message 1
 * or 2 to mHandler. Case 1 copies sbp and dbp into two parallel arrays and calls showChart, which
 * builds one dataset and renderer per array and adds both chart views to show_bloodchart.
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
import com.lanrefen.healson.bean.BeanBloodSugar;
import com.lanrefen.healson.bean.UserBean;
import com.lanrefen.healson.db.DBServer;
import com.lanrefen.healson.neth.XieYaAnlysisLoader;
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

public class FragmentMyBloodSugar extends Fragment implements View.OnClickListener,XieYaAnlysisLoader.SubmitCommentListener {
	
		private BeanBloodSugar beanbloodsugar;
		private Button btn_nian,btn_yue,btn_ji;
		private LinearLayout show_bloodchart;
		private XieYaAnlysisLoader xieyaanalysisloader;	//血压实现类
		DBServer db;
		UserBean userbean;
		/**
		 * Diastolic (shuzhangyarray) and systolic (shousuoyarray) values, index-aligned with
		 * beanbloodsugar.results; they start empty and are replaced only when a load returns at
		 * least one result.
		 */
		private double[] shuzhangyarray = new double[0],shousuoyarray = new double[0];
		/**
		 * These series are fields; each getDataSet call clears them before adding points.
		 */
		XYSeries xySeries1 = new XYSeries("一月均值"); 
		XYSeries xySeries2 = new XYSeries("血压均值"); 
		XYMultipleSeriesDataset mDataSet;
		XYMultipleSeriesDataset mDataSet2;
		XYMultipleSeriesRenderer mRefender;
		XYMultipleSeriesRenderer mRefender2;
		GraphicalView chartView,chartView2;
		/**
		 * Built with the no-argument constructor, so it binds to the looper of the thread that
		 * creates the fragment; the loader callback posts here, and views change only inside
		 * handleMessage.
		 */
		private Handler mHandler = new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) {
				switch(msg.what){
				//获取数据成功
				case 1:
					if(beanbloodsugar!=null){
						// An empty results array skips the copy, so the arrays keep the values of
						// the previous successful load (or stay empty) and showChart draws those.
						if(beanbloodsugar.results.length>0){
							shousuoyarray = new double[beanbloodsugar.results.length];
							shuzhangyarray = new double[beanbloodsugar.results.length];
							// Example: results [{sbp 120, dbp 80}, {sbp 130, dbp 85}] gives
							// shousuoyarray {120, 130} and shuzhangyarray {80, 85}.
							for(int i=0;i<beanbloodsugar.results.length;i++){
								shousuoyarray[i] = beanbloodsugar.results[i].sbp;
								shuzhangyarray[i] = beanbloodsugar.results[i].dbp;
							}
						}
						Log.i("wxf", "收缩压数组长度::"+shousuoyarray.length);
						Log.i("wxf", "舒张压数组长度::"+shuzhangyarray.length);
						//show chart
						showChart();
					}
					break;
				//没数据
				case 2:
					// Reached when parsing gave no bean; nothing is drawn, so an area cleared by a
					// button stays empty.
					Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_LONG).show();
					break;
				}
			};
		};
		
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		};
		
		@Override
		public void onPause() {
			super.onPause();
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.fragmentmybloodsugar, null);
			initView(v);
			return v;
		}
		
		private void initView(View v) {
			btn_yue = (Button) v.findViewById(R.id.btn_yue);
			btn_ji = (Button) v.findViewById(R.id.btn_jie);
			btn_nian = (Button) v.findViewById(R.id.btn_nian);
			
			btn_yue.setOnClickListener(this);
			btn_ji.setOnClickListener(this);
			btn_nian.setOnClickListener(this);
			
			show_bloodchart = (LinearLayout) v.findViewById(R.id.show_bloodchart);
			xieyaanalysisloader = new XieYaAnlysisLoader(getActivity(),this);
			db = new DBServer(getActivity());
			// userbean has to be non-null here: its id feeds this log line and every request,
			// including those the buttons send later.
			userbean = db.getUserUid();
			Log.i("wxf", "血压分析uid::"+userbean.getId());
			//一月前
			String startnowyuedata = new SimpleDateFormat("yyyyMMdd").format(new Date()).toString();
			// Both dates use yyyyMMdd; the 24L makes the product long, so 30 days is 2,592,000,000
			// ms, a value that would overflow int arithmetic.
			String startyuestop = new SimpleDateFormat("yyyyMMdd").format(new Date(new Date().getTime()-24L*60*60*1000*30));
			Log.i("wxf", "startnowyuedata:::"+startnowyuedata);
			Log.i("wxf", "startyuestop:::"+startyuestop);
			// The first load covers the same 30-day range that btn_yue requests.
			xieyaanalysisloader.loadSubmitCommentByAsync(startyuestop, startnowyuedata, userbean.getId(), 0);
		}

		@Override
		public void onClick(View v) {
			// Each button clears the chart area first, so the old charts vanish even if the new
			// request fails or returns nothing. It then requests a range ending today: 30 days
			// back for btn_yue, 90 for btn_jie and 365 for btn_nian.
			switch(v.getId()){
			//一月前
			case R.id.btn_yue:
				show_bloodchart.removeAllViews();
				String startnowyuedata = new SimpleDateFormat("yyyyMMdd").format(new Date()).toString();
				String startyuestop = new SimpleDateFormat("yyyyMMdd").format(new Date(new Date().getTime()-24L*60*60*1000*30));
				xieyaanalysisloader.loadSubmitCommentByAsync(startyuestop, startnowyuedata, userbean.getId(), 0);
				break;
			//三月前
			case R.id.btn_jie:
				show_bloodchart.removeAllViews();
				String startnowjiedata = new SimpleDateFormat("yyyyMMdd").format(new Date()).toString();
				String startjiestop = new SimpleDateFormat("yyyyMMdd").format(new Date(new Date().getTime()-24L*60*60*1000*90));
				xieyaanalysisloader.loadSubmitCommentByAsync(startjiestop, startnowjiedata, userbean.getId(), 0);
				break;
			//一年前
			case R.id.btn_nian:
				show_bloodchart.removeAllViews();
				String startnownianodata = new SimpleDateFormat("yyyyMMdd").format(new Date()).toString();
				String startnianstop = new SimpleDateFormat("yyyyMMdd").format(new Date(new Date().getTime()-24L*60*60*1000*365));
				xieyaanalysisloader.loadSubmitCommentByAsync(startnianstop, startnownianodata, userbean.getId(), 0);
				break;
		}
	}

		@Override
		public void SubmitCommentSuccess(String string) {
			Log.i("wxf", "我是按月取的 血压数据  成功::"+string);
			Message msg = Message.obtain();
			// Message.obtain takes a pooled Message; what is 1 when parsing produced a bean and 2
			// otherwise, and the handler acts on that value.
			if(analysisBloodData(string)){
				msg.what = 1;
			}else{
				msg.what = 2;
			}
			mHandler.sendMessage(msg);
		}
		@Override
		public void SubmitCommentFailed(String string) {
			// A failed request only logs; no message is posted, so neither a toast nor a chart
			// appears.
			Log.i("wxf", "我是按月取的 血压数据  失败::"+string);
		}
		
		private boolean analysisBloodData(String string){
			// True only when Gson yields a non-null bean. On JsonSyntaxException beanbloodsugar
			// keeps its previous value, but false is returned, so the handler shows the no-data
			// toast instead of charting it.
			boolean b = false;
			try{
				Gson gson = new Gson();
				beanbloodsugar = gson.fromJson(string, BeanBloodSugar.class);
				if(beanbloodsugar!=null){
					b = true;
				}
			}catch(JsonSyntaxException e){
				e.printStackTrace();
			}
			return b;
		}
		
		//显示图表
		private void showChart() {
			//七天前
			SimpleDateFormat  formatterDayAgo = new  SimpleDateFormat  ( "yyyy-MM-dd HH:mm:ss" );
			String startNow = formatterDayAgo.format(new Date(System.currentTimeMillis()));  //  当前的时间
			SimpleDateFormat  formatterDayStop = new  SimpleDateFormat  ( "yyyy-MM-dd HH:mm:ss" );
			String long14daysago = formatterDayStop.format( new Date( new Date().getTime()- 6 * 24 * 60 * 60 * 1000 ));  //  6天前的时间
			// Diastolic values feed the first chart and systolic the second; the two dataset
			// methods fill different XYSeries fields, so the charts never share points.
			mDataSet = getDataSet(shuzhangyarray);
			mDataSet2 = getDataSet2(shousuoyarray);
			// The Y axes top out at 150 and 200; the titles set next replace the chart title both
			// renderer methods assign.
			mRefender = getRefender("舒张压/mmHg", 150f);
			mRefender2 = getRefender2("收缩压/mmHg", 200f);
			mRefender.setChartTitle("舒张压变化趋势图");
			mRefender2.setChartTitle("收缩压变化趋势图");
			//线性图表
			chartView = ChartFactory.getLineChartView(getActivity(),mDataSet, mRefender);
			chartView2 = ChartFactory.getLineChartView(getActivity(),mDataSet2, mRefender2);
			// The diastolic chart is added before the systolic one, fixing their order in the
			// layout.
			show_bloodchart.addView(chartView);
			show_bloodchart.addView(chartView2);
		}
		
		/**
		 * Matches getRefender except that the Y axis starts at 13 instead of 0. YMax sets the top
		 * of the Y axis.
		 */
		private XYMultipleSeriesRenderer getRefender2(String Ytitle, double YMax) {
			//1.针对单条线进行风格设定
			XYMultipleSeriesRenderer seriesRenderer = new XYMultipleSeriesRenderer();
			seriesRenderer.setApplyBackgroundColor(true);
			seriesRenderer.setBackgroundColor(Color.argb(100, 255, 231, 224));
			seriesRenderer.setAxisTitleTextSize(30); //设置轴标题文字的大小
			seriesRenderer.setChartTitleTextSize(30); //设置图表标题文字的大小
			seriesRenderer.setLabelsTextSize(30);  //设置轴线（刻度）上数字标签字体大小
			seriesRenderer.setLegendTextSize(30);//设置图例文字大小
			seriesRenderer.setMargins(new int[]{40,50,30,20});//设置图表的外边框(上/左/下/右)-增加左外边距，确保Y轴数值不显示一半
			seriesRenderer.setYAxisMin(13);
			seriesRenderer.setYAxisMax(YMax);
			seriesRenderer.setXAxisMin(0.5);
			seriesRenderer.setXAxisMax(7.5);
			seriesRenderer.setLabelsColor(0xff85848d); //设置标签字体颜色 第一个参数是透明度参考16进制
			seriesRenderer.setZoomButtonsVisible(false); //不显示放大缩小按钮
			seriesRenderer.setZoomEnabled(false); //设置不能缩放
			seriesRenderer.setZoomInLimitX(7);
			seriesRenderer.setPointSize(5f); //设置触点的大小
			seriesRenderer.setXTitle("日期"); //底部标题
			seriesRenderer.setYTitle(Ytitle);  //Y标题
			seriesRenderer.setMarginsColor(Color.WHITE);///设置图表的外边框颜色
			seriesRenderer.setClickEnabled(false); //设置是否能在xy轴上拖动／点击
			//设置标题
			seriesRenderer.setChartTitle("体质最近一周变化趋势图");

			//2.设置X轴
			seriesRenderer.setXLabelsAlign(Paint.Align.CENTER); //横向坐标的文字的对齐方向
			seriesRenderer.setYLabelsAlign(Paint.Align.LEFT); //纵向坐标的文字的对齐方向
			//设置滚动
			seriesRenderer.setPanEnabled(true,false); //x，y轴是否可以移动
			seriesRenderer.setXLabels(0); //设置标签数(x轴)
			// Same date labelling as in getRefender, with the count taken from the diastolic
			// array, which has the same length as the systolic one.
			for(int i=1;i<shuzhangyarray.length;i++){
				// substring(5) drops "yyyy-" and keeps "MM-dd"; each label is added at x = i.
				seriesRenderer.addXTextLabel(i, new SimpleDateFormat("yyyy-MM-dd").format(new Date(new Date().getTime() - i*24L*60*60*1000)).substring(5));
				if((beanbloodsugar.results.length)==i+1){
					seriesRenderer.addXTextLabel(i, new SimpleDateFormat("yyyy-MM-dd").format(new Date(new Date().getTime() - i*24L*60*60*1000)).substring(5));
				}
			}
			seriesRenderer.setShowGrid(true);
			XYSeriesRenderer xySeriesRenderer1 = new XYSeriesRenderer();
			//设置图表中曲线本身的样式，包括颜色、点的大小以及线的粗细等
			xySeriesRenderer1.setPointStyle(PointStyle.CIRCLE);
			xySeriesRenderer1.setPointStrokeWidth(5);
			xySeriesRenderer1.setColor(Color.rgb(0,0,0));//曲线的颜色
			xySeriesRenderer1.setDisplayChartValues(false);//是否显示曲线点的数值
			xySeriesRenderer1.setChartValuesTextSize(30);
			xySeriesRenderer1.setDisplayChartValues(true);//设置就可以显示曲线点的数值
			xySeriesRenderer1.setChartValuesSpacing(10);//设置曲线点的数值离线的距离
			xySeriesRenderer1.setChartValuesTextSize(30);//设置显示的数值文字大小
			seriesRenderer.addSeriesRenderer(xySeriesRenderer1);
			return seriesRenderer;
		}

		/**
		 * Renderer for the diastolic chart. The X range 0.5 to 7.5 shows about seven points at a
		 * time, with horizontal panning only and zoom off.
		 */
		private XYMultipleSeriesRenderer getRefender(String Ytitle, double YMax){
			//1.针对单条线进行风格设定
			XYMultipleSeriesRenderer seriesRenderer = new XYMultipleSeriesRenderer();
			seriesRenderer.setApplyBackgroundColor(true);
			seriesRenderer.setBackgroundColor(Color.argb(100, 255, 231, 224));
			seriesRenderer.setAxisTitleTextSize(30); //设置轴标题文字的大小
			seriesRenderer.setChartTitleTextSize(30); //设置图表标题文字的大小
			seriesRenderer.setLabelsTextSize(30);  //设置轴线（刻度）上数字标签字体大小
			seriesRenderer.setLegendTextSize(30);//设置图例文字大小
			seriesRenderer.setMargins(new int[]{40,50,30,20});//设置图表的外边框(上/左/下/右)-增加左外边距，确保Y轴数值不显示一半
			seriesRenderer.setYAxisMin(0);
			seriesRenderer.setYAxisMax(YMax);
			seriesRenderer.setXAxisMin(0.5);
			seriesRenderer.setXAxisMax(7.5);
			seriesRenderer.setLabelsColor(0xff85848d); //设置标签字体颜色 第一个参数是透明度参考16进制
			seriesRenderer.setZoomButtonsVisible(false); //不显示放大缩小按钮
			seriesRenderer.setZoomEnabled(false); //设置不能缩放
			seriesRenderer.setZoomInLimitX(7);
			seriesRenderer.setPointSize(5f); //设置触点的大小
			seriesRenderer.setXTitle("日期"); //底部标题
			seriesRenderer.setYTitle(Ytitle);  //Y标题
			seriesRenderer.setMarginsColor(Color.WHITE);///设置图表的外边框颜色
			seriesRenderer.setClickEnabled(false); //设置是否能在xy轴上拖动／点击
			//设置标题
			seriesRenderer.setChartTitle("体质最近一周变化趋势图");

			//2.设置X轴
			seriesRenderer.setXLabelsAlign(Paint.Align.CENTER); //横向坐标的文字的对齐方向
			seriesRenderer.setYLabelsAlign(Paint.Align.LEFT); //纵向坐标的文字的对齐方向
			//设置滚动
			seriesRenderer.setPanEnabled(true,false); //x，y轴是否可以移动
			// Zero numeric X labels leaves only the text labels added below on the X axis.
			seriesRenderer.setXLabels(0); //设置标签数(x轴)
			// Labels x = i with the date i days before today, from i = 1 to length − 1, so x = 0
			// stays unlabelled. Example: with 3 readings, x = 1 shows yesterday and x = 2 the day
			// before.
			for(int i=1;i<shuzhangyarray.length;i++){
				seriesRenderer.addXTextLabel(i, new SimpleDateFormat("yyyy-MM-dd").format(new Date(new Date().getTime() - i*24L*60*60*1000)).substring(5));
				if((beanbloodsugar.results.length)==i+1){
					seriesRenderer.addXTextLabel(i, new SimpleDateFormat("yyyy-MM-dd").format(new Date(new Date().getTime() - i*24L*60*60*1000)).substring(5));
				}
			}
			seriesRenderer.setShowGrid(true);
			XYSeriesRenderer xySeriesRenderer1 = new XYSeriesRenderer();
			//设置图表中曲线本身的样式，包括颜色、点的大小以及线的粗细等
			xySeriesRenderer1.setPointStyle(PointStyle.CIRCLE);
			xySeriesRenderer1.setPointStrokeWidth(5);
			xySeriesRenderer1.setColor(Color.rgb(0,0,0));//曲线的颜色
			xySeriesRenderer1.setDisplayChartValues(false);//是否显示曲线点的数值
			xySeriesRenderer1.setChartValuesTextSize(30);
			// This later true call wins, so each point shows its value 10 px from the line at text
			// size 30.
			xySeriesRenderer1.setDisplayChartValues(true);//设置就可以显示曲线点的数值
			xySeriesRenderer1.setChartValuesSpacing(10);//设置曲线点的数值离线的距离
			xySeriesRenderer1.setChartValuesTextSize(30);//设置显示的数值文字大小
			seriesRenderer.addSeriesRenderer(xySeriesRenderer1);
			return seriesRenderer;
		}
		
		/**
		 * Adds one point per value at x = its index, after clearing the xySeries2 field.
		 */
		private XYMultipleSeriesDataset getDataSet2(double[] pylist){
			XYMultipleSeriesDataset seriesDataset = new XYMultipleSeriesDataset();
			//假如存在两条曲线，那就再复制以下，再注意先后顺序
			xySeries2.clear();
			for(int i=0;i<pylist.length;i++)
			{
				xySeries2.add(i+0, pylist[i]);
			}
			seriesDataset.addSeries(xySeries2);
			return seriesDataset;
		}
		
		/**
		 * Adds one point per value at x = its index, after clearing the xySeries1 field.
		 */
		private XYMultipleSeriesDataset getDataSet(double[] pylist){
			XYMultipleSeriesDataset seriesDataset = new XYMultipleSeriesDataset();
			//假如存在两条曲线，那就再复制以下，再注意先后顺序
			xySeries1.clear();
			for(int i=0;i<pylist.length;i++)
			{
				xySeries1.add(i+0, pylist[i]);
			}
			seriesDataset.addSeries(xySeries1);
			return seriesDataset;
		}
		
		
}

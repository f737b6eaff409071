/*
 * Shows one member's body records (weight, body mass or body fat rate) as a line chart over a date
 * range kept in GloableValue.starttimeanlysis and stoptimeanlysis as yyyyMMdd strings. onCreate
 * and the three range buttons set that range and start an asynchronous load through one of two
 * loaders, chosen by fid. The JSON arrives in LoadSuccess or LoadAllSuccess, which parse it with
 * Gson into mList. producteData then averages mList per day and compacts the result into the ...3
 * value arrays and matching date arrays, and showChart draws them with AChartEngine into kk_rl.
 * The metric tabs redraw from those stored arrays without reloading.
 */
package com.lanrefen.healson;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lanrefen.healson.bean.BeanTizhiAnalysis;
import com.lanrefen.healson.counter.Logger;
import com.lanrefen.healson.data.GloableValue;
import com.lanrefen.healson.data.TimeUtil;
import com.lanrefen.healson.neth.BodyAnalysis2Loader;
import com.lanrefen.healson.neth.BodyAnalysis3Loader;
import com.lanrefen.healson.widget.CommonLoadDlg;
import com.lanrefen.health.healson.R;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Implements both loader listener interfaces, so this one instance receives results from whichever
 * loader onCreate or onClick used.
 */
public class TiZhiFenXiActivity extends BaseActivity implements View.OnClickListener,
		BodyAnalysis2Loader.BodyAnalysisLoadListener,BodyAnalysis3Loader.BodyAnalysisAllLoadListener {  
	private final String TAG = "SpeedDialActivity";
	private TextView wightText,bodyMass,fatRatio,dateMsg,weekMsg,monthMsg;
	/**
	 * Indexed in id_iv/id_tv order: 0 is the previous-month button (yue), 1 the current-month
	 * button (ji), 2 the next-month button (year). The highlight loops in onClick depend on this
	 * order.
	 */
	private TextView dataTv[] = new TextView[3];
	private ImageView dateIv[] = new ImageView[3];
	private int id_iv[] = new int[]{R.id.yue_iv,R.id.ji_iv,R.id.year_iv};
	private int id_tv[] = new int[]{R.id.yue_tv,R.id.ji_tv,R.id.year_tv};
	/** 底部文字展示 */
	private TextView mBottemTv1,mBottemTv2;
	/** 状态统计加载框  */
	private CommonLoadDlg mLoadDlg;

	/**
	 * The chart view on screen and the dataset and renderer it was built from; showChart replaces
	 * all three on each call.
	 */
	GraphicalView chartView;
	XYMultipleSeriesRenderer mRefender;
	XYMultipleSeriesDataset mDataSet;
	private int 	uid;
	private int     fid;
	private Context mContext;
	private LinearLayout kk_rl;
	/**
	 * One map per parsed record, with keys check_date (yyyyMMdd), zhiliang, zhongliang and
	 * zhifanglv as strings; rebuilt by each success callback and read by producteData.
	 */
	private List<Map<String,String>> mList = new ArrayList<Map<String,String>>();
    /**
     * Last parsed response, overwritten by each success callback.
     */
    BeanTizhiAnalysis beantizhi;
    private int nowday;
    private String nowyearmothfirstday,nowdata;
    private String starttime,stoptime;
    /**
     * Raw per-record values with one slot per result; onClick reads bodyZhiliang and bodyZhifanglv
     * only in its null/length tests, to choose between an empty chart and real data.
     */
    private double[] bodyZhifanglv,bodyZhiliang,bodyZhongliang;
    /**
     * Per-day averages with one slot per day of the range, left at 0 where a day has no positive
     * average.
     */
    private double[] bodyZhifanglv2,bodyZhiliang2,bodyZhongliang2;
    /**
     * The per-day averages with zero days removed, in day order; index k pairs with index k of the
     * matching date array.
     */
    private double[] bodyZhifanglv3,bodyZhiliang3,bodyZhongliang3;
    private BodyAnalysis2Loader bodyanlysisloader;
    private BodyAnalysis3Loader bodyanlysis3loader;
    /**
     * yyyyMMdd dates of the kept days for weight, mass and fat rate; each has the same length as
     * its matching ...3 value array.
     */
    private String[] date1zhongliang,date2zhiliang,date3zhifanglv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wodetizhifx);
		setActivityTitle("体质档案");
		registerBackBtn();
		initView();
		mContext = this;
		uid = getIntent().getIntExtra("uid", -1);
		fid = getIntent().getIntExtra("fid", -2);
		Logger.getInstance().e(null, "Body ::"+uid);
		Logger.getInstance().e(null, "Body ::"+fid);
		
		nowyearmothfirstday =TimeUtil.getNowYearMothToFirstDay();
		nowdata = TimeUtil.getNowData();		
		nowday = TimeUtil.getDay();
		int tempmonth = TimeUtil.getMoth();
		// Builds the current-month range with stop at today. For months 10 to 12 the start comes
		// from TimeUtil.getNowYearMothToFirstDay, and the stop is year, month and zero-padded day,
		// e.g. month 11, day 5 gives Y1105. For months 1 to 9 both ends get a literal "0" before
		// the month.
		if(tempmonth>9){
			GloableValue.starttimeanlysis = nowyearmothfirstday;
			GloableValue.stoptimeanlysis =""+TimeUtil.getYear()+tempmonth+(nowday < 10 ? "0" : "") + nowday;
		}else{
			GloableValue.starttimeanlysis =""+TimeUtil.getYear()+"0"+TimeUtil.getMoth()+"01";
			// Both branches give the same zero-padded day, e.g. month 3, day 7 gives Y0307.
			if(nowday<10){
				GloableValue.stoptimeanlysis =""+TimeUtil.getYear()+"0"+tempmonth+"0"+nowday;
			}else{
				GloableValue.stoptimeanlysis =""+TimeUtil.getYear()+"0"+tempmonth+(nowday < 10 ? "0" : "") + nowday;
			}
		}
		Log.i("wxf","体质分析uid：：:"+ uid);
		Log.i("wxf","体质分析fid：：:"+fid);
		// Both loaders are created with this activity as listener, although each request uses just
		// one of them, chosen by fid.
		bodyanlysisloader = new BodyAnalysis2Loader(mContext,
				this);
		bodyanlysis3loader =new BodyAnalysis3Loader(mContext,
				this);
		// Loading needs uid of at least 0 and fid of at least -1, so the intent defaults of -1 and
		// -2 stop here and leave the screen without a chart.
		if (!(uid > -1 && fid > -2)) {
			return;
		}
		// fid 0 loads by uid alone through BodyAnalysis2Loader; any other fid passes uid and fid
		// to BodyAnalysis3Loader. The dialog shown here is closed by whichever success or failure
		// callback runs.
		if (fid == 0) {
			showLoading();
			bodyanlysisloader.loadAssessByAsync(GloableValue.starttimeanlysis,
					GloableValue.stoptimeanlysis, uid);
		} else {
			showLoading();
			bodyanlysis3loader.loadAssessByAsync(GloableValue.starttimeanlysis,
					GloableValue.stoptimeanlysis, uid,fid);

		}
		
	}
	
	/**
	 * Turns mList into chart arrays for dataleng days from the range start: averages each day's
	 * records, drops days with no positive average and draws the weight chart. It must run after
	 * mList is filled, and the mass and fat tabs later reuse the arrays it leaves.
	 */
	private void producteData(int dataleng,List<Map<String,String>> mlist){
		bodyZhongliang2  = new double[dataleng];
		bodyZhiliang2 = new double[dataleng];
		bodyZhifanglv2 = new double[dataleng];
		// 1按天循环，每一天从列表中读取当天的数据
		int count = 0;
		// Per-day accumulators, reset at the bottom of each outer pass so one day's records do not
		// leak into the next.
		double zhifanglvtemp = 0, zhongliangtemp = 0, zhiliangtemp = 0;
		String datetemp = null;
		List<String> listdatezhongliang = new ArrayList<String>();
		List<String> listdatezhiliang = new ArrayList<String>();
		List<String> listdatezhifanglv = new ArrayList<String>();
		/** 按天填充体重，质量和脂肪率数组 */
		for (int i = 0; i < dataleng; i++) {

			// 获取每一天的年月日
			int yyr = Integer.parseInt(GloableValue.starttimeanlysis) + i;
			// 2每次循环进到内层循环体判断相同日期并将监测次数+1
			for (int j = 0; j < mlist.size(); j++) {
				// Day i comes from integer addition on the yyyyMMdd start, so it steps through one
				// month: start Y0301 with i = 6 gives Y0307. A sum past the month's last day
				// matches no real check_date, and that slot stays 0. Every mList entry has
				// check_date, because the callbacks add a map only after its date parses.
				if (Integer.parseInt(mlist.get(j).get("check_date")) == yyr) {
					count++;
					zhifanglvtemp = zhifanglvtemp
							+ Double.parseDouble(mlist.get(j).get("zhifanglv"));
					zhongliangtemp = zhongliangtemp
							+ Double.parseDouble(mlist.get(j).get("zhongliang"));
					zhiliangtemp = zhiliangtemp
							+ Double.parseDouble(mlist.get(j).get("zhiliang"));
					datetemp = mlist.get(j).get("check_date");

				}
			}
			// 3内层循环结束后count就是当天的监测次数，为0时当天数据置0，否则取平均值
			if (count == 0) {
				bodyZhongliang2[i] = 0.0;
				bodyZhiliang2[i] = 0.0;
				bodyZhifanglv2[i] = 0.0;

			} else {
				 // Average rounded to two decimals: readings 60.0 and 61.25 sum to 121.25, /2 =
				 // 60.625, ×100 = 6062.5, Math.round gives 6063, and the cast to double before
				 // /100 keeps the fraction, giving 60.63.
				 double tempzhongliang = (double)(Math.round(zhongliangtemp/count*100))/100;
				 double tempzhiliang = (double)(Math.round(zhiliangtemp/count*100))/100;
				 double tempzhifanglv = (double)(Math.round(zhifanglvtemp/count*100))/100;
				 // A value and its date are recorded under the same positive test, so each
				 // metric's date list stays in step with its kept values even when one metric is 0
				 // on a day the others are not.
				 if (tempzhongliang>0) {
					 bodyZhongliang2[i] = tempzhongliang;
					 listdatezhongliang.add(datetemp);
				}
				 if(tempzhiliang>0){
					 bodyZhiliang2[i] = tempzhiliang;
					 listdatezhiliang.add(datetemp);
				 }
				 if(tempzhifanglv>0){
					 bodyZhifanglv2[i] = tempzhifanglv;
					 listdatezhifanglv.add(datetemp);
				 }
				
			}
			Log.i("wxf", "count ::" + count + ":zhifanglvtemp:" + zhifanglvtemp
					+ ":zhongliangtemp:" + zhongliangtemp + ":zhiliangtemp:"
					+ zhiliangtemp);
	
			count = 0;
			zhifanglvtemp = 0;
			zhongliangtemp = 0;
			zhiliangtemp = 0;
			datetemp = null;
		}

		/** 把00.00的种类全部去掉 */
		List<String> listbodyzhongliang = new ArrayList<String>();
		List<String> listbodyzhiliang = new ArrayList<String>();
		List<String> listbodyzhifanglv = new ArrayList<String>();

		// Drops zero slots. Slots are set only to positive values, so this keeps exactly the days
		// that received a date above, in the same day order.
		for (int i = 0; i < bodyZhifanglv2.length; i++) {
			if (bodyZhifanglv2[i] != 0) {
				listbodyzhifanglv.add("" + bodyZhifanglv2[i]);
			}
		}
		for (int i = 0; i < bodyZhiliang2.length; i++) {
			if (bodyZhiliang2[i] != 0) {
				listbodyzhiliang.add("" + bodyZhiliang2[i]);
			}
		}
		for (int i = 0; i < bodyZhongliang2.length; i++) {
			if (bodyZhongliang2[i] != 0) {
				listbodyzhongliang.add("" + bodyZhongliang2[i]);
			}
		}
		// Sizes come from the compacted lists, so a range with no positive readings yields
		// zero-length arrays and an empty chart.
		bodyZhifanglv3 = new double[listbodyzhifanglv.size()];
		bodyZhongliang3 = new double[listbodyzhongliang.size()];
		bodyZhiliang3 = new double[listbodyzhiliang.size()];
		date1zhongliang = new String[listdatezhongliang.size()];
		date2zhiliang = new String[listdatezhiliang.size()];
		date3zhifanglv = new String[listdatezhifanglv.size()];
				for(int i =0;i<listdatezhongliang.size();i++){
					date1zhongliang[i]=listdatezhongliang.get(i);
				}
				for(int i =0;i<listdatezhiliang.size();i++){
					date2zhiliang[i]=listdatezhiliang.get(i);
				}
				for(int i =0;i<listdatezhifanglv.size();i++){
					date3zhifanglv[i]=listdatezhifanglv.get(i);
				}
		Log.i("wxf","aaaabodyZhongliang3::"+bodyZhongliang3.length					+ ":bodyZhongliang2:" + bodyZhongliang2.length					+ ":listbodyzhongliang:" + listbodyzhongliang.size());
		// Values round-trip through their string form; Double.toString followed by parseDouble
		// gives back the same double.
		for (int i = 0; i < listbodyzhongliang.size(); i++) {
			bodyZhongliang3[i] = Double.parseDouble(listbodyzhongliang.get(i));
		}
		for (int i = 0; i < listbodyzhiliang.size(); i++) {
			bodyZhiliang3[i] = Double.parseDouble(listbodyzhiliang.get(i));
		}
		for (int i = 0; i < listbodyzhifanglv.size(); i++) {
			bodyZhifanglv3[i] = Double.parseDouble(listbodyzhifanglv.get(i));
		}
		// The dialog is dismissed here too; dimissLoading does nothing once it is gone. A finished
		// load draws the weight chart whichever metric tab is highlighted.
		dimissLoading();
		showChart("身体重量", bodyZhongliang3, "重量/kg", 200,
				"日期", "身体重量变化趋势图", GloableValue.starttimeanlysis,
				GloableValue.stoptimeanlysis, dataleng,date1zhongliang);
	}
	/**
	 * Looks up the views and routes their clicks to onClick; it must run after setContentView and
	 * before any field is used, as onCreate does.
	 */
	private void initView() {
		wightText = (TextView) findViewById(R.id.tizhifenxi_tv1);
		bodyMass = (TextView) findViewById(R.id.tizhifenxi_tv2);
		fatRatio = (TextView) findViewById(R.id.tizhifenxi_tv3);
		dateMsg = (TextView) findViewById(R.id.date_msg);
		weekMsg = (TextView) findViewById(R.id.week_msg);
		monthMsg = (TextView) findViewById(R.id.month_msg);
		kk_rl = (LinearLayout) findViewById(R.id.kk_rl);
		wightText.setOnClickListener(this);
		bodyMass.setOnClickListener(this);
		fatRatio.setOnClickListener(this);
		dateMsg.setOnClickListener(this);
		weekMsg.setOnClickListener(this);
		monthMsg.setOnClickListener(this);
		// Only the images receive clicks; the labels in dataTv are just recoloured with them.
		for(int i=0;i<dateIv.length;i++){
			dateIv[i] = (ImageView) findViewById(id_iv[i]);
			dataTv[i] = (TextView) findViewById(id_tv[i]);
			dateIv[i].setOnClickListener(this);
		}
		mBottemTv1 = (TextView) findViewById(R.id.xuetang_textview1);
		mBottemTv2 = (TextView) findViewById(R.id.xuetang_textview2);
		mBottemTv1.setOnClickListener(this);
		mBottemTv2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Metric tabs redraw from stored arrays, range buttons rewrite the shared range and start
		// a new load, and the remaining cases restyle views.
		switch (v.getId()) {
		case R.id.tizhifenxi_tv1:
			wightText.setBackgroundResource(R.drawable.tizhi_left_check);
			wightText.setTextColor(Color.WHITE);
			bodyMass.setBackgroundResource(R.drawable.tizhi_mid_no_check);
			bodyMass.setTextColor(Color.BLUE);
			fatRatio.setBackgroundResource(R.drawable.tizhi_right_no_check);
			fatRatio.setTextColor(Color.BLUE);
			showChart("身体重量", bodyZhongliang3, "重量/kg", 200,
					"日期", "身体重量变化趋势图", GloableValue.starttimeanlysis,
					GloableValue.stoptimeanlysis, nowday,date1zhongliang);
			break;
		case R.id.tizhifenxi_tv2:
			wightText.setBackgroundResource(R.drawable.tizhi_left_no_check);
			wightText.setTextColor(Color.BLUE);
			bodyMass.setBackgroundResource(R.drawable.tizhi_mid_check);
			bodyMass.setTextColor(Color.WHITE);
			fatRatio.setBackgroundResource(R.drawable.tizhi_right_no_check);
			fatRatio.setTextColor(Color.BLUE);
			
			// bodyZhiliang is null until the first load with results and has length 0 after an
			// empty LoadAllSuccess. Both cases draw an empty mass chart on a 0–50 scale and show a
			// toast; otherwise bodyZhiliang3 is drawn with date2zhiliang.
			if (bodyZhiliang == null || bodyZhiliang.length <= 0) {	
				if(bodyZhiliang != null && bodyZhiliang.length == 0){
					showChart("身体质量", new double[]{}, "质量", 50, "日期",
							"身体质量变化趋势图", GloableValue.starttimeanlysis,
							GloableValue.stoptimeanlysis, nowday,new String[]{});
					Toast.makeText(getApplicationContext(),"没有更多数据", Toast.LENGTH_SHORT).show();
				}else{
					showChart("身体质量", new double[]{}, "质量", 50, "日期",
							"身体质量变化趋势图", GloableValue.starttimeanlysis,
							GloableValue.stoptimeanlysis, nowday,new String[]{});
					Toast.makeText(getApplicationContext(),"没有更多数据", Toast.LENGTH_SHORT).show();
				}
			} else {
				showChart("身体质量", bodyZhiliang3, "质量", 50, "日期",
						"身体质量变化趋势图", GloableValue.starttimeanlysis,
						GloableValue.stoptimeanlysis, nowday,date2zhiliang);
			}
			break;
		case R.id.tizhifenxi_tv3:
			wightText.setBackgroundResource(R.drawable.tizhi_left_no_check);
			wightText.setTextColor(Color.BLUE);
			bodyMass.setBackgroundResource(R.drawable.tizhi_mid_no_check);
			bodyMass.setTextColor(Color.BLUE);
			fatRatio.setBackgroundResource(R.drawable.tizhi_right_check);
			fatRatio.setTextColor(Color.WHITE);
			
			// Testing bodyZhiliang for null before reading bodyZhifanglv.length is enough, because
			// each load callback assigns both arrays together.
			if (bodyZhiliang == null || bodyZhifanglv.length <= 0) {	
				if(bodyZhiliang != null && bodyZhifanglv.length == 0){
					showChart("脂肪率", new double[]{}, "脂肪率", 50, "日期",
							"身体脂肪率变化趋势图", GloableValue.starttimeanlysis,
							GloableValue.stoptimeanlysis, nowday,new String[]{});
					Toast.makeText(getApplicationContext(),"没有更多数据", Toast.LENGTH_SHORT).show();
				}else{
					showChart("脂肪率", new double[]{}, "脂肪率", 50, "日期",
							"身体脂肪率变化趋势图", GloableValue.starttimeanlysis,
							GloableValue.stoptimeanlysis, nowday,new String[]{});
					Toast.makeText(getApplicationContext(),"没有更多数据", Toast.LENGTH_SHORT).show();
				}
			} else {
				showChart("脂肪率", bodyZhifanglv3, "脂肪率", 50, "日期",
						"身体脂肪率变化趋势图", GloableValue.starttimeanlysis,
						GloableValue.stoptimeanlysis, nowday,date3zhifanglv);
			}
			break;
		// Steps the range forward one month from the range on screen, stopping at the current
		// month.
		case R.id.year_iv:
			for(int i=0;i<3;i++){
				if(i==2){
					dateIv[i].setImageResource(R.drawable.dangan_selecte);
					dataTv[i].setTextColor(Color.WHITE);
				}else{
					dateIv[i].setImageResource(R.drawable.dangan_no_celected);
					dataTv[i].setTextColor(Color.BLUE);
				}
			}
			nowyearmothfirstday =TimeUtil.getNowYearMothToFirstDay();//得到本月1号
			nowdata = TimeUtil.getNowData();//得到当前现在的时间
			// Compares the yyyyMMdd strings as integers. A range starting before this month's
			// first day moves forward; otherwise a toast is shown and nothing loads.
			if(Integer.parseInt(nowyearmothfirstday)>Integer.parseInt(GloableValue.starttimeanlysis)){
				try {
					 SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMdd");
					 SimpleDateFormat sdf2=new SimpleDateFormat("MM");
					 SimpleDateFormat sdf3=new SimpleDateFormat("yyyy");
					 Date data = sdf.parse(GloableValue.starttimeanlysis);
					 String tempMoth = sdf2.format(data);
					 String tempYear = sdf3.format(data);
					
					if(Integer.parseInt(tempYear)==TimeUtil.getYear()){
						 if(Integer.parseInt(tempMoth)==TimeUtil.getMoth()){
								GloableValue.starttimeanlysis = nowyearmothfirstday;
								GloableValue.stoptimeanlysis =""+TimeUtil.getYear()+tempMoth+(nowday < 10 ? "0" : "") + nowday;
						 }else if(Integer.parseInt(tempMoth) < TimeUtil.getMoth()){
							// Next month in the same year: the start is its day 01 with the month
							// padded by %02d (month 3 gives "04"). The value from
							// TimeUtil.getDayByYearAndMonth becomes the stop day and also nowday,
							// so producteData covers that many days.
							GloableValue.starttimeanlysis = ""+TimeUtil.getYear()+String.format("%02d", Integer.parseInt(tempMoth)+1)+"01";							
							 int day =TimeUtil.getDayByYearAndMonth(TimeUtil.getYear(), Integer.parseInt(tempMoth)+1);
							 nowday = day;
					         GloableValue.stoptimeanlysis = ""+TimeUtil.getYear()+String.format("%02d", Integer.parseInt(tempMoth)+1)+day;
						 }
					}else{
						  if(Integer.parseInt(tempYear) < TimeUtil.getYear()){
							
							    // A December start in an earlier year rolls to January of the next
							    // year with a fixed 0101–0131 range. In both earlier-year cases
							    // nowday keeps its previous value, which sets how many days
							    // producteData covers.
							    if(Integer.parseInt(tempMoth) == 12){
							    	GloableValue.starttimeanlysis = (Integer.parseInt(tempYear)+1)+"0101";
							    	GloableValue.stoptimeanlysis = (Integer.parseInt(tempYear)+1)+"0131";
							    }else if(Integer.parseInt(tempMoth) < 12){
							    	GloableValue.starttimeanlysis = ""+Integer.parseInt(tempYear)+String.format("%02d", Integer.parseInt(tempMoth)+1)+"01";
							    	 int day =TimeUtil.getDayByYearAndMonth(Integer.parseInt(tempYear), Integer.parseInt(tempMoth)+1);
							    	 GloableValue.stoptimeanlysis = ""+Integer.parseInt(tempYear)+String.format("%02d", Integer.parseInt(tempMoth)+1)+day;
							    }
						   }
				       }
					    Log.i("wxf","月：："+ tempMoth);
					    Log.i("wxf","年：："+ tempYear);
					    
				} catch (ParseException e) {
					e.printStackTrace();
				}
				if (!(uid > -1 && fid > -2)) {
					return;
				}
				if (fid == 0) {
					showLoading();
					bodyanlysisloader.loadAssessByAsync(GloableValue.starttimeanlysis,
							GloableValue.stoptimeanlysis, uid);
				} else {
					showLoading();
					bodyanlysis3loader.loadAssessByAsync(GloableValue.starttimeanlysis,
							GloableValue.stoptimeanlysis, uid,fid);
				}
			}else{
				showToast("已是当前月");
			}
			break;
		// Resets to the current month up to today, the same range onCreate builds, and refreshes
		// nowday to today so producteData covers day 01 through today.
		case R.id.ji_iv:
			for(int i=0;i<3;i++){
				if(i==1){
					dateIv[i].setImageResource(R.drawable.dangan_selecte);
					dataTv[i].setTextColor(Color.WHITE);
				}else{
					dateIv[i].setImageResource(R.drawable.dangan_no_celected);
					dataTv[i].setTextColor(Color.BLUE);
				}
			}
			nowyearmothfirstday =TimeUtil.getNowYearMothToFirstDay();//得到本月1号
			nowdata = TimeUtil.getNowData();//得到当前现在的时间
			nowday = TimeUtil.getDay();
			
			int tempmonth = TimeUtil.getMoth();
			if(tempmonth>9){
			GloableValue.starttimeanlysis = nowyearmothfirstday;
			GloableValue.stoptimeanlysis =""+TimeUtil.getYear()+tempmonth+(nowday < 10 ? "0" : "") + nowday;
			}else{
				GloableValue.starttimeanlysis =""+TimeUtil.getYear()+"0"+TimeUtil.getMoth()+"01";
				GloableValue.stoptimeanlysis =""+TimeUtil.getYear()+"0"+tempmonth+(nowday < 10 ? "0" : "") + nowday;
			}
			Log.i("wxf","得到本年本月1号：： ::"+nowyearmothfirstday);
			Log.i("wxf","当月现在日期：： ::"+nowday);
			Log.i("wxf","本月starttime：： ::"+GloableValue.starttimeanlysis);
			Log.i("wxf","stoptime：： ::"+GloableValue.stoptimeanlysis);
			if (uid > -1 && fid > -2) {
				if (fid == 0) {
					showLoading();
					bodyanlysisloader.loadAssessByAsync(GloableValue.starttimeanlysis,
							GloableValue.stoptimeanlysis, uid);
				} else {
					showLoading();
					bodyanlysis3loader.loadAssessByAsync(GloableValue.starttimeanlysis,
							GloableValue.stoptimeanlysis, uid,fid);
				}
			}
			Log.i("wxf","本月几号：： ::"+nowday);
			break;
		case R.id.yue_iv:
			for(int i=0;i<3;i++){
				if(i==0){
					dateIv[i].setImageResource(R.drawable.dangan_selecte);
					dataTv[i].setTextColor(Color.WHITE);
				}else{
					dateIv[i].setImageResource(R.drawable.dangan_no_celected);
					dataTv[i].setTextColor(Color.BLUE);
				}
			}
			// Targets the month before today's month, taken from the clock rather than from the
			// range on screen, so repeated taps reload the same month. nowday takes the value
			// TimeUtil.getDayByYearAndMonth gives for that month.
			int tempyear = TimeUtil.getYear();
			nowday = TimeUtil.getDayByYearAndMonth(TimeUtil.getYear(), TimeUtil.getMoth()-1);
			int tempmoth = TimeUtil.getMoth();
			// Months 11 and 12 step back to 10 and 11, which need no padding. January wraps to
			// December of the previous year. Months 2–10 step back to 1–9 with a "0" prefix, e.g.
			// month 10 gives start Y0901.
			if(tempmoth>10){
				tempmoth = tempmoth-1;
				GloableValue.starttimeanlysis =""+tempyear+tempmoth+"01";
			}else{
				if(tempmoth == 1){
					tempyear = tempyear-1;
					tempmoth = 12;
					GloableValue.starttimeanlysis =""+tempyear+tempmoth+"01";
				}else{
					tempmoth = tempmoth-1;
					GloableValue.starttimeanlysis =""+tempyear+"0"+tempmoth+"01";
				}
			}
			// The stop pads the month the same way, and the day when it is below 10.
			if(tempmoth>9){
				GloableValue.stoptimeanlysis =""+tempyear+tempmoth+(nowday < 10 ? "0" : "") + nowday;
			}else{
				GloableValue.stoptimeanlysis =""+tempyear+"0"+tempmoth+(nowday < 10 ? "0" : "") + nowday;
			}
							
			Log.i("wxf","得到上月1号：： ::"+nowyearmothfirstday);
			Log.i("wxf","上月日期：： ::"+nowday);
			Log.i("wxf","上月starttime：： ::"+GloableValue.starttimeanlysis);
			Log.i("wxf","上月stoptime：： ::"+GloableValue.stoptimeanlysis);
			Log.i("wxf","上月当月几号：： ::"+nowday);
			Log.i("wxf","tempyear：： ::"+tempyear);
			if (!(uid > -1 && fid > -2)) {
				return;
			}
			if (fid == 0) {
				showLoading();
				bodyanlysisloader.loadAssessByAsync(GloableValue.starttimeanlysis,
						GloableValue.stoptimeanlysis, uid);
			} else {
				showLoading();
				bodyanlysis3loader.loadAssessByAsync(GloableValue.starttimeanlysis,
						GloableValue.stoptimeanlysis, uid,fid);
			}
			break;
		case R.id.xuetang_textview1:
			mBottemTv1.setBackgroundResource(R.drawable.xuetang_bg_yes);
			mBottemTv2.setBackgroundResource(R.drawable.xuetang_bg_no);
			break;
		case R.id.xuetang_textview2:
			mBottemTv1.setBackgroundResource(R.drawable.xuetang_bg_no);
			mBottemTv2.setBackgroundResource(R.drawable.xuetang_bg_yes);
			// This second bottom tab also opens HealNewsActivity; the first one just restyles.
			Intent i = new Intent(TiZhiFenXiActivity.this, HealNewsActivity.class);
			startActivity(i);
			break;
		// These three cases change colours alone and leave the chart and range as they are.
		case R.id.date_msg:
			dateMsg.setBackgroundColor(Color.RED);
			weekMsg.setBackgroundColor(Color.WHITE);
			monthMsg.setBackgroundColor(Color.WHITE);
			dateMsg.setTextColor(Color.WHITE);
			monthMsg.setTextColor(Color.RED);
			weekMsg.setTextColor(Color.RED);
			break;
		case R.id.week_msg:
			dateMsg.setBackgroundColor(Color.WHITE);
			weekMsg.setBackgroundColor(Color.RED);
			monthMsg.setBackgroundColor(Color.WHITE);
			dateMsg.setTextColor(Color.RED);
			weekMsg.setTextColor(Color.WHITE);
			monthMsg.setTextColor(Color.RED);
			break;
		case R.id.month_msg:
			dateMsg.setBackgroundColor(Color.WHITE);
			weekMsg.setBackgroundColor(Color.WHITE);
			monthMsg.setBackgroundColor(Color.RED);
			dateMsg.setTextColor(Color.RED);
			weekMsg.setTextColor(Color.RED);
			monthMsg.setTextColor(Color.WHITE);
			break;
		default:
			break;
		}

	}

	/** 实例化折线图 */
	private void showChart(String datasetitle,double[] data,String redername,int readernum,String xtitle,
			String gridetitle,String startime,String stoptime,int datalength,String[] strdate){
		
		// Clears kk_rl first so each call replaces the previous chart rather than adding another
		// view. data and strdate must match in length and order, because getDataSet and
		// getRefender both place items at their array index.
		kk_rl.removeAllViews();
		this.mDataSet = getDataSet(data,datasetitle);
		this.mRefender = getRefender(redername,readernum,xtitle,gridetitle,startime,stoptime,datalength,strdate,data);
		chartView = ChartFactory.getLineChartView(this, mDataSet, mRefender);
		kk_rl.addView(chartView);
		chartView.invalidate();
	}
 
	/** 折线图属性 */
	private XYMultipleSeriesRenderer getRefender(String Ytitle,double YMax,String xtitle,
			String gridetitle,String startime,String stoptime,int datalength,String[] strdates,double[] mdata) {

		// readernum from showChart arrives here as YMax, so the y axis runs from 0 to 200 for
		// weight and from 0 to 50 for mass and fat rate.
		XYMultipleSeriesRenderer XYMultipleSeriesRenderer = new XYMultipleSeriesRenderer();
		XYMultipleSeriesRenderer.setApplyBackgroundColor(true);// 是否支持背景色
		XYMultipleSeriesRenderer.setBackgroundColor(Color
				.argb(100, 255, 231, 224));// 设置背景色
		XYMultipleSeriesRenderer.setAxisTitleTextSize(30);// 设置两坐标轴上的标题的大小
		XYMultipleSeriesRenderer.setChartTitleTextSize(30);// 设置表标题文字的大小
		XYMultipleSeriesRenderer.setLabelsTextSize(30);// 设置刻度显示文字的大小(XY轴都会被设置)
		XYMultipleSeriesRenderer.setLegendTextSize(30);// 设置底部标注字体的大小
		XYMultipleSeriesRenderer.setMargins(new int[] { 40, 40, 30, 40 });// 设置外边框(上左下右)
		XYMultipleSeriesRenderer.setYAxisMin(0);//Y轴首刻度
		XYMultipleSeriesRenderer.setYAxisMax(YMax);//Y轴末端刻度
		// The visible x window from -0.5 to 7.5 holds indices 0–7, about eight days at once;
		// setPanEnabled(true, false) below lets the user scroll sideways to the rest.
		XYMultipleSeriesRenderer.setXAxisMin(-0.5);//X轴首刻度
		XYMultipleSeriesRenderer.setXAxisMax(7.5);//X轴末端刻度
		XYMultipleSeriesRenderer.setLegendHeight(110);// 底部标注的高度
		XYMultipleSeriesRenderer.setLabelsColor(0xff85848d);//坐标上的文字颜色
		XYMultipleSeriesRenderer.setZoomButtonsVisible(false);//不显示放大缩小按钮
		XYMultipleSeriesRenderer.setZoomEnabled(false);//禁止放大缩小
		XYMultipleSeriesRenderer.setZoomInLimitX(7);//缩放可视区X轴最小值
		XYMultipleSeriesRenderer.setPointSize(5f); // 设置点的大小(图上显示点的大小)
		XYMultipleSeriesRenderer.setXTitle(xtitle);//X轴注释
		XYMultipleSeriesRenderer.setYTitle(Ytitle);//Y轴注释
		XYMultipleSeriesRenderer.setMarginsColor(Color.WHITE);//设置图层页边空白的颜色
		XYMultipleSeriesRenderer.setClickEnabled(false); //设置是否可以点击
		XYMultipleSeriesRenderer.setChartTitle(gridetitle);//折线图标题
		XYMultipleSeriesRenderer.setXLabelsAlign(Paint.Align.CENTER); //X轴居中
		XYMultipleSeriesRenderer.setYLabelsAlign(Paint.Align.LEFT);//Y轴居左
		XYMultipleSeriesRenderer.setPanEnabled(true, false); //设置x轴可移动 y轴不可移动
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("dd");
		// setXLabels(0) turns off the automatic numeric x labels, so the only labels are the
		// day-of-month texts added below at each point's index, e.g. Y0307 at index 2 shows "07".
		XYMultipleSeriesRenderer.setXLabels(0);
		try {
			for(int i =0;i<strdates.length;i++){
				Date data = sdf.parse(strdates[i]);
				String tempdate = sdf2.format(data);
				Log.i("wxf","我是整理好体质分析的deta::"+tempdate);
				// Labels only indices with a positive value, matching getDataSet, which plots only
				// positives. A date that fails to parse ends the labelling loop through the catch
				// blocks, but the renderer is still returned and drawn.
				if (mdata[i] > 0) {
					XYMultipleSeriesRenderer.addXTextLabel(i,tempdate);
				}			
			 }
		}catch (NumberFormatException e) {  
		      e.printStackTrace();
		      Log.d("ddd", "wenti1==="+e.getMessage()); 	      
		    }catch (Exception e) { 
		      e.printStackTrace();
		      Log.d("ddd", "wenti2==="+e.getMessage()); 
		    }
		XYMultipleSeriesRenderer.setShowGrid(true);//网格    

		XYSeriesRenderer xySeriesRenderer1 = new XYSeriesRenderer();
		xySeriesRenderer1.setPointStyle(PointStyle.CIRCLE); // 设置点的样式
		xySeriesRenderer1.setPointStrokeWidth(5f);
		xySeriesRenderer1.setColor( 0xfff46c48); // 设置系列颜色
		// setDisplayChartValues is called twice; the later true wins, so each point shows its
		// value at text size 30 with spacing 10.
		xySeriesRenderer1.setDisplayChartValues(false);
		xySeriesRenderer1.setChartValuesTextSize(30f);//设置点旁的注释的大小
		xySeriesRenderer1.setDisplayChartValues(true);//是否注释
		xySeriesRenderer1.setChartValuesSpacing(10);//注释与坐标点的距离

		xySeriesRenderer1.setChartValuesTextSize(30);//注释字体大小
		XYMultipleSeriesRenderer.addSeriesRenderer(xySeriesRenderer1);
		
		
		return XYMultipleSeriesRenderer;
	}

	/** 折线图数据 */
	private XYMultipleSeriesDataset getDataSet(double[] data,String title) {

		// Puts each positive value at x equal to its array index and skips zero or negative slots.
		// Null or empty data gives a titled series with no points. Example: {60.5, 61.0} gives
		// points (0, 60.5) and (1, 61.0).
		XYMultipleSeriesDataset mDataSet = new XYMultipleSeriesDataset();
		XYSeries xySeries1 = new XYSeries(title);
		xySeries1.clear();
		if (data != null) {
			for (int i = 0; i < data.length; i++) {
				if (data[i] > 0) {
					xySeries1.add(i,data[i]);
				}
			}
		}
		mDataSet.addSeries(xySeries1);

		return mDataSet;
	}

	@Override
	public void LoadSuccess(String beans) {
		// Closes the dialog before parsing, so it goes away even if parsing throws. A null body,
		// null results or zero results draws an empty weight chart with a toast and leaves the
		// arrays from any earlier load in place.
		try {
			dimissLoading();
			Gson gson = new Gson();
			beantizhi = gson.fromJson(beans, BeanTizhiAnalysis.class);
			if(beantizhi == null || beantizhi.results == null ||beantizhi.results.length == 0){
				showChart("身体重量", new double[]{}, "重量/kg", 200,
						"日期", "身体重量变化趋势图", GloableValue.starttimeanlysis,
						GloableValue.stoptimeanlysis, 0,new String[]{});
				Toast.makeText(getApplicationContext(),"没有更多数据", Toast.LENGTH_SHORT).show();
				return ;
			}
			mList.clear();
			// The raw arrays get one slot per result, whether or not that result's date parses.
			bodyZhifanglv = new double[beantizhi.results.length];
			bodyZhiliang = new double[beantizhi.results.length];
			bodyZhongliang = new double[beantizhi.results.length];
			for (int i = 0; i < beantizhi.results.length; i++) {
				Map<String,String> map = new HashMap<String,String>();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd");
				try {
					String checkdata = beantizhi.results[i].check_date;
					// The server date is yyyy-MM-dd and is rewritten as yyyyMMdd so producteData
					// can compare it as an integer with the range start, e.g. Y-03-07 becomes
					// Y0307. A date that fails to parse drops this record's map.
					Date data = sdf.parse(checkdata);
					String oprationdata = sdf2.format(data);
					map.put("check_date", oprationdata);
					map.put("zhiliang", beantizhi.results[i].body_mass+"");
					map.put("zhongliang", beantizhi.results[i].weight+"");
					map.put("zhifanglv", beantizhi.results[i].body_fat_rate+"");
					Log.i("wxf", "格式化后的时间222：："+oprationdata);
					Log.i("wxf", "体重：："+beantizhi.results[i].weight);
					Log.i("wxf", "质量：："+beantizhi.results[i].body_mass);
					Log.i("wxf", "脂肪率：："+beantizhi.results[i].body_fat_rate);
					// mList is cleared at the start of each load. producteData uses only the
					// entries whose date falls inside the current range.
					mList.add(map);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.i("wxf" , "我是nowday ::"+nowday);
				NumberFormat nf;
				nf = NumberFormat.getNumberInstance();    
				nf.setMaximumFractionDigits(2);
				bodyZhifanglv[i] = (float)(Math.round(beantizhi.results[i].body_fat_rate*100)/100);
				bodyZhiliang[i] = (float)(Math.round(beantizhi.results[i].body_mass*100)/100);
				bodyZhongliang[i] = (float)(Math.round(beantizhi.results[i].weight*100)/100);
			}
			// nowday is used as the number of days to cover from the range start. The
			// previous-month and next-month buttons set it to a month length, and the other paths
			// set it to today's day of month.
			producteData(nowday,mList);
		} catch (JsonSyntaxException e) {
			// Malformed JSON is just printed; the dialog is already closed and the chart keeps its
			// previous content.
			e.printStackTrace();
		}
	}

	@Override
	public void LoadFailed() {
			// Just closes the dialog; the chart and arrays keep whatever the previous load
			// produced.
			dimissLoading();
	}
	private void showLoading()
	{
		// Created on first use and reused while it exists; dimissLoading drops it after dismissal,
		// so the next request builds a new dialog.
		if (mLoadDlg == null )
		{
			mLoadDlg = new CommonLoadDlg(this);
			mLoadDlg.setTitle("正在加载......");
		}
		mLoadDlg.show();
	}
	private void dimissLoading()
	{	
		// Does nothing when no dialog is showing, so the repeated calls from the callbacks and
		// producteData cause no harm. A dialog that exists but is not showing is kept for reuse.
		if(mLoadDlg!=null&&mLoadDlg.isShowing()){
			mLoadDlg.dismiss();
		    mLoadDlg = null;
		}
	}

	@Override
	public void LoadAllSuccess(String beans) {
		try {
			dimissLoading();
			Gson gson = new Gson();
			beantizhi = gson.fromJson(beans, BeanTizhiAnalysis.class);
			// Unlike LoadSuccess, a null body or null results returns with no redraw or toast,
			// leaving the previous chart. An empty results array still goes through producteData,
			// which draws an empty weight chart. It also leaves zero-length raw arrays, so the
			// mass and fat tabs show their no-data toast.
			if(beantizhi == null ||beantizhi.results == null){
				return ;
			}
			mList.clear();
			bodyZhifanglv = new double[beantizhi.results.length];
			bodyZhiliang = new double[beantizhi.results.length];
			bodyZhongliang = new double[beantizhi.results.length];
			for (int i = 0; i < beantizhi.results.length; i++) {
				Map<String,String> map = new HashMap<String,String>();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd");
				try {
					String checkdata = beantizhi.results[i].check_date;
					Date data = sdf.parse(checkdata);
					String oprationdata = sdf2.format(data);
					map.put("check_date", oprationdata);
					map.put("zhiliang", beantizhi.results[i].body_mass+"");
					map.put("zhongliang", beantizhi.results[i].weight+"");
					map.put("zhifanglv", beantizhi.results[i].body_fat_rate+"");
					Log.i("wxf", "格式化后的时间222：："+oprationdata);
					mList.add(map);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.i("wxf" , "我是nowday ::"+nowday);
				NumberFormat nf;
				nf = NumberFormat.getNumberInstance();    
				nf.setMaximumFractionDigits(2);
				bodyZhifanglv[i] = (float)(Math.round(beantizhi.results[i].body_fat_rate*100)/100);
				bodyZhiliang[i] = (float)(Math.round(beantizhi.results[i].body_mass*100)/100);
				bodyZhongliang[i] = (float)(Math.round(beantizhi.results[i].weight*100)/100);
			}
			producteData(nowday,mList);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void LoadAllFailed() {
		// Same as LoadFailed: closes the dialog and changes nothing else.
		dimissLoading();
	}
}

/*
 * Shows one person's blood-pressure readings for a calendar month as a line chart, with tabs that
 * move the month range and reload it. onCreate writes the start and stop dates to GloableValue as
 * yyyyMMdd strings and asks one of two loaders for records, choosing the loader by the fid extra.
 * Each loader's success callback parses the JSON reply with Gson into BeanBloodSugar and flattens
 * every record into mList. producteData then averages the readings per day, and showChart builds
 * an AChartEngine view in the container. Both range fields and nowday must be set before a load
 * starts, because the day loop and the chart read them when the reply arrives.
 */
package com.lanrefen.healson;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lanrefen.healson.bean.BeanBloodSugar;
import com.lanrefen.healson.bean.UserBean;
import com.lanrefen.healson.data.GloableValue;
import com.lanrefen.healson.data.TimeUtil;
import com.lanrefen.healson.db.DBServer;
import com.lanrefen.healson.neth.XieYaAnlysis2Loader;
import com.lanrefen.healson.neth.XieYaAnlysisLoader;
import com.lanrefen.healson.widget.CommonLoadDlg;
import com.lanrefen.health.healson.R;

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
 * Receives results from both loader listener interfaces and handles clicks on the three tab images
 * and the two bottom text views, all of which initViews registers.
 */
public class QinqingXieYaActivity extends BaseActivity implements XieYaAnlysisLoader.SubmitCommentListener, View.OnClickListener, XieYaAnlysis2Loader.xieYaAllListener {

    /**
     * chartView, mDataSet and mRefender are replaced on every showChart call, and only the latest
     * chart stays in ll_showview.
     */
    GraphicalView chartView;
    XYMultipleSeriesDataset mDataSet;//数据集容器
    XYMultipleSeriesRenderer mRefender;
    private TextView mBottemTv1, mBottemTv2;
    private ImageView[] dateIv = new ImageView[3];
    private TextView[] dataTv = new TextView[3];
    /**
     * Index 0, 1 and 2 of these id arrays pair each tab image with its label, so dateIv[i] and
     * dataTv[i] belong to the same tab; onClick relies on this order when it highlights index 0, 1
     * or 2.
     */
    private int[] id_iv = {R.id.yue_iv, R.id.ji_iv, R.id.year_iv};
    private int[] id_tv = {R.id.yue_tv, R.id.ji_tv, R.id.year_tv};
    /**
     * Holds the last parsed reply. analysisData writes it inside the loader callback and mHandler
     * reads it later, when the queued message runs.
     */
    BeanBloodSugar beanxueya;
    private CommonLoadDlg mLoadDlg;
    private UserBean bean;
    private XieYaAnlysisLoader xieyaanalysisloader;
    private String starttime;
    private String stoptime;
    /**
     * Per-day averages for the current range, with one slot per day offset from the start date;
     * days with no reading hold 0.
     */
    private double[] shousuoya;
    private double[] shuzhangya;
    /**
     * One map per record with the keys check_date (yyyyMMdd), shousuoya (sbp) and shuzhangya
     * (dbp), all stored as strings; it is cleared and refilled on each successful reply.
     */
    private List<Map<String, String>> mList = new ArrayList<>();
    private String nowyearmothfirstday;

    /**
     * Number of days that producteData walks from the start date: today's day of the month for the
     * current month, or the month's day count after the first tab or a forward step within the
     * current year.
     */
    private int nowday;
    /**
     * Compact copies of the averages with the zero days removed; these and date2 are what the
     * chart plots and labels.
     */
    private double[] shousuoya2;
    private double[] shuzhangya2;
    private String[] date2;
    private String nowdata;
    /**
     * fid 0 selects the all-records loader, and any other value selects the loader that receives
     * both uid and fid. When the extras are missing, onCreate leaves fid at -2 and uid at -1.
     */
    private int fid;
    private int uid;

    private LinearLayout ll_showview;
    private XieYaAnlysis2Loader xieyaanalysis2loader;
    /**
     * Systolic values of the last reply, used only for the length that is logged after parsing.
     */
    private double[] xueya;
    /**
     * Created with the no-argument Handler constructor while the activity is being constructed, so
     * it runs messages on the Looper of that thread. What 1 draws the parsed reply and what 2
     * draws an empty chart.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Each check_date arrives as yyyy-MM-dd and is rewritten to yyyyMMdd, so
                // 2024-03-05 becomes 20240305 and producteData can compare it as an integer with
                // the start date plus a day offset.
                case 1:
                    if (beanxueya.results != null) {
                        mList.clear();
                        xueya = new double[beanxueya.results.length];
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd");
                        try {
                            for (int i = 0; i < beanxueya.results.length; i++) {
                                Map<String, String> map = new HashMap<>();
                                String tempdate = beanxueya.results[i].check_date;
                                Date data2 = sdf.parse(tempdate);
                                String oprationdata = sdf2.format(data2);
                                map.put("check_date", oprationdata);
                                map.put("shousuoya", beanxueya.results[i].sbp + "");
                                map.put("shuzhangya", beanxueya.results[i].dbp + "");
                                xueya[i] = beanxueya.results[i].sbp;
                                mList.add(map);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // nowday gives the number of days to scan, counted from
                        // GloableValue.starttimexueya.
                        producteData(nowday, mList);
                        Log.i("wxf", "我是数组的长度：：：" + xueya.length);
                    }
                    break;
                case 2:
                    // Empty arrays give two empty series, so only the axes, the grid and the two
                    // reference lines are drawn.
                    showChart("舒张压", new double[0], "收缩压", new double[0], "血压", 200, "日期", "血压变化趋势图", GloableValue.starttimexueya, GloableValue.stoptimexueya, 0, new String[0]);
                    break;
            }
        }

        ;
    };

    /**
     * Reads uid and fid from the intent, sets the range to the first of the current month through
     * today, and starts the first load only when both extras were present.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        uid = getIntent().getIntExtra("uid", -1);
        fid = getIntent().getIntExtra("fid", -2);
        setContentView(R.layout.activity_xxieye);
        setActivityTitle("血压档案");
        initViews();
        registerBackBtn();
        nowyearmothfirstday = TimeUtil.getNowYearMothToFirstDay();
        nowdata = TimeUtil.getNowData();
        nowday = TimeUtil.getDay();
        int tempmonth = TimeUtil.getMoth();
        // Months 10 to 12 are appended as they are, while months 1 to 9 get a leading 0, and the
        // day gets a 0 below 10. For example, for 7 March 2024 the else branch gives start
        // 20240301 and stop 20240307.
        if (tempmonth > 9) {
            GloableValue.starttimexueya = nowyearmothfirstday;
            GloableValue.stoptimexueya = TimeUtil.getYear() + "" + tempmonth + (nowday < 10 ? "0" : "") + nowday;
        } else {
            GloableValue.starttimexueya = TimeUtil.getYear() + "0" + TimeUtil.getMoth() + "01";
            GloableValue.stoptimexueya = TimeUtil.getYear() + "0" + tempmonth + (nowday < 10 ? "0" : "") + nowday;
        }
        DBServer dbServer = new DBServer(this);
        bean = dbServer.getUserUid();

        Log.i("wxf", "我是血压档案uid：：" + uid);
        Log.i("wxf", "我是血压档案fid：：" + fid);
        // Both loaders take this activity as their listener. XieYaAnlysisLoader answers through
        // SubmitCommentSuccess or SubmitCommentFailed, and XieYaAnlysis2Loader through
        // xieyAnalysisAllSuccess or xieyAnalysisAllFailed.
        xieyaanalysisloader = new XieYaAnlysisLoader(this, this);
        xieyaanalysis2loader = new XieYaAnlysis2Loader(this, this);
        // If either extra is missing, nothing is requested here and the chart container stays
        // empty.
        if (uid > -1 && fid > -2) {
            if (fid == 0) {
                showLoading();
                xieyaanalysis2loader.loadAllSubmitCommentByAsync(GloableValue.starttimexueya, GloableValue.stoptimexueya, uid);
            } else {
                showLoading();
                xieyaanalysisloader.loadSubmitCommentByAsync(GloableValue.starttimexueya, GloableValue.stoptimexueya, uid, fid);
            }
        }
    }

    /**
     * Binds the three tabs and the two bottom text views and routes all of their clicks to
     * onClick.
     */
    private void initViews() {
        ll_showview = (LinearLayout) findViewById(R.id.ll_dangan);
        for (int i = 0; i < dateIv.length; i++) {
            dateIv[i] = (ImageView) findViewById(id_iv[i]);
            dataTv[i] = (TextView) findViewById(id_tv[i]);
            dateIv[i].setOnClickListener(this);
        }

        mBottemTv1 = (TextView) findViewById(R.id.xuetang_textview1);
        mBottemTv2 = (TextView) findViewById(R.id.xuetang_textview2);
        mBottemTv1.setOnClickListener(this);
        mBottemTv2.setOnClickListener(this);
    }

    /**
     * Parses the reply inside the callback and hands the drawing to mHandler: what 1 for a
     * non-empty results list, 2 otherwise. The loading dialog is dismissed right after the message
     * is posted.
     */
    @Override
    public void SubmitCommentSuccess(String record) {
        Log.i("wxf", "血压检测 反反复复::" + record);
        Log.d("ddd", "bierende");
        Message msg = Message.obtain();
        if (analysisData(record)) {
            msg.what = 1;

        } else {
            msg.what = 2;

        }
        // sendMessage only queues the message; the handler reads beanxueya after this method has
        // returned.
        mHandler.sendMessage(msg);
        dimissLoading();
    }

    @Override
    public void SubmitCommentFailed(String record) {
        Log.i("wxf", "血压检测   dddd::" + record);
        dimissLoading();
    }

    /**
     * Returns true only when the JSON parses into a bean whose results array is non-null and has
     * at least one entry. A syntax error, a null bean, a null array or an empty array all return
     * false, which leads to the empty chart.
     */
    private boolean analysisData(String record) {
        try {
            Gson gson = new Gson();
            beanxueya = gson.fromJson(record, BeanBloodSugar.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            beanxueya = null;
        }
        if (beanxueya != null && beanxueya.results != null && beanxueya.results.length != 0) {
            return true;
        } else {
            if (beanxueya != null && beanxueya.results == null) {
                Log.d("xxx", "xiedezhenlan");
            }
            return false;
        }

    }

    /**
     * Averages the readings in mlist per day over dataleng days from GloableValue.starttimexueya,
     * then draws the chart. dataleng is nowday, which is today's day of month for the current
     * month or the month length after the previous-month or next-month tab.
     */
    private void producteData(int dataleng, List<Map<String, String>> mlist) {
        // The arrays are sized to the number of days scanned, so a month of a different length
        // resizes them on the next call.
        shousuoya = new double[dataleng];
        shuzhangya = new double[dataleng];
        int count = 0;
        double shousuoyatemp = 0;
        double shuzhangyatemp = 0;
        String datetemp = null;
        List<String> listdate = new ArrayList<>();
        Log.i("wxf", "nowdata:::::11::" + nowdata);
        // Every record is scanned once for each day, so the work grows with the number of days
        // times the number of records.
        for (int i = 0; i < dataleng; i++) {

            // The target date is formed by integer addition on the yyyyMMdd value: with start
            // 20240301 and i = 4, the target is 20240305.
            int yyr = Integer.parseInt(GloableValue.starttimexueya) + i;

            for (int j = 0; j < mList.size(); j++) {
                if (Integer.parseInt(mlist.get(j).get("check_date")) == yyr) {
                    count++;
                    shousuoyatemp = shousuoyatemp + Double.parseDouble(mlist.get(j).get("shousuoya"));
                    shuzhangyatemp = shuzhangyatemp + Double.parseDouble(mlist.get(j).get("shuzhangya"));
                    datetemp = mlist.get(j).get("check_date");
                }
            }
            // With no matching record the day keeps 0, which marks it as empty for the filtering
            // below.
            if (count == 0) {
                shousuoya[i] = 0;
                shuzhangya[i] = 0;
            } else {
                // Averages are rounded to two decimals. Readings 120 and 131 give 125.5. Readings
                // 120, 121 and 121 give 120.666..., which becomes 12067 after multiplying by 100
                // and rounding, and then 120.67. The day's date is recorded only here, so listdate
                // holds each day that had readings, in day order.
                shousuoya[i] = Math.round((shousuoyatemp / count) * 100) / 100.0;
                shuzhangya[i] = Math.round((shuzhangyatemp / count) * 100) / 100.0;
                listdate.add(datetemp);
            }
            // The accumulators are reset so that the next day starts from zero.
            count = 0;
            shousuoyatemp = 0;
            shuzhangyatemp = 0;
            datetemp = null;
        }
        List<String> listshousuoya = new ArrayList<>();
        List<String> listshuzhangya = new ArrayList<>();

        // Zero entries are removed, so days with readings are plotted at consecutive x positions
        // 0, 1, 2 rather than at their day of the month.
        for (int i = 0; i < shousuoya.length; i++) {
            if (shousuoya[i] != 0) {
                listshousuoya.add(shousuoya[i] + "");
            }
        }
        for (int i = 0; i < shuzhangya.length; i++) {
            if (shuzhangya[i] != 0) {
                listshuzhangya.add(shuzhangya[i] + "");
            }
        }

        // The values go through their string form and are parsed back into primitive arrays sized
        // to the number of kept entries.
        shousuoya2 = new double[listshousuoya.size()];
        shuzhangya2 = new double[listshuzhangya.size()];
        date2 = new String[listdate.size()];
        for (int i = 0; i < listshousuoya.size(); i++) {
            shousuoya2[i] = Double.parseDouble(listshousuoya.get(i));
        }
        for (int i = 0; i < listshuzhangya.size(); i++) {
            shuzhangya2[i] = Double.parseDouble(listshuzhangya.get(i));
        }
        for (int i = 0; i < listdate.size(); i++) {
            date2[i] = listdate.get(i);
        }
        // The dialog may already be gone; dimissLoading checks for that before dismissing.
        dimissLoading();
        showChart("舒张压", shuzhangya2, "收缩压", shousuoya2, "血压", 200, "日期", "血压变化趋势图", GloableValue.starttimexueya, GloableValue.stoptimexueya, nowday, date2);
    }

    /**
     * The second title and data come first. Callers pass the diastolic title and values as
     * datasetitle2 and data2 and the systolic ones as datasetitle and data. getDataSet receives
     * them swapped back, so systolic becomes series 1.
     */
    private void showChart(String datasetitle2, double[] data2, String datasetitle, double[] data, String redername, int readernum, String xtitle, String gridetitle, String startime, String stoptime, int datalength, String[] strdate) {
        // Removing the old view first keeps a single chart in the container after each redraw.
        ll_showview.removeAllViews();
        mDataSet = getDataSet(data, datasetitle, data2, datasetitle2);
        mRefender = getRefender(redername, readernum, xtitle, gridetitle, startime, stoptime, datalength, strdate);

        // Renderers pair with series by index: series 1 uses the red first renderer, series 2 the
        // blue second one, and the two reference series the black third and fourth.
        chartView = ChartFactory.getLineChartView(this, mDataSet, mRefender);
        ll_showview.addView(chartView);

    }

    /**
     * Builds the styling for a four-series line chart: fixed text sizes and margins, a Y range
     * from 40 to YMax, an X window of about eight points that pans sideways, and day-of-month
     * labels from straa in place of numeric ticks.
     */
    private XYMultipleSeriesRenderer getRefender(String Ytitle, double YMax, String xtitle, String gridetitle, String startime, String stoptime, int datalength, String[] straa) {
        XYMultipleSeriesRenderer seriesRenderer = new XYMultipleSeriesRenderer();
        seriesRenderer.setApplyBackgroundColor(true); // 应用背景色

        seriesRenderer.setBackgroundColor(Color.argb(100, 255, 231, 224));// 设置背景色

        seriesRenderer.setAxisTitleTextSize(30f);//设置Y轴和X轴的 标题字号
        seriesRenderer.setChartTitleTextSize(30f);//设置Title的字号
        seriesRenderer.setLabelsTextSize(30f);//设置横纵坐标值 字号
        seriesRenderer.setLegendTextSize(30f);//设置图例字体大小

        seriesRenderer.setMargins(new int[]{40, 70, 30, 20});

        //Y轴范围或标签
        seriesRenderer.setYAxisMin(40);//Y轴最小值
        // Every caller passes 200, so the visible Y range is 40 to 200.
        seriesRenderer.setYAxisMax(YMax);
        //X轴范围和标签
        seriesRenderer.setXAxisMin(-0.5);//X轴最小值
        // Together with the -0.5 minimum, this shows x indices 0 to 7 at once; later points are
        // reached by horizontal panning.
        seriesRenderer.setXAxisMax(7.5);//X轴最大值
        seriesRenderer.setLegendHeight(110);
        seriesRenderer.setLabelsColor(0xff85848d);//设置坐标标签颜色

        //是否支持拖动和放大
        seriesRenderer.setZoomButtonsVisible(false);//隐藏缩放按钮
        seriesRenderer.setZoomEnabled(false);//用于控制手指是否可以滑动缩放

        seriesRenderer.setZoomInLimitX(7.0f);

        seriesRenderer.setPointSize(5f);
        seriesRenderer.setXTitle("");
        seriesRenderer.setYTitle(Ytitle);//设置Y轴标题
        seriesRenderer.setMarginsColor(Color.WHITE);//设置边缘颜色
        seriesRenderer.setClickEnabled(false);// 设置图表是否可以点击

        seriesRenderer.setChartTitle(gridetitle);//Title标题
        //设置标签文字的对齐方式
        seriesRenderer.setXLabelsAlign(Paint.Align.CENTER);//X轴下标值  刻度标线向下投影的位置
        seriesRenderer.setYLabelsAlign(Paint.Align.LEFT);//Y轴下标值  刻度标线向左投影的位置

        seriesRenderer.setPanEnabled(true, false); //允许横向拖动，禁止纵向拖动

        seriesRenderer.setXLabels(0);//设置X轴的 标签 为了不像安卓自带的 写了个0 中断;

        // Each label date is parsed from yyyyMMdd and reprinted as its two-digit day, so 20240305
        // becomes 05, placed at x index i to match the i-th plotted point.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat sdf2 = new SimpleDateFormat("dd");
        seriesRenderer.setXLabels(0);//设置X轴的 标签 为了不像安卓自带的 写了个0 中断;
        try {
            for (int i = 0; i < straa.length; i++) {

                Date data = sdf.parse(straa[i]);
                String tempdate = sdf2.format(data);
                Log.i("wxf", "我是整理好的deta::" + tempdate);
                seriesRenderer.addXTextLabel(i, tempdate);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        seriesRenderer.setShowGrid(true);//显示网格线
        //数据点设置
        XYSeriesRenderer xySeriesRenderer1 = new XYSeriesRenderer();
        xySeriesRenderer1.setPointStyle(PointStyle.CIRCLE);//这个数据点的样式，这个是数据点
        xySeriesRenderer1.setPointStrokeWidth(5);//每个数据点 格子的大小，相应的 数据点的大小也会变化  5  正好合适

        xySeriesRenderer1.setColor(0xfff46c48);//红色,折线图颜色

        // The later setDisplayChartValues(true) call wins, so each point's value is written beside
        // it.
        xySeriesRenderer1.setDisplayChartValues(false);

        xySeriesRenderer1.setChartValuesTextSize(30f);//数据点上显示的数据字号
        xySeriesRenderer1.setDisplayChartValues(true);

        xySeriesRenderer1.setChartValuesSpacing(10f);		//文字和数据之间的间距
        xySeriesRenderer1.setChartValuesTextSize(30f);		//文字的大小

        // Blue renderer for series 2, the diastolic values, with the same point and value-text
        // settings as the first renderer.
        XYSeriesRenderer xySeriesRenderer2 = new XYSeriesRenderer();
        xySeriesRenderer2.setPointStyle(PointStyle.CIRCLE);
        xySeriesRenderer2.setPointStrokeWidth(5);
        xySeriesRenderer2.setColor(0xff00c8ff);//蓝色,折线图颜色
        xySeriesRenderer2.setDisplayChartValues(false);
        xySeriesRenderer2.setChartValuesTextSize(30f);
        xySeriesRenderer2.setDisplayChartValues(true);
        xySeriesRenderer2.setChartValuesSpacing(10f);

        xySeriesRenderer2.setChartValuesTextSize(30f);

        // The third and fourth renderers draw the two reference series in black with point stroke
        // width 0. Their values are shown too, so each endpoint carries its number.
        XYSeriesRenderer xySeriesRenderer3 = new XYSeriesRenderer();
        xySeriesRenderer3.setPointStyle(PointStyle.CIRCLE);
        xySeriesRenderer3.setPointStrokeWidth(0);
        xySeriesRenderer3.setColor(Color.rgb(0, 0, 0));//黑色,辅助线颜色
        xySeriesRenderer3.setDisplayChartValues(false);
        xySeriesRenderer3.setChartValuesTextSize(30f);
        xySeriesRenderer3.setDisplayChartValues(true);
        xySeriesRenderer3.setChartValuesSpacing(10f);

        xySeriesRenderer3.setChartValuesTextSize(30f);

        XYSeriesRenderer xySeriesRenderer4 = new XYSeriesRenderer();
        xySeriesRenderer4.setPointStyle(PointStyle.CIRCLE);
        xySeriesRenderer4.setPointStrokeWidth(0);
        xySeriesRenderer4.setColor(Color.rgb(0, 0, 0));//黑色,辅助线颜色
        xySeriesRenderer4.setDisplayChartValues(false);
        xySeriesRenderer4.setChartValuesTextSize(30f);
        xySeriesRenderer4.setDisplayChartValues(true);
        xySeriesRenderer4.setChartValuesSpacing(10f);
        xySeriesRenderer4.setChartValuesTextSize(30f);

        // This order must match the order in which getDataSet adds its series.
        seriesRenderer.addSeriesRenderer(xySeriesRenderer1);
        seriesRenderer.addSeriesRenderer(xySeriesRenderer2);
        seriesRenderer.addSeriesRenderer(xySeriesRenderer3);
        seriesRenderer.addSeriesRenderer(xySeriesRenderer4);

        return seriesRenderer;

    }

    /**
     * Builds four series: the systolic values at x 0 to n-1, the diastolic values the same way,
     * and two horizontal reference lines whose titles are empty.
     */
    private XYMultipleSeriesDataset getDataSet(double[] shousuoya, String title1, double[] shuzhangya, String title2) {
        XYMultipleSeriesDataset seriesDataset = new XYMultipleSeriesDataset();

        XYSeries xySeries1 = new XYSeries(title1);

        for (int i = 0; i < shousuoya.length; i++) {
            xySeries1.add(i, shousuoya[i]);

        }
        XYSeries xySeries2 = new XYSeries(title2);//用于连线的数据；
        XYSeries xySeries3 = new XYSeries(""); //辅助用的
        XYSeries xySeries4 = new XYSeries(""); //辅助用的
        for (int i = 0; i < shuzhangya.length; i++) {
            xySeries2.add(i, shuzhangya[i]);

        }
        // Only i = 0 and i = 29 add points, so each reference series is a straight line from x 0
        // to x 29, one at y 90 and one at y 140.
        for (int i = 0; i < 30; i++) {
            if (i == 0) {
                xySeries3.add(i, 90);
                xySeries4.add(i, 140);
            } else if (i == 29) {
                xySeries3.add(i, 90);
                xySeries4.add(i, 140);
            }
        }

        // The order here sets the series index that getRefender's renderers attach to.
        seriesDataset.addSeries(xySeries1);
        seriesDataset.addSeries(xySeries2);
        seriesDataset.addSeries(xySeries3);
        seriesDataset.addSeries(xySeries4);
        return seriesDataset;

    }

    /**
     * Each of the three tabs recomputes the GloableValue range, and some also recompute nowday,
     * then reloads using the same fid-based choice of loader as onCreate. The two bottom text
     * views only swap backgrounds, and the second also opens HealNewsActivity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.year_iv:
                // The chosen tab gets the selected image and white text, and the other two get the
                // unselected image and blue text (0xff0000ff).
                for (int i = 0; i < 3; i++) {
                    if (i == 2) {
                        dateIv[i].setImageResource(R.drawable.dangan_selecte);
                        dataTv[i].setTextColor(Color.WHITE);
                    } else {
                        dateIv[i].setImageResource(R.drawable.dangan_no_celected);
                        dataTv[i].setTextColor(0xff0000ff);
                    }
                }
                nowyearmothfirstday = TimeUtil.getNowYearMothToFirstDay();
                nowdata = TimeUtil.getNowData();
                // Steps the range forward one month only when its start is earlier than the
                // current month's first day, compared as yyyyMMdd integers. Otherwise a toast says
                // the current month is already shown and nothing reloads.
                if (Integer.parseInt(nowyearmothfirstday) > Integer.parseInt(GloableValue.starttimexueya)) {
                    try {

                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                        SimpleDateFormat sdf2 = new SimpleDateFormat("MM");
                        SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy");
                        Date data = sdf.parse(GloableValue.starttimexueya);
                        String tempMoth = sdf2.format(data);
                        String tempYear = sdf3.format(data);

                        if (Integer.parseInt(tempYear) == TimeUtil.getYear()) {
                            // If the start is already in the current month, the range becomes the
                            // first of this month through today, using the day held in nowday.
                            if (Integer.parseInt(tempMoth) == TimeUtil.getMoth()) {
                                GloableValue.starttimexueya = nowyearmothfirstday;
                                GloableValue.stoptimexueya = TimeUtil.getYear() + tempMoth + (nowday < 10 ? "0" : "") + nowday;

                            } else if (Integer.parseInt(tempMoth) < TimeUtil.getMoth()) {
                                GloableValue.starttimexueya = TimeUtil.getYear() + String.format("%02d", Integer.parseInt(tempMoth) + 1) + "01";
                                int day = TimeUtil.getDayByYearAndMonth(TimeUtil.getYear(), Integer.parseInt(tempMoth) + 1);
                                nowday = day;
                                GloableValue.stoptimexueya = TimeUtil.getYear() + String.format("%02d", Integer.parseInt(tempMoth) + 1) + day;
                            }
                        } else if (Integer.parseInt(tempYear) < TimeUtil.getYear()) {
                            // From a December in an earlier year, the range moves to January of
                            // the following year with fixed days 01 to 31, so 20231201 becomes
                            // 20240101 to 20240131.
                            if (Integer.parseInt(tempMoth) == 12) {
                                GloableValue.starttimexueya = (Integer.parseInt(tempYear) + 1) + "0101";
                                GloableValue.stoptimexueya = (Integer.parseInt(tempYear) + 1) + "0131";

                            } else if (Integer.parseInt(tempMoth) < 12) {
                                // Any other month of an earlier year moves to the next month of
                                // that same year, ending at the day count that TimeUtil returns
                                // for it.
                                GloableValue.starttimexueya = Integer.parseInt(tempYear) + String.format("%02d", Integer.parseInt(tempMoth) + 1) + "01";
                                int day = TimeUtil.getDayByYearAndMonth(Integer.parseInt(tempYear), Integer.parseInt(tempMoth) + 1);
                                GloableValue.stoptimexueya = Integer.parseInt(tempYear) + String.format("%02d", Integer.parseInt(tempMoth) + 1) + day;
                            }
                        }
                        Log.i("wxf", "月：：" + tempMoth);
                        Log.i("wxf", "年：：" + tempYear);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    Log.i("wxf", "下月stoptime：： ::" + GloableValue.stoptimexueya);
                    Log.i("wxf", "下月starttime：： ::" + GloableValue.starttimexueya);
                    showLoading();
                    // Unlike onCreate, only uid is checked here; fid 0 again selects the
                    // all-records loader.
                    if (uid > -1) {
                        if (fid == 0) {
                            xieyaanalysis2loader.loadAllSubmitCommentByAsync(GloableValue.starttimexueya, GloableValue.stoptimexueya, uid);
                        } else {
                            xieyaanalysisloader.loadSubmitCommentByAsync(GloableValue.starttimexueya, GloableValue.stoptimexueya, uid, fid);
                        }
                    }

                } else {
                    showToast("已是当前月");
                }
                break;
            // The middle tab resets the range to the current month with the same rules as
            // onCreate, using a fresh reading of today's date.
            case R.id.ji_iv:
                for (int i = 0; i < 3; i++) {
                    if (i == 1) {
                        dateIv[i].setImageResource(R.drawable.dangan_selecte);
                        dataTv[i].setTextColor(Color.WHITE);
                    } else {
                        dateIv[i].setImageResource(R.drawable.dangan_no_celected);
                        dataTv[i].setTextColor(0xff0000ff);
                    }
                }
                nowyearmothfirstday = TimeUtil.getNowYearMothToFirstDay();
                nowdata = TimeUtil.getNowData();
                nowday = TimeUtil.getDay();
                int tempmonth = TimeUtil.getMoth();
                if (tempmonth > 9) {
                    GloableValue.starttimexueya = nowyearmothfirstday;
                    GloableValue.stoptimexueya = TimeUtil.getYear() + "" + tempmonth + (nowday < 10 ? "0" : "") + nowday;
                } else {
                    GloableValue.starttimexueya = TimeUtil.getYear() + "0" + TimeUtil.getMoth() + "01";
                    GloableValue.stoptimexueya = TimeUtil.getYear() + "0" + tempmonth + (nowday < 10 ? "0" : "") + nowday;
                }
                Log.i("wxf", "得到本年本月1号：： ::" + nowyearmothfirstday);
                Log.i("wxf", "当月现在日期：： ::" + nowday);
                Log.i("wxf", "本月starttime：： ::" + GloableValue.starttimexueya);
                Log.i("wxf", "stoptime：： ::" + GloableValue.stoptimexueya);
                Log.i("wxf", "本月几号：： ::" + nowday);
                showLoading();
                if (uid > -1) {
                    if (fid == 0) {
                        xieyaanalysis2loader.loadAllSubmitCommentByAsync(GloableValue.starttimexueya, GloableValue.stoptimexueya, uid);
                    } else {
                        xieyaanalysisloader.loadSubmitCommentByAsync(GloableValue.starttimexueya, GloableValue.stoptimexueya, uid, fid);
                    }
                }
                break;
            // The first tab always selects the month before today's month, not the month before
            // the range on screen, and sets nowday to TimeUtil's day count for it.
            case R.id.yue_iv:
                for (int i = 0; i < 3; i++) {
                    if (i == 0) {
                        dateIv[i].setImageResource(R.drawable.dangan_selecte);
                        dataTv[i].setTextColor(Color.WHITE);
                    } else {
                        dateIv[i].setImageResource(R.drawable.dangan_no_celected);
                        dataTv[i].setTextColor(0xff0000ff);
                    }
                }
                int tempyear = TimeUtil.getYear();
                nowday = TimeUtil.getDayByYearAndMonth(TimeUtil.getYear(), TimeUtil.getMoth() - 1);
                int tempmoth = TimeUtil.getMoth();
                // Months 11 and 12 step back without padding.
                if (tempmoth > 10) {
                    tempmoth = tempmoth - 1;
                    GloableValue.starttimexueya = tempyear + "" + tempmoth + "01";
                } else if (tempmoth == 1) {
                    // January steps back to December of the previous year, so a January 2024 date
                    // gives start 20231201.
                    tempyear = tempyear - 1;
                    tempmoth = 12;
                    GloableValue.starttimexueya = tempyear + "" + (tempmoth) + "01";
                } else {
                    // Months 2 to 10 step back to 1 to 9 and get a leading 0, so March 2024 gives
                    // start 20240201.
                    tempmoth = tempmoth - 1;
                    GloableValue.starttimexueya = tempyear + "0" + tempmoth + "01";
                }
                // The stop date applies the same padding rule to the stepped-back month, so start
                // and stop share their year and month.
                if (tempmoth > 9) {
                    GloableValue.stoptimexueya = tempyear + "" + tempmoth + (nowday < 10 ? "0" : "") + nowday;
                } else {
                    GloableValue.stoptimexueya = tempyear + "0" + tempmoth + (nowday < 10 ? "0" : "") + nowday;
                }
                Log.i("wxf", "得到上月1号：： ::" + nowyearmothfirstday);
                Log.i("wxf", "上月日期：： ::" + nowday);
                Log.i("wxf", "上月starttime：： ::" + GloableValue.starttimexueya);
                Log.i("wxf", "上月stoptime：： ::" + GloableValue.stoptimexueya);
                Log.i("wxf", "上月当月几号：： ::" + nowday);
                Log.i("wxf", "tempyear：： ::" + tempyear);
                showLoading();
                if (uid > -1) {
                    if (fid == 0) {
                        xieyaanalysis2loader.loadAllSubmitCommentByAsync(GloableValue.starttimexueya, GloableValue.stoptimexueya, uid);
                    } else {
                        xieyaanalysisloader.loadSubmitCommentByAsync(GloableValue.starttimexueya, GloableValue.stoptimexueya, uid, fid);
                    }
                }
                break;
            // These views only toggle which background shows as chosen and do not change the
            // chart.
            case R.id.xuetang_textview1:
                mBottemTv1.setBackgroundResource(R.drawable.xuetang_bg_yes);
                mBottemTv2.setBackgroundResource(R.drawable.xuetang_bg_no);
                break;
            case R.id.xuetang_textview2:
                mBottemTv1.setBackgroundResource(R.drawable.xuetang_bg_no);
                mBottemTv2.setBackgroundResource(R.drawable.xuetang_bg_yes);
                Intent i = new Intent(QinqingXieYaActivity.this, HealNewsActivity.class);
                startActivity(i);
                break;
        }
    }

    /**
     * Reuses the dialog while it exists and creates a new one after dimissLoading has cleared the
     * field.
     */
    private void showLoading() {
        if (mLoadDlg == null) {
            mLoadDlg = new CommonLoadDlg(this);
            mLoadDlg.setTitle("正在加载......");
        }
        mLoadDlg.show();
    }

    private void dimissLoading() {
        if (mLoadDlg != null && mLoadDlg.isShowing()) {
            mLoadDlg.dismiss();
            // Clearing the field makes later dismiss calls do nothing and makes the next
            // showLoading build a fresh dialog.
            mLoadDlg = null;
        }
    }

    /**
     * The all-records path parses and draws directly instead of going through mHandler. Like
     * analysisData, a JSON syntax error here is caught and leads to the empty chart.
     */
    @Override
    public void xieyAnalysisAllSuccess(String record) {
        Log.i("wxf", "获取所有人的数据   success：：；" + record);
        Log.d("ddd", "zijide");
        // The dialog closes before parsing, whereas SubmitCommentSuccess closes it after posting
        // its message.
        dimissLoading();
        if (record != null) {
            Gson gson = new Gson();
            try {
                beanxueya = gson.fromJson(record, BeanBloodSugar.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                beanxueya = null;
            }
            // The same flattening as mHandler case 1 runs here, directly on the thread that calls
            // this callback, with the same early stop on a bad date.
            if (beanxueya != null && beanxueya.results != null) {
                mList.clear();
                xueya = new double[beanxueya.results.length];
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd");
                try {
                    for (int i = 0; i < beanxueya.results.length; i++) {
                        Map<String, String> map = new HashMap<>();
                        String tempdate = beanxueya.results[i].check_date;
                        Date data2 = sdf.parse(tempdate);
                        String oprationdata = sdf2.format(data2);
                        map.put("check_date", oprationdata);
                        map.put("shousuoya", beanxueya.results[i].sbp + "");
                        map.put("shuzhangya", beanxueya.results[i].dbp + "");
                        xueya[i] = beanxueya.results[i].sbp;
                        mList.add(map);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Log.i("wxf", "我是数组的长度：：：" + xueya.length);
                // A results array that parsed but is empty also leads to the empty chart.
                if (beanxueya.results.length != 0) {
                    producteData(nowday, mList);
                    Log.d("xxx", "zhezhixingle");
                } else {
                    Log.d("xxx", "zhixingle2");
                    showChart("舒张压", new double[0], "收缩压", new double[0], "血压", 200, "日期", "血压变化趋势图", GloableValue.starttimexueya, GloableValue.stoptimexueya, 0, new String[0]);
                }
            } else {

                // Reached when the JSON failed to parse or had no results array.
                Log.d("xxx", "zhixingle2");
                showChart("舒张压", new double[0], "收缩压", new double[0], "血压", 200, "日期", "血压变化趋势图", GloableValue.starttimexueya, GloableValue.stoptimexueya, 0, new String[0]);
            }
        } else {
            // Reached when the loader delivered a null record.
            Log.d("xxx", "zhixingle2");
            showChart("舒张压", new double[0], "收缩压", new double[0], "血压", 200, "日期", "血压变化趋势图", GloableValue.starttimexueya, GloableValue.stoptimexueya, 0, new String[0]);
        }

    }

    /**
     * As in SubmitCommentFailed, only the dialog is closed and the current chart stays.
     */
    @Override
    public void xieyAnalysisAllFailed(String record) {
        Log.i("wxf", "获取所有人的数据   faliture：：；" + record);
        dimissLoading();
    }
}

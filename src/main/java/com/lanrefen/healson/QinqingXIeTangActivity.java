/*
 * Loads a person's blood glucose records for a one-month window, averages them per day into
 * pre-meal and post-meal series, and draws them as an AChartEngine line chart with three
 * horizontal reference lines. The window lives in the static strings GloableValue.starttime and
 * GloableValue.stoptime (yyyyMMdd) plus the day count nowday, which onCreate and the three month
 * tabs set before they start a load. One of two loaders is chosen by fid, and its success callback
 * parses the JSON with Gson into BeanOtherSuger and flattens the records into mList. producteData
 * then fills the cangqian/canghou arrays and their date labels and draws the pre-meal chart. The
 * meal buttons redraw from those stored arrays without reloading, so they only show data after a
 * load has gone through producteData.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lanrefen.healson.bean.BeanOtherSuger;
import com.lanrefen.healson.data.GloableValue;
import com.lanrefen.healson.data.TimeUtil;
import com.lanrefen.healson.neth.XueTangDown2Loader;
import com.lanrefen.healson.neth.XueTangDownLoader;
import com.lanrefen.healson.util.Tools;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 *          加载图表
 */
public class QinqingXIeTangActivity extends BaseActivity implements
                                    View.OnClickListener, XueTangDownLoader.SubmitCommentListener,
                                    XueTangDown2Loader.XueTangSelfAndShareListener {
    
    /**
     * Clicking ri, zhou or yue only swaps text and background colours between the three; none of
     * their cases touches the window or starts a load.
     */
    private TextView ri, zhou, yue;

    private Button search;
    private EditText startT, overT;
    // init在图层
    GraphicalView chartView;
    /**
     * The last chart built by showChart; each showChart call replaces all three and swaps the view
     * inside ll_showpic.
     */
    XYMultipleSeriesRenderer mRefender;
    // 数据集
    XYMultipleSeriesDataset mDataSet;
    
    /**
     * Three month tabs: index 0 is yue_iv (previous month), 1 is ji_iv (current month), 2 is
     * year_iv (month after the shown one); each tab case highlights its own index and dims the
     * other two.
     */
    private ImageView[] dateIv = new ImageView[3];
    private TextView[] dataTv = new TextView[3];
    /**
     * Created lazily by showLoading and set back to null by dimissLoading, so every load gets a
     * fresh dialog.
     */
    private CommonLoadDlg mLoadDlg;
    private TextView btn_eatbefore, btn_eatafter;
    private LinearLayout ll_showpic;
    /**
     * initView pairs id_iv[i] with id_tv[i] into dateIv[i] and dataTv[i], so the two arrays must
     * keep the same order or icons and labels are mismatched.
     */
    private int[] id_iv = { R.id.yue_iv, R.id.ji_iv, R.id.year_iv };
    private int[] id_tv = { R.id.yue_tv, R.id.ji_tv, R.id.year_tv };
    // 血糖请求回来的数据
    private XueTangDownLoader xuetangdowloader;
    private XueTangDown2Loader xuetangdow2loader;
    BeanOtherSuger beanothrsuger;
    /**
     * Current month's first day as a yyyyMMdd string; the year_iv case compares it as an integer
     * with starttime to decide whether a later month is still available.
     */
    private String nowyearmothfirstday;
    private String nowdata;
    /**
     * Must be set before a load starts, because both success paths read it later to size the
     * per-day arrays in producteData.
     */
    private int nowday;
    /**
     * Read from the intent with defaults -1 and -2; a load is started only when both values are
     * above those defaults.
     */
    private int uid, fid;
    private TextView mBottemTv1, mBottemTv2;
    private double[] xuetang;
    private double[] xuetang2;
    /**
     * One map per record with string values under check_date (yyyyMMdd), condition and glucose;
     * cleared and refilled whenever a response holds records.
     */
    private List<Map<String, String>> mList = new ArrayList<Map<String, String>>();
    /**
     * One slot per day of the window, index j standing for starttime plus j, holding that day's
     * average or 0 when there was no reading.
     */
    private double[] cangqian2;
    private double[] canghou2;
    /**
     * yyyyMMdd of each day that has a pre-meal average, in day order, so cangqiandate[k] labels
     * cangqian[k]; canghoudate does the same for canghou.
     */
    private String[] cangqiandate;//按日期
    private String[] canghoudate;

    /**
     * Pre-meal daily averages with the empty days removed; null until the first producteData run.
     */
    private double[] cangqian;

    /**
     * Post-meal daily averages with the empty days removed; both meal buttons test this field for
     * null, so before the first producteData run either button only shows a toast.
     */
    private double[] canghou;

    private String[] date2;
    /**
     * Raw glucose values in record order, rebuilt on each parse.
     */
    private double[] xueyarray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xxietang);
        // The title extra only decides whether a title is set; the text shown is always the fixed
        // string, not the extra's value.
        String name = getIntent().getStringExtra("title");
        uid = getIntent().getIntExtra("uid", -1);
        fid = getIntent().getIntExtra("fid", -2);
        Log.i("wxf", "我是血糖档案uid：："+uid);
        Log.i("wxf", "我是血糖档案fid：："+fid);
        if(name!=null){
            setActivityTitle("血糖档案");
        }
        registerBackBtn();
        initView();
        // Builds the first window: from day 1 of the current month to today, with nowday set to
        // today's day of month.
        nowyearmothfirstday = TimeUtil.getNowYearMothToFirstDay();
        nowdata = TimeUtil.getNowData();
        nowday = TimeUtil.getDay();
        int tempmonth = TimeUtil.getMoth();
        // getMoth is compared with 9 to decide whether a 0 goes before the month so both strings
        // stay yyyyMMdd; for month 3 and day 7 this gives year+"0301" and year+"0307", and the day
        // also gets a 0 when below 10.
        if (tempmonth > 9) {
            GloableValue.starttime = nowyearmothfirstday;
            GloableValue.stoptime = TimeUtil.getYear()+""+tempmonth+(nowday < 10 ? "0" : "") + nowday;
        } else {
            GloableValue.starttime = TimeUtil.getYear()+"0"+TimeUtil.getMoth()+"01";
            GloableValue.stoptime = TimeUtil.getYear()+"0"+tempmonth+(nowday < 10 ? "0" : "") + nowday;
        }
       
        // Both loaders get this activity as context and as listener, so their results arrive in
        // the callbacks of the two listener interfaces implemented here.
        xuetangdowloader = new XueTangDownLoader(QinqingXIeTangActivity.this,QinqingXIeTangActivity.this);
        xuetangdow2loader = new XueTangDown2Loader(QinqingXIeTangActivity.this, QinqingXIeTangActivity.this);

        // fid 0 picks XueTangDownLoader with uid alone; any other fid above -2 picks
        // XueTangDown2Loader with uid and fid. Each branch shows the loading dialog first, and the
        // matching success or failure callback dismisses it.
        if(uid>-1&&fid>-2){
        if(fid==0){
            showLoading();
            xuetangdowloader.loadSubmitCommentByAsync(GloableValue.starttime,GloableValue.stoptime,uid);
        }else{
            showLoading();
            xuetangdow2loader.loadSubmitCommentByAsync(GloableValue.starttime,GloableValue.stoptime,uid,fid);
        }}

    }
    @Override
    protected void onResume() {
        super.onResume();
        Log.d("ddd", "zhezhixingle");
    }
    private void initView() {
        ri = (TextView) findViewById(R.id.ri);
        zhou = (TextView) findViewById(R.id.zhou);
        yue = (TextView) findViewById(R.id.yue);

        search = (Button) findViewById(R.id.search);
        startT = (EditText) findViewById(R.id.startT);
        overT = (EditText) findViewById(R.id.overT);
        
        btn_eatbefore = (TextView) findViewById(R.id.btn_eatbefore);
        btn_eatafter = (TextView) findViewById(R.id.btn_eatafter);
        btn_eatbefore.setOnClickListener(this);
        btn_eatafter.setOnClickListener(this);

        ri.setOnClickListener(this);
        zhou.setOnClickListener(this);
        yue.setOnClickListener(this);
        search.setOnClickListener(this);
        ll_showpic = (LinearLayout) findViewById(R.id.ll_showpic);
        // Only the tab icons get click listeners; the text views beside them are coloured but not
        // clickable.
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
        switch (v.getId()) {
            // Moves the window forward one month from the month currently in starttime, not from
            // today, so it undoes previous-month steps made with yue_iv.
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
                nowyearmothfirstday = TimeUtil.getNowYearMothToFirstDay();
                nowdata = TimeUtil.getNowData();
                
                // Both strings are yyyyMMdd, so integer order is date order; when starttime
                // already is this month's first day the else branch only shows a toast and nothing
                // reloads.
                if(Integer.parseInt(nowyearmothfirstday)>Integer.parseInt(GloableValue.starttime)){
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                    SimpleDateFormat sdf2 = new SimpleDateFormat("MM");
                    SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy");
                    // Takes the month and year back out of starttime as strings ("MM" keeps a
                    // leading zero) so they can be compared with TimeUtil's current values.
                    Date data = sdf.parse(GloableValue.starttime);
                    String tempMoth = sdf2.format(data);
                    String tempYear = sdf3.format(data);
                    // Same year as today: if starttime's month is the current month the window
                    // resets to day 1 through today; if it is earlier, the next month is shown in
                    // full.
                    if(Integer.parseInt(tempYear)==TimeUtil.getYear()){
                       //当前年
                       if(Integer.parseInt(tempMoth)==TimeUtil.getMoth()){
                           //当前月
                           GloableValue.starttime = nowyearmothfirstday;
                           GloableValue.stoptime = TimeUtil.getYear()+""+tempMoth+(nowday < 10 ? "0" : "") + nowday;
                       }else if(Integer.parseInt(tempMoth)<TimeUtil.getMoth()){
                           // Next month in full: for starttime year+"0401" this gives start
                           // year+"0501" and stop year+"05" plus the month's last day from
                           // getDayByYearAndMonth, which also becomes nowday so producteData
                           // covers every day.
                           GloableValue.starttime = TimeUtil.getYear()+String.format("%02d", Integer.parseInt(tempMoth)+1)+"01";
                           int day = TimeUtil.getDayByYearAndMonth(TimeUtil.getYear(), Integer.parseInt(tempMoth)+1);
                           nowday = day;
                           GloableValue.stoptime = TimeUtil.getYear()+String.format("%02d", Integer.parseInt(tempMoth)+1)+day;
                       }
                    }else if(Integer.parseInt(tempYear)<TimeUtil.getYear()){//早于当前年
                        if(Integer.parseInt(tempMoth)==12){
                            // The January window is written out literally as day 01 to day 31, and
                            // nowday is not changed in this branch.
                            GloableValue.starttime = (Integer.parseInt(tempYear)+1)+"0101";
                            GloableValue.stoptime = (Integer.parseInt(tempYear)+1)+"0131";
                        }else if(Integer.parseInt(tempMoth)<12){//下一个月
                            GloableValue.starttime = Integer.parseInt(tempYear)+String.format("%02d", Integer.parseInt(tempMoth)+1)+"01";
                            // Here the month length goes only into stoptime; nowday keeps its
                            // previous value and still sets how many days producteData fills.
                            int day = TimeUtil.getDayByYearAndMonth(Integer.parseInt(tempYear), Integer.parseInt(tempMoth)+1);
                            GloableValue.stoptime = Integer.parseInt(tempYear)+String.format("%02d", Integer.parseInt(tempMoth)+1)+day;
                        }
                    }
                    Log.i("wxf", "月：："+tempMoth);
                    Log.i("wxf", "年：："+tempYear);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Reload with the new window; the same uid/fid dispatch as in onCreate.
                if(uid>-1&&fid>-2){
                    if(fid==0){
                        showLoading();
                        xuetangdowloader.loadSubmitCommentByAsync(GloableValue.starttime,GloableValue.stoptime,uid);
                    }else{
                        showLoading();
                        xuetangdow2loader.loadSubmitCommentByAsync(GloableValue.starttime,GloableValue.stoptime,uid,fid);
                    }}
                
                Log.i("wxf", "下月stoptime：： ::"+GloableValue.stoptime);
                Log.i("wxf", "下月starttime：： ::"+GloableValue.starttime);
                
                }else{
                             showToast("已是当前月");
                }
                
                break;
            // Resets to the current month from day 1 through today, rebuilding the strings and
            // nowday exactly as onCreate does.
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
                nowyearmothfirstday = TimeUtil.getNowYearMothToFirstDay();
                nowdata = TimeUtil.getNowData();
                nowday = TimeUtil.getDay();
                int tempmonth = TimeUtil.getMoth();
                if (tempmonth > 9) {
                    GloableValue.starttime = nowyearmothfirstday;
                    GloableValue.stoptime = TimeUtil.getYear()+""+tempmonth+(nowday < 10 ? "0" : "") + nowday;
                } else {
                    GloableValue.starttime = TimeUtil.getYear()+"0"+TimeUtil.getMoth()+"01";
                    GloableValue.stoptime = TimeUtil.getYear()+"0"+tempmonth+(nowday < 10 ? "0" : "") + nowday;
                }
                Log.i("wxf", "得到本年本月1号：： ::"+nowyearmothfirstday);
                Log.i("wxf", "当月现在日期：： ::"+nowday);
                Log.i("wxf", "本月starttime：： ::"+GloableValue.starttime);
                Log.i("wxf", "stoptime：： ::"+GloableValue.stoptime);
                if(uid>-1&&fid>-2){
                    if(fid==0){
                        showLoading();
                        xuetangdowloader.loadSubmitCommentByAsync(GloableValue.starttime,GloableValue.stoptime,uid);
                    }else{
                        showLoading();
                        xuetangdow2loader.loadSubmitCommentByAsync(GloableValue.starttime,GloableValue.stoptime,uid,fid);
                    }}
                
                Log.i("wxf", "本月几号：： ::"+nowday);
                break;
            // Sets the window to the month before today's month, always counted from today, so
            // repeated clicks do not go back further.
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
                int tempyear = TimeUtil.getYear();
               // nowday becomes the length of the previous month, so producteData fills every day
               // of that month.
               nowday = TimeUtil.getDayByYearAndMonth(TimeUtil.getYear(), TimeUtil.getMoth()-1);
                int tempmoth = TimeUtil.getMoth();
               
                // Months 11 and 12 step back to 10 and 11, which already have two digits; January
                // becomes December of the previous year; months 2 to 10 become 1 to 9 and get a 0,
                // so month 10 gives year+"0901".
                if (tempmoth > 10) {
                    tempmoth = tempmoth-1;
                    GloableValue.starttime = tempyear+""+tempmoth+"01";
                } else if(tempmoth==1){
                    tempyear =tempyear-1;
                    tempmoth =12;
                    GloableValue.starttime =tempyear+""+tempmoth+"01";
                }else{
                    tempmoth =tempmoth-1;
                    GloableValue.starttime =tempyear+"0"+tempmoth+"01";
                }
                
                 // stoptime is year, zero-padded month and nowday; nowday from
                 // getDayByYearAndMonth is a full month length, so the day part holds two digits.
                 if (tempmoth > 9) {
                     GloableValue.stoptime = tempyear+""+tempmoth+(nowday < 10 ? "0" : "") + nowday;
                } else {
                    GloableValue.stoptime = tempyear+"0"+tempmoth+(nowday < 10 ? "0" : "") + nowday;
                }
                Log.i("wxf", "得到上月1号：： ::"+nowyearmothfirstday);
                Log.i("wxf", "上月日期：： ::"+nowday);
                Log.i("wxf", "上月starttime：： ::"+GloableValue.starttime);
                Log.i("wxf", "上月stoptime：： ::"+GloableValue.stoptime);
                Log.i("wxf", "上月当月几号：： ::"+nowday);
                Log.i("wxf", "tempyear：： ::"+tempyear);
                if(uid>-1&&fid>-2){
                
                    if(fid==0){
                        Log.d("ddd", "diyigezhixingle");
                        showLoading();
                        xuetangdowloader.loadSubmitCommentByAsync(GloableValue.starttime,GloableValue.stoptime,uid);
                    }else{
                        showLoading();
                        Log.d("ddd", "2diyigezhixingle");
                        xuetangdow2loader.loadSubmitCommentByAsync(GloableValue.starttime,GloableValue.stoptime,uid,fid);
                    }
                }
                
                break;
            // The two bottom tabs only swap backgrounds; the second one also opens
            // HealNewsActivity.
            case R.id.xuetang_textview1:
                mBottemTv1.setBackgroundResource(R.drawable.xuetang_bg_yes);
                mBottemTv2.setBackgroundResource(R.drawable.xuetang_bg_no);
                break;

            case R.id.xuetang_textview2:
                mBottemTv1.setBackgroundResource(R.drawable.xuetang_bg_no);
                mBottemTv2.setBackgroundResource(R.drawable.xuetang_bg_yes);
                Intent i = new Intent(this,HealNewsActivity.class);
                startActivity(i);
                break;                
            // Switches the chart to pre-meal averages from the stored arrays without reloading;
            // the window strings and nowday are passed on unchanged.
            case R.id.btn_eatbefore:
                btn_eatafter.setTextColor(Color.rgb(0, 0, 255));
                btn_eatafter
                        .setBackgroundResource((R.drawable.tizhi_right_no_check));
                btn_eatbefore.setTextColor(Color.rgb(255, 255, 255));
                btn_eatbefore
                        .setBackgroundResource(R.drawable.tizhi_left_check);
                // canghou is null only before the first producteData run, so until then either
                // button shows a toast instead of a chart.
                if(canghou==null){
                    Toast.makeText(getApplicationContext(), "没有更多数据", Toast.LENGTH_SHORT).show();
                }else{
                     showChart("血糖", cangqian,
                "mmol/L", 30, "日期", "餐前血糖变化趋势图", GloableValue.starttime,
                GloableValue.stoptime,nowday,cangqiandate);
                }
                break;
            // Switches to post-meal averages, labelled with canghoudate, again without a network
            // call.
            case R.id.btn_eatafter:
                btn_eatbefore.setTextColor(Color.rgb(0, 0, 255));
                btn_eatbefore
                        .setBackgroundResource((R.drawable.tizhi_left_no_check));
                btn_eatafter.setTextColor(Color.rgb(255, 255, 255));
                btn_eatafter.setBackgroundResource((R.drawable.tizhi_right_check));
                if(canghou==null){
                    Toast.makeText(getApplicationContext(), "没有更多数据", Toast.LENGTH_SHORT).show();
                }else{
                     showChart("血糖", canghou,
                "mmol/L", 30, "日期", "餐后血糖变化趋势图", GloableValue.starttime,
                GloableValue.stoptime,nowday,canghoudate);
                }
                break;
            // Each of ri, zhou and yue makes itself white on red and the other two red on white.
            case R.id.ri:
                ri.setTextColor(Color.WHITE);
                ri.setBackgroundColor(Color.RED);
                
                zhou.setTextColor(Color.RED);
                zhou.setBackgroundColor(Color.WHITE);
                
                yue.setTextColor(Color.RED);
                yue.setBackgroundColor(Color.WHITE);
                break;
            case R.id.zhou:
                zhou.setTextColor(Color.WHITE);
                zhou.setBackgroundColor(Color.RED);
                
            
                ri.setTextColor(Color.RED);
                ri.setBackgroundColor(Color.WHITE);
                
                yue.setTextColor(Color.RED);
                yue.setBackgroundColor(Color.WHITE);
                break;
            case R.id.yue:
                yue.setTextColor(Color.WHITE);
                yue.setBackgroundColor(Color.RED);
                
                ri.setTextColor(Color.RED);
                ri.setBackgroundColor(Color.WHITE);
                zhou.setTextColor(Color.RED);
                zhou.setBackgroundColor(Color.WHITE);
                break;
            default:
                break;
        }

    }
    /**
     * Runs when XueTangDownLoader succeeds. The JSON text is first checked by building a
     * JSONObject; a failure there only shows its message and the code still goes on to
     * analysisData.
     */
    @Override
    public void SubmitCommentSuccess(String record) {
        dimissLoading();
        Log.i("wxf", "uid   血糖："+record);
        Message msg = Message.obtain();
        try {
            new JSONObject(record);
        } catch (JSONException e1) {
            Toast.makeText(getApplicationContext(), e1.getMessage(), Toast.LENGTH_SHORT).show();
            e1.printStackTrace();
        }
        // what 1 means the response has records and what 2 means it has none or did not parse; the
        // drawing itself happens in mHandler.
        if(analysisData(record)){
            msg.what =1;
            
        }else{
            msg.what = 2;
        }
        // The result goes through the Handler rather than being drawn here, so the chart is built
        // on the thread whose Looper the Handler was created with, the main thread when the
        // activity is constructed there.
        mHandler.sendMessage(msg);
        dimissLoading();
    }
    /**
     * Created without a Looper argument, so it is bound to the Looper of the thread that
     * constructs the activity. Case 1 flattens beanothrsuger into mList and hands it to
     * producteData; the other paths clear the chart.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    if (beanothrsuger.results != null) {
                        if (beanothrsuger.results.length != 0) {
                            mList.clear();
                            xueyarray = new double[beanothrsuger.results.length];
                            try {
                                // Each check_date arrives as yyyy-MM-dd and is rewritten to
                                // yyyyMMdd so producteData can compare it as an integer with
                                // starttime plus a day offset.
                                for (int i = 0; i < beanothrsuger.results.length; i++) {
                                    Map<String, String> map = new HashMap<String, String>();
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd");
                                    String tempdata = beanothrsuger.results[i].check_date;
                                    // A date that fails to parse ends the loop at that record;
                                    // records already added stay in mList and producteData still
                                    // runs with them.
                                    Date data2 = sdf.parse(tempdata);
                                    String oprationdata = sdf2.format(data2);
                                    map.put("check_date", oprationdata); // 时间
                                    map.put("condition", beanothrsuger.results[i].condition);
                                    map.put("glucose", beanothrsuger.results[i].glucose + "");
                                    mList.add(map);
                                    xueyarray[i] = beanothrsuger.results[i].glucose;// 都是double值，是所以的值
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // nowday is the number of days producteData fills: today's day of
                            // month for the current month, or the month length set by the yue_iv
                            // or year_iv branch.
                            producteData(nowday, mList);
  
                            Log.d("xxx", "jsjdjfj");
                        } else {
                            
                            // An empty series, a day count of 0 and no labels leave only the three
                            // reference lines on the chart, together with a no-data toast.
                            showChart("血糖", new double[]{}, "mmol/L", 30, "日期", "餐前血糖变化趋势图",
                                    GloableValue.starttime, GloableValue.stoptime,0, new String[] {});
                            Toast.makeText(getApplicationContext(), "没有数据",
                                    Toast.LENGTH_LONG).show();
                            dimissLoading();
                        }
                    } else {
                        
                        showChart("血糖", new double[]{}, "mmol/L", 30, "日期", "餐前血糖变化趋势图",
                                GloableValue.starttime, GloableValue.stoptime,0, new String[] {});
                        Toast.makeText(getApplicationContext(), "没有数据",
                                Toast.LENGTH_LONG).show();
                        dimissLoading();
                    }

                    break;
                // Parse failure or an empty results array: the same empty chart and toast as
                // above.
                case 2:
                    showChart("血糖", new double[]{}, "mmol/L", 30, "日期", "餐前血糖变化趋势图",
                            GloableValue.starttime, GloableValue.stoptime,0, new String[] {});
                    Toast.makeText(getApplicationContext(), "没有数据",
                            Toast.LENGTH_LONG).show();
                    dimissLoading();
                    break;
            }
        };
    };
    /**
     * On failure the dialog is closed and the previous chart and arrays stay as they were.
     */
    @Override
    public void SubmitCommentFailed(String record) {
        dimissLoading();
    }
    // 解析血糖数据
    private boolean analysisData(String data) {
        // Returns true only when the text parses into a BeanOtherSuger with a non-empty results
        // array. If Gson throws, beanothrsuger is cleared, so nothing from the previous load is
        // reported again.
        boolean returnvalue = false;
        try {
            Gson gson = new Gson();
            beanothrsuger = gson.fromJson(data, BeanOtherSuger.class);
        } catch (JsonSyntaxException e) {
            beanothrsuger = null;
            e.printStackTrace();
        }
        if (beanothrsuger != null) {
            if (beanothrsuger.results != null) {
                if (beanothrsuger.results.length != 0) {
                    returnvalue = true;
                } else {
                    returnvalue = false;
                }
            } else {
                returnvalue = false;
            }
        } else {
            returnvalue = false;
        }
        return returnvalue;
    }
    // 根据服务器端返回来的数据，处理最后的餐前的餐后的数据，以及检测的日期，condition,glusose
    private void producteData(int dataleng, List<Map<String, String>> mlist) {
        // Records whose condition equals Tools.eat_before go to listbefore; every other condition,
        // including an unexpected value, goes to listafter.
        List<Map<String, String>> listbefore = new ArrayList<Map<String, String>>();
        List<Map<String, String>> listafter = new ArrayList<Map<String, String>>();
        
        for (int i = 0; i < mlist.size(); i++) {
            if (mlist.get(i).get("condition").equals(Tools.eat_before)) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("check_date", mlist.get(i).get("check_date"));
                map.put("glucose", mlist.get(i).get("glucose"));
                map.put("condition", mlist.get(i).get("condition"));
                listbefore.add(map);
            } else {
                Map<String, String> map = new HashMap<String, String>();
                map.put("check_date", mlist.get(i).get("check_date"));
                map.put("glucose", mlist.get(i).get("glucose"));
                map.put("condition", mlist.get(i).get("condition"));
                listafter.add(map);
            }
        }
       
        //处理餐后，为数组做准备
      //---------------------------------------------------------------------  
        List<String> listafterdate = new ArrayList<String>();
        
        // Post-meal pass: for each day slot j, every listafter record with that date is summed and
        // counted, and the counters are reset after each day.
        canghou2 = new double[dataleng];
        int count=0;
        double xuetangtemp=0;
        String datetemp=null;
        for(int j=0;j<dataleng;j++){
            // Adding j to the integer form of starttime walks the days of the window: for start
            // year+"0301" and j = 4 the match value is year+"0305". This holds while start is day
            // 01 and dataleng does not pass the month's last day.
            int yyr =  Integer.parseInt(GloableValue.starttime)+j;
            for(int k=0;k<listafter.size();k++){
                 if(Integer.parseInt(listafter.get(k).get("check_date"))==yyr){
                     count =count+1;
                     xuetangtemp=xuetangtemp+Double.parseDouble(listafter.get(k).get("glucose"));
                     datetemp=listafter.get(k).get("check_date");
                 }
            }
            if(count==0){
                canghou2[j]=0;
            }else{
                // Average rounded to two decimals: readings 5.0 and 6.25 average 5.625,
                // Math.round(562.5) is 563, and 563 / 100.0 gives 5.63.
                canghou2[j]=Math.round((xuetangtemp/count)*100)/100.0;//保留2位小数
                listafterdate.add(datetemp);
            }
            count=0;
            xuetangtemp=0;
            datetemp = null;
        }
        //-----------------------------------------------------------------
        List<String> listbeforedate = new ArrayList<String>();
        if(listbeforedate.size()>0){
            listbeforedate.clear();
        }
        // The same per-day averaging for the pre-meal records, into cangqian2 and listbeforedate.
        cangqian2 = new double[dataleng];
        int count2=0;
        double xuetangtemp2=0;
        String datetemp2=null;
        for(int j=0;j<dataleng;j++){
            int yyr =  Integer.parseInt(GloableValue.starttime)+j;
            for(int k=0;k<listbefore.size();k++){
                 if(Integer.parseInt(listbefore.get(k).get("check_date"))==yyr){
                     count2 =count2+1;
                     xuetangtemp2=xuetangtemp2+Double.parseDouble(listbefore.get(k).get("glucose"));
                     datetemp2=listbefore.get(k).get("check_date");
                 }
            }
            if(count2==0){
                cangqian2[j]=0;
            }else{
                cangqian2[j]=Math.round((xuetangtemp2/count2)*100)/100.0;//保留2位小数
                    listbeforedate.add(datetemp2);
            }
            count2=0;
            xuetangtemp2=0;
            datetemp2 = null;
        }
      //----------------------------------------------------------------  
        
        List<String> listtempbefore = new ArrayList<String>();
        if(listtempbefore.size()>0){
            listtempbefore.clear();
        }
        // Compaction: empty days are dropped so each chart point is a day with readings; pre-meal
        // keeps values not equal to 0, post-meal keeps values above 0.
        if(cangqian2!=null){
        for(int ks=0;ks<cangqian2.length;ks++){
            if(cangqian2[ks]!=0){
            listtempbefore.add(cangqian2[ks]+"");
            }
        }}
        List<String> listtempafter = new ArrayList<String>();
        if(listtempafter.size()>0){
            listtempafter.clear();
        }
       for(int ks=0;ks<canghou2.length;ks++){
           if(canghou2[ks]>0){
            listtempafter.add(canghou2[ks]+"");
           }
        }
      
       // The date lists were filled only for days with readings, in the same day order as the
       // compacted values, so index k of cangqiandate labels index k of cangqian.
       cangqiandate = new String[listbeforedate.size()];
       for(int ks=0;ks<listbeforedate.size();ks++){
           cangqiandate[ks]=listbeforedate.get(ks);
       }
       
       canghoudate = new String[listafterdate.size()];
       for(int ks=0;ks<listafterdate.size();ks++){
           canghoudate[ks]=listafterdate.get(ks);
       }
       
       //处理餐前
       cangqian = new double[listtempbefore.size()];
       // Values travel through strings and back with parseDouble; the resulting arrays replace the
       // ones the meal buttons redraw from.
       for(int x=0;x<listtempbefore.size();x++){
           cangqian[x]=Double.parseDouble(listtempbefore.get(x));
       }
       canghou = new double[listtempafter.size()];
       for(int y=0;y<listtempafter.size();y++){
           canghou[y]=Double.parseDouble(listtempafter.get(y));
       }
       // After every producteData run the pre-meal chart is shown first, whichever meal button was
       // last selected.
       dimissLoading();
       Log.i("wxf", ""+canghou+canghoudate);
                    if(canghou==null){
                        Toast.makeText(getApplicationContext(), "没有更多数据", Toast.LENGTH_SHORT).show();
                    }else{
                       showChart("血糖", cangqian,
                    "mmol/L", 30, "日期", "餐前血糖变化趋势图", GloableValue.starttime,
                    GloableValue.stoptime,dataleng,cangqiandate);
                    }
    }
    /**
     * 展示图表
     * 
     * @param datasetitle
     *            血糖等等
     */
    private void showChart(String datasetitle, double[] data,
            String redername, int readernum, String xtitle, String gridetitle,
            String startime, String stoptime,int datalength,String[] date2s) {
        // 清除父视图
        ll_showpic.removeAllViews();
        // 生成新的数据集
        mDataSet = getDataSet(data, datasetitle);
        // 获得新的 轴文字
        mRefender = getRefender(redername, readernum, xtitle, gridetitle,
                startime, stoptime,datalength,date2s);

        // GraphicalView是一个视图,通过getLineChartView方法可以获取视图
        chartView = ChartFactory.getLineChartView(this, mDataSet, mRefender);
        // GraphicalView表示的是一个视图容器,可以在这个容器中添加相应的布局,如下:
        ll_showpic.addView(chartView);
    }

    /**
     * 设置不同的数据的展示
     * 
     * @param startime
     *            开始时间
     * @param stoptime
     *            结束时间
     */
    private XYMultipleSeriesRenderer getRefender(String Ytitle, double YMax,
            String xtitle, String gridetitle, String startime, String stoptime,int datalength,String[] date) {

        // Builds the look of the chart; its four series renderers are added in the same order as
        // the four series in getDataSet, and AChartEngine pairs renderer i with series i.
        XYMultipleSeriesRenderer mRefender = new XYMultipleSeriesRenderer();// 获取一组需要显示说明多系列的文字信息

        // 设置背景
        mRefender.setApplyBackgroundColor(true);// 设置背景色是否可见
        // Alpha 100 of 255 makes the pale background partly transparent.
        mRefender.setBackgroundColor(Color.argb(100, 255, 231, 224));// 设置背景色

        // 设置标题的字体大小
        mRefender.setAxisTitleTextSize(30);
        mRefender.setChartTitleTextSize(30);
        mRefender.setLabelsTextSize(30);
        // 设置图例的字体大小
        mRefender.setLegendTextSize(30);
        // 设置图表边界距离
        mRefender.setMargins(new int[] { 40, 70, 30, 20 });

        // 设置轴坐标尽可能快的出现刻度线
        mRefender.setYAxisMin(0);// 设置第 y 轴的最小值
        // The y range is fixed at 0 to 30 whatever the data, so values above 30 fall outside the
        // plot.
        mRefender.setYAxisMax(30);// 设置第 y 轴的最大值

        // An x range from -0.5 to 7.5 shows about eight points at once, with half a unit of space
        // at each edge; later points are reached by panning.
        mRefender.setXAxisMin(-0.5);
        mRefender.setXAxisMax(7.5);
        
        // 设置分开上下方图例
        mRefender.setLegendHeight(110);

        // 设置坐标刻度字体的颜色
        mRefender.setLabelsColor(0xFF85848D);// 灰色
        
        //是否产生点击可缩放变大的
        mRefender.setZoomButtonsVisible(false);
        mRefender.setZoomEnabled(false);
        // Zoom is switched off in the line above, so this limit and the hidden zoom buttons have
        // no visible effect.
        mRefender.setZoomInLimitX(7);
        
        // 设置点的样式大小，
        mRefender.setPointSize(5);

        mRefender.setXTitle(xtitle);// 设置x 坐标轴的标题
        mRefender.setYTitle(Ytitle);// 设置y 坐标轴的标题

        mRefender.setMarginsColor(Color.WHITE);// 设置没个小刻度的颜色，也可以设为透明的
        mRefender.setClickEnabled(false);
        mRefender.setChartTitle(gridetitle);// 设置整个表格的标题
        mRefender.setXLabelsAlign(Paint.Align.CENTER);// 设置刻度线与横坐标轴交点处(x轴坐标文字)的对齐方式
        mRefender.setYLabelsAlign(Paint.Align.LEFT);
        // Panning works along x only, the y range stays fixed at 0 to 30.
        mRefender.setPanEnabled(true, false);// 正布局：控制是否能在横坐标上滑动与缩放

        // Date labels are cut down to the day of month: yyyy0305 becomes "05".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat sdf2 = new SimpleDateFormat("dd");
        // With zero automatic x labels, the day-of-month text labels added below are the only
        // labels on the x axis.
        mRefender.setXLabels(0);//必须写
        try{
        // Label i goes at x = i, the same index getDataSet gives the value at position i, so each
        // point gets the day it came from. If date is null, date.length throws inside this try and
        // the generic catch stops labelling, but the chart is still built.
        for (int i = 0; i <date.length; i++) {
            Date data = sdf.parse(date[i]);
             String tempdate  = sdf2.format(data);
            Log.i("wxf", "我是整理好的 血糖deta::"+tempdate);
            mRefender.addXTextLabel(i, tempdate);
           
        }}catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
       
        
        mRefender.setShowGrid(true);// 设置添加网格系统

        // 给图表添加渲染器
        XYSeriesRenderer mRenderer1 = new XYSeriesRenderer();// 图表中一系列绘图点(1,2,3,4,5,6,7...)表示的内容与样式

        // 点的风格来1
        mRenderer1.setPointStyle(PointStyle.CIRCLE);
        // 点的宽度,数值越大点越大
        mRenderer1.setPointStrokeWidth(5);
        // 数据点的颜色
        mRenderer1.setColor(0xFFF46C48); // 淡红色
        // 在数据点处标出点的大小
        mRenderer1.setDisplayChartValues(false);//buxianshi
        // The later setDisplayChartValues(true) is the one that holds, so values are written above
        // the points with spacing 10 and text size 30.
        mRenderer1.setChartValuesTextSize(30);
        
        // Renderer 1 draws the glucose series in light red; renderers 2 to 4 draw the reference
        // lines in black and also show their values.
        mRenderer1.setDisplayChartValues(true);
        mRenderer1.setChartValuesSpacing(10);
        mRenderer1.setChartValuesTextSize(30);//是点上面文字大小
        // 给图表添加渲染器
        XYSeriesRenderer mRenderer2 = new XYSeriesRenderer();
        // 点的风格来
        mRenderer2.setPointStyle(PointStyle.CIRCLE);
        // 点的宽度,数值越大点越大
        mRenderer2.setPointStrokeWidth(0);
        // 数据点的颜色
        mRenderer2.setColor(Color.rgb(0, 0, 0));
        // 在数据点处标出点的大小
        mRenderer2.setDisplayChartValues(false);//buxianshi
        mRenderer2.setChartValuesTextSize(30);
        
        mRenderer2.setDisplayChartValues(true);
        mRenderer2.setChartValuesSpacing(10);
        mRenderer2.setChartValuesTextSize(30);//是点上面文字大小
        //-------------------------
        XYSeriesRenderer mRenderer3 = new XYSeriesRenderer();
        // 点的风格来
        mRenderer3.setPointStyle(PointStyle.CIRCLE);
        // 点的宽度,数值越大点越大
        mRenderer3.setPointStrokeWidth(0);
        // 数据点的颜色
        mRenderer3.setColor(Color.rgb(0, 0, 0));
        // 在数据点处标出点的大小
        mRenderer3.setDisplayChartValues(false);//buxianshi
        mRenderer3.setChartValuesTextSize(30);
        
        mRenderer3.setDisplayChartValues(true);
        mRenderer3.setChartValuesSpacing(10);
        mRenderer3.setChartValuesTextSize(30);//是点上面文字大小
        //------------------------
        XYSeriesRenderer mRenderer4 = new XYSeriesRenderer();
        // 点的风格来
        mRenderer4.setPointStyle(PointStyle.CIRCLE);
        // 点的宽度,数值越大点越大
        mRenderer4.setPointStrokeWidth(0);
        // 数据点的颜色
        mRenderer4.setColor(Color.rgb(0, 0, 0));
        // 在数据点处标出点的大小
        mRenderer4.setDisplayChartValues(false);//buxianshi
        mRenderer4.setChartValuesTextSize(30);
        
        mRenderer4.setDisplayChartValues(true);
        mRenderer4.setChartValuesSpacing(10);
        mRenderer4.setChartValuesTextSize(30);//是点上面文字大小
        //------------------------
        // 将要渲染的点的样式：style,大小等 信息，添加到总的渲染器中
        mRefender.addSeriesRenderer(mRenderer1);
        mRefender.addSeriesRenderer(mRenderer2);
        mRefender.addSeriesRenderer(mRenderer3);
        mRefender.addSeriesRenderer(mRenderer4);
        // The renderer is returned before any data is attached; showChart combines it with the
        // dataset when it creates the view.
        return mRefender;
    }

    /**
     * 根据Y值生成数据集
     * 
     * @param seriesTitle
     *            点的标题名字
     */
    private XYMultipleSeriesDataset getDataSet(double[] datay,
            String seriesTitle) {

        // Builds the glucose series from the compacted array followed by the three reference
        // lines, four series in total in a fixed order.
        XYMultipleSeriesDataset mDataSet = new XYMultipleSeriesDataset();// 生成新的数据集

        XYSeries series = new XYSeries(seriesTitle);// 用于生成 新的数据点
        series.clear();// 清空 数据点
        for (int i = 0; i < datay.length; i++) {
            // Only positive values become points, so a 0 in the array leaves a gap at that x
            // instead of a point on the axis.
            if(datay[i]>0){
            series.add(i, datay[i]);// 生成新的 series 数据点
            }
        }
        // 2.8、6.1、7.8 三条参考线，只在两端各取一个点
        XYSeries series2 = new XYSeries("");
        XYSeries series3 = new XYSeries("");
        XYSeries series4 = new XYSeries("");
        // Points are added only at x = 0 and x = 29, so each reference line runs straight across
        // 30 positions and goes on beyond the first visible 0 to 7.5 range when the chart is
        // panned.
        for (int i = 0; i <30; i++) {
               if (i == 0) {
                   series2.add(i, 2.8);
                   series3.add(i, 6.1);
                   series4.add(i, 7.8);
         } else if (i  ==29 ) {
               series2.add(i, 2.8);
               series3.add(i, 6.1);
               series4.add(i, 7.8);
         }
                      
     } 
     
       
        // The glucose series is added first so it gets renderer 1's light red style; the reference
        // lines have empty titles.
        mDataSet.addSeries(series);// 将series 添加到总的数据集中
        mDataSet.addSeries(series2);
        mDataSet.addSeries(series3);
        mDataSet.addSeries(series4);
       
        return mDataSet;
    }
    /** 加载动画 */
    private void showLoading() {
        // The dialog is created again after each dismissal because dimissLoading sets the field to
        // null.
        if (mLoadDlg == null) {
            mLoadDlg = new CommonLoadDlg(QinqingXIeTangActivity.this);
            mLoadDlg.setTitle("正在加载......");
        }
        mLoadDlg.show();
    }
    /** 取消加载动画 */
    private void dimissLoading() {
        // Dismisses only a dialog that is showing; after the field is null, further calls do
        // nothing, which matters since several callbacks call this more than once.
        if (mLoadDlg != null && mLoadDlg.isShowing()) {
            mLoadDlg.dismiss();
            mLoadDlg = null;
        }
    }
    /**
     * Runs when XueTangDown2Loader succeeds. It parses and draws directly on the calling thread
     * without mHandler, but flattens records and calls producteData the same way as the mHandler
     * path.
     */
    @Override
    public void XuetangSelfAndShareSuccess(String record) {
        Log.i("ddd", "血糖自己和分享的人：："+record);
        dimissLoading();
        // A null response clears the chart to the reference lines with no labels.
        if(record!=null){
        try {
            // Unlike SubmitCommentSuccess, a JSONException here skips the whole parse; only a
            // toast with the exception message appears and the old chart stays.
            new JSONObject(record);
            Gson gson = new Gson();
            beanothrsuger = gson.fromJson(record, BeanOtherSuger.class);
            // Any non-empty results array goes through the same date rewriting and producteData;
            // nowday must already hold the window's day count.
            if (beanothrsuger.results != null && beanothrsuger.results.length != 0) {
                mList.clear();
                xueyarray = new double[beanothrsuger.results.length];
                try {
                    for (int i = 0; i < beanothrsuger.results.length; i++) {
                        Map<String, String> map = new HashMap<String, String>();
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd");
                        String tempdata = beanothrsuger.results[i].check_date;
                        Date data2 = sdf.parse(tempdata);
                        String oprationdata = sdf2.format(data2);
                        map.put("check_date", oprationdata); // 时间
                        map.put("condition", beanothrsuger.results[i].condition);
                        map.put("glucose", beanothrsuger.results[i].glucose + "");
                        mList.add(map);
                        xueyarray[i] = beanothrsuger.results[i].glucose;// 都是double值，是所以的值
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                producteData(nowday, mList);
                Log.d("ddd", "zhekeyime");
            } else {
                Log.d("ddd", "zhidxi2");
                // An empty result redraws with no points but passes cangqiandate from the previous
                // load; if it is still null, getRefender catches the resulting exception and draws
                // without labels.
                showChart("血糖", new double[]{}, "mmol/L", 30, "日期", "餐前血糖变化趋势图",
                        GloableValue.starttime, GloableValue.stoptime,0, cangqiandate);
            }
        } catch (JSONException e1) {
            Toast.makeText(getApplicationContext(), e1.getMessage(), Toast.LENGTH_SHORT).show();
            e1.printStackTrace();
        }
        }else{
            Log.d("ddd", "zhidxi3");
            showChart("血糖", new double[]{}, "mmol/L", 30, "日期", "餐前血糖变化趋势图",
                    GloableValue.starttime, GloableValue.stoptime,0, new String[]{});
        }
     }
    @Override
    public void XuetangSelfAndShareFailed(String record) {
        // Like the other failure callback, only the dialog is closed; the chart and stored arrays
        // keep their previous content.
        dimissLoading();
    }
}

/*
 * Shows one month of a person's blood glucose archive. A loader fetches the readings for the month
 * held in the shared calendar, filtered by the uid and fid from the intent, and reports back
 * through onSuccess or onError. The bottom holder's tabs choose what fills the upper container: a
 * line chart for the first three titles, or the detail list for the last. The chosen tab is kept
 * in nowPos, so each new load redraws the same view. Month buttons in the detail list call back
 * into onMonthClick, which starts a fresh load and shows the loading dialog until a callback
 * dismisses it.
 */
package com.lanrefen.healson.archive.glucose;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.lanrefen.healson.BaseActivity;
import com.lanrefen.healson.archive.ArchiveLineChartFragment;
import com.lanrefen.healson.archive.ArchiveShowBean;
import com.lanrefen.healson.archive.CalendarUtils;
import com.lanrefen.healson.archive.ShowBeanFactory;
import com.lanrefen.healson.archive.bean.BloodGlucoseLoaderBean;
import com.lanrefen.healson.archive.holder.ArchiveBottomHolder;
import com.lanrefen.healson.archive.holder.ArchiveTimeHolder;
import com.lanrefen.healson.archive.net.HealsonLoader;
import com.lanrefen.healson.archive.net.HealsonRequest;
import com.lanrefen.healson.data.GloableValue;
import com.lanrefen.healson.widget.CommonLoadDlg;
import com.lanrefen.health.healson.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * 血糖慢病档案详细信息
 */
public class BloodGlucoseArchiveActivity extends BaseActivity implements HealsonLoader.ArchiveListener<BloodGlucoseLoaderBean>,ArchiveTimeHolder.OnMonthClickListener{

    private FrameLayout bottomLayout;
    private ArchiveBottomHolder bottomHolder;

    private HealsonLoader<BloodGlucoseLoaderBean> loader;// 加载数据
    private List<BloodGlucoseLoaderBean> beans;
    /**
     * Order matters: each title's index is its tab position, and the last entry is treated as the
     * detail list rather than a chart.
     */
    private String[] titles = {"全部","餐前","餐后","详细信息"};// 底部图表状态栏
    /**
     * Starts at 0, which matches the tab the bottom holder highlights when it is built, so the
     * first load shows the 全部 chart.
     */
    private int nowPos;// 当前选中的位置
    /**
     * Shared with both fragments and read by every request URL; the month it stands on decides the
     * date range that is fetched.
     */
    private Calendar calendar;
    /**
     * Defaults of -1 for uid and -2 for fid are used when the intent lacks the extras, and they
     * are sent in the URL as they are.
     */
    private int uid;
    private int fid;
    private CommonLoadDlg mLoadDlg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_body_archive);
        setActivityTitle("血糖档案");
        registerBackBtn();
        // The views are built before the first load starts, so the tabs exist before any result
        // can arrive.
        initView();
        initData();
    }

    // 初始化加载完成的数据
    private void initData() {
        calendar = new GregorianCalendar();
        uid = getIntent().getIntExtra("uid", -1);
        fid = getIntent().getIntExtra("fid", -2);
        // The date range runs from the first to the last day of the calendar's current month, as
        // computed by CalendarUtils.
        loader = new HealsonLoader<BloodGlucoseLoaderBean>(this,
                new HealsonRequest<BloodGlucoseLoaderBean>() {

                    @Override
                    protected String getUrlPath() {
                        return "http://www.archive-server.example/admin" + GloableValue.URL_XUETANG_ANALYSIS
                                + "startDate=" + CalendarUtils.getMonthFirstDay(calendar)
                                + "&endDate=" + CalendarUtils.getMonthLastDay(calendar)
                                + "&uid=" + uid + "&fid=" + fid;
                    }
                });
        // Both onSuccess and onError dismiss the dialog shown here.
        loader.loadAssessByAsync();
        showLoading();
    }
    // 初始化View的总体视图,界面上部分用于存放线型图,下面的用于存放底部的layout
    private void initView() {
        initHolder();
        bottomLayout = (FrameLayout) findViewById(R.id.fl_content_bottom);
        bottomLayout.addView(bottomHolder.getContentView());
    }

    // 初始化底部
    private void initHolder() {
        bottomHolder = new ArchiveBottomHolder(titles);
        bottomHolder.setOnPageChangeListener(new ArchiveBottomHolder.OnPageChangeListener() {

            @Override
            public void onPagePosition(int position) {
                setFragmentPosition(position);
            }
        });
    }

    /**
     * 设置Fragment对应的Fragment,由ArchiveBottomHolder回调,也在onSuccess中被调用
     */
    public void setFragmentPosition(int position) {
        // The position is stored even when no data has arrived yet, so onSuccess later shows the
        // tab the user picked while loading.
        nowPos = position;
        // Before the first callback, beans is null and nothing is drawn.
        if (beans!=null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction beginTransaction = fm.beginTransaction();
            // The last position gets the detail list, with the full list and this activity as
            // month listener; other positions pass their title to ShowBeanFactory, which picks the
            // readings for a chart.
            if (position == titles.length - 1) {
                beginTransaction.replace(R.id.fl_content_show, new BloodGlucoseArchiveDetailFragment(beans,this,calendar));
            } else {
                ArchiveShowBean showBean = ShowBeanFactory.getShowBeanTwo(titles[position], beans);
                beginTransaction.replace(R.id.fl_content_show, new ArchiveLineChartFragment(showBean,this,calendar));
            }
            // commitAllowingStateLoss lets a load that finishes after the activity state is saved
            // still replace the fragment instead of throwing.
            beginTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * 显示正在加载窗口
     */
    private void showLoading() {
        // The dialog is created lazily; dimissLoading clears the field after closing it, so the
        // next load builds a new one.
        if (mLoadDlg == null) {
            mLoadDlg = new CommonLoadDlg(this);
            mLoadDlg.setTitle("正在加载......");
        }
        mLoadDlg.show();
    }

    /**
     * 取消正在加载窗口
     */
    private void dimissLoading() {
        if (mLoadDlg != null && mLoadDlg.isShowing()) {
            mLoadDlg.dismiss();
            mLoadDlg = null;
        }
    }

    @Override
    public void onSuccess(List<BloodGlucoseLoaderBean> beans) {
        dimissLoading();
        this.beans = beans;
        setFragmentPosition(nowPos);
    }

    @Override
    public void onSuccess(BloodGlucoseLoaderBean bean) {

    }
    
    @Override
    public void onError(String error) {
        dimissLoading();
        Toast.makeText(this, "数据加载失败", Toast.LENGTH_SHORT).show();
        // The month has already moved: it is shown empty, and the month buttons stay.
        beans = new ArrayList<BloodGlucoseLoaderBean>();
        setFragmentPosition(nowPos);
    }

    @Override
    public void onMonthClick(int type) {
        switch (type) {
        case ArchiveTimeHolder.TYPE_NEXT:// 下一个月
            loader = new HealsonLoader<BloodGlucoseLoaderBean>(this,
                    new HealsonRequest<BloodGlucoseLoaderBean>() {

                        @Override
                        protected String getUrlPath() {
                            return "http://www.archive-server.example/admin"+GloableValue.URL_XUETANG_ANALYSIS + "startDate="
                                    + CalendarUtils.getNextMonthFirstDay(calendar) + "&endDate="
                                    + CalendarUtils.getMonthLastDay(calendar)
                                    + "&uid=" + uid + "&fid=" + fid;
                        }
                    });
            loader.loadAssessByAsync();
            showLoading();
            break;
        case ArchiveTimeHolder.TYPE_PER:// 上一个月
            loader = new HealsonLoader<BloodGlucoseLoaderBean>(this,
                    new HealsonRequest<BloodGlucoseLoaderBean>() {

                        @Override
                        protected String getUrlPath() {
                            return "http://www.archive-server.example/admin"+GloableValue.URL_XUETANG_ANALYSIS + "startDate="
                                    + CalendarUtils.getPreMonthFirstDay(calendar) + "&endDate="
                                    + CalendarUtils.getMonthLastDay(calendar)
                                    + "&uid=" + uid + "&fid=" + fid;
                        }
                    });
            loader.loadAssessByAsync();
            showLoading();
            break;
        // Any other type is ignored and no load starts.
        default:
            break;
        }
    }
}

/*
 * Hosts a three-tab archive screen (data, trend, detail) that swaps one of four fragments into
 * fl_content and owns the month being viewed. onCreate reads fid, rid, uid and title from the
 * intent, builds the fragments, checks the data tab, then gets a loader from LoaderFactory keyed
 * by the "archive" extra and asks it to load the calendar month. setArchiveDataFactory hands each
 * fragment its view, chart or adapter. Child fragments move the month through preMonth and
 * nextMonth, which shift calendar and reload.
 */
package com.lanrefen.healson.archive.rebuild;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lanrefen.healson.archive.CalendarUtils;
import com.lanrefen.healson.archive.rebuild.data.ArchiveDataFactory;
import com.lanrefen.healson.archive.rebuild.data.LoadArchiveData;
import com.lanrefen.healson.archive.rebuild.data.LoaderFactory;
import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.healson.db.user.UserServer;
import com.lanrefen.health.healson.R;

import java.util.Calendar;
import java.util.Date;

/**
 * 指标Activity
 */
public class ArchiveBaseActivity extends BaseActivity {
    private RadioGroup   tabGroup;
    private RadioButton  dataRadio;
    private RadioButton  trendRadio;
    private RadioButton  detailRadio;
    private FrameLayout  contentLayout;
    /**
     * Month currently shown; it starts at now and is moved only by changeMonth, which always lands
     * it on day 1.
     */
    protected Calendar calendar;
    private DataArchiveFrg    dataArchiveFrg;
    private TrendTwoFrg       trendArchiveFrg;
    private DetailArchiveFrg  detailArchiveFrg;
    private VerticalTrendFrg  glucoseTrendFrg;
    /**
     * Chooses which trend fragment the trend tab shows; false until the glucose overload of
     * setArchiveDataFactory runs.
     */
    private boolean           isGlucose;
    private FragmentManager   frgManager;
    protected LoadArchiveData loadArchiveData;
    private int fid, rid, uid;
    private float density;
    /**
     * Seven chart-series icons shared by both trend fragments, in series order.
     */
    private Drawable[] drawables;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_archive_base);
        isGlucose = false;
        drawables = new Drawable[]{
                getResources().getDrawable(R.drawable.cb_archive_trend_chart_blue),
                getResources().getDrawable(R.drawable.cb_archive_trend_chart_green),
                getResources().getDrawable(R.drawable.cb_archive_trend_chart_light_blue),
                getResources().getDrawable(R.drawable.cb_archive_trend_chart_red),
                getResources().getDrawable(R.drawable.cb_archive_trend_chart_deep_blue),
                getResources().getDrawable(R.drawable.cb_archive_trend_chart_orange),
                getResources().getDrawable(R.drawable.cb_archive_trend_chart_purple)
        };
        registerBackBtn();
        setActivityTitle("档案");
        // Refresh reloads the month held in calendar through the five-argument load with false;
        // the null check covers a click while loadArchiveData is still unset.
        setActivityRightImgRefresh(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (loadArchiveData != null) {
                    loadArchiveData.load(calendar, uid, fid, rid, false);
                }
            }
        });
        // initParams must run before initData because TrendTwoFrg and VerticalTrendFrg are built
        // with density, and initViews before initListeners because the listener is attached to
        // tabGroup.
        initParams();
        initData();
        initViews();
        initListeners();
        // All fragments already exist by this point, which setArchiveDataFactory relies on when it
        // passes data to them.
        loadArchiveData = LoaderFactory.getInstance().getLoader(this, getIntent().getStringExtra("archive"));
        upadaData();
    }

    public void initParams() {
        density = getResources().getDisplayMetrics().density;
        calendar = Calendar.getInstance();
        fid = getIntent().getIntExtra("fid", 0);
        rid = getIntent().getIntExtra("rid", 0);
        uid = getIntent().getIntExtra("uid", 0);
        // An absent or zero uid falls back to the id of the current user from UserServer.
        if (uid == 0) {
            uid = UserServer.getInstance(this).queryNowUser().getId();
        }
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            setActivityTitle(title);
        }
    }

    private void initData() {
        dataArchiveFrg = new DataArchiveFrg(this);
        trendArchiveFrg = new TrendTwoFrg(this, density, drawables);
        detailArchiveFrg = new DetailArchiveFrg(this);
        frgManager = getSupportFragmentManager();
        // 血糖趋势图
        glucoseTrendFrg = new VerticalTrendFrg(this, drawables, density);
    }

    private void initViews() {
        dataRadio = (RadioButton) findViewById(R.id.rb_data);
        trendRadio = (RadioButton) findViewById(R.id.rb_trend);
        detailRadio = (RadioButton) findViewById(R.id.rb_detail);
        tabGroup = (RadioGroup) findViewById(R.id.rg_tab);
        contentLayout = (FrameLayout) findViewById(R.id.fl_content);
    }

    private void initListeners() {
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_data:
                        replaceFrg(dataArchiveFrg);
                        break;
                    case R.id.rb_trend:
                        if (isGlucose) {
                            replaceFrg(glucoseTrendFrg);
                        } else {
                            replaceFrg(trendArchiveFrg);
                        }
                        break;
                    case R.id.rb_detail:
                        replaceFrg(detailArchiveFrg);
                        break;
                }
            }
        });
        // Checking the data tab fires the listener above, so the data fragment is the first one
        // placed in fl_content.
        dataRadio.setChecked(true);
    }

    /**
     * Swaps frg into fl_content only when it is not already added, so reselecting the visible tab
     * does nothing; the same fragment instances are reused across tab switches.
     */
    private void replaceFrg(Fragment frg) {
        if (!frg.isAdded()) {
            FragmentTransaction tran = frgManager.beginTransaction();
            tran.replace(R.id.fl_content, frg);
            tran.commit();
        }
    }

    public void upadaData() {
        loadArchiveData.load(calendar, uid, fid, rid);
    }

    /**
     * Pushes one loaded data set into the data, trend and detail fragments; the trend part goes to
     * the regular trend fragment.
     */
    public void setArchiveDataFactory(ArchiveDataFactory dataFactory) {
        dataArchiveFrg.setDataAdapter(dataFactory.getDataView());
        trendArchiveFrg.setTrendChart(dataFactory.getTrendData());
        detailArchiveFrg.setDetailAdapter(dataFactory.getDetailData());
    }

    /**
     * Glucose variant: marks the screen as glucose so later trend-tab selections show the vertical
     * chart, and gives the trend data to that chart instead.
     */
    public void setArchiveDataFactory(ArchiveDataFactory dataFactory, boolean isGlucose) {
        this.isGlucose = true;
        dataArchiveFrg.setDataAdapter(dataFactory.getDataView());
        glucoseTrendFrg.setTrendChart(dataFactory.getTrendData());
        detailArchiveFrg.setDetailAdapter(dataFactory.getDetailData());
    }

    public String nextMonth() {
        changeMonth(1);
        return CalendarUtils.getCalendarMonth(calendar);
    }

    /**
     * True when calendar falls in the current real-world month; the month pickers use it to
     * disable their next-month button.
     */
    public boolean isSameMoth() {
        return CalendarUtils.isSameMonth(new Date(), calendar.getTime());
    }

    public String preMonth() {
        changeMonth(-1);
        return CalendarUtils.getCalendarMonth(calendar);
    }

    /**
     * Pinning the day to 1 before adding keeps it from drifting: from 31 January, adding one month
     * clamps to 28 February, and the next add would give 28 March rather than the 31st. Each
     * change also reloads.
     */
    public void changeMonth(int num) {
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, num);
        upadaData();
    }

    public String getDataYearAndMonth() {
        return CalendarUtils.getCalendarMonth(calendar);
    }

}

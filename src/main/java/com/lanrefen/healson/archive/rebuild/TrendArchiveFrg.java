/*
 * Shows a trend chart of several data sets, with a month selector above it and a grid of data-set
 * titles whose checkboxes show or hide each set on the chart. An ArchiveTimeFrg child is added in
 * fillData, and its previous/next month callbacks are forwarded to the host activity. The chart
 * may be set before or after the view exists: setTrendChart rebuilds the titles and flags and
 * redraws at once only while the fragment is visible, otherwise fillData does that work. showDatas
 * holds one flag per data set (1 shown, 0 hidden) and is pushed to the chart before every redraw.
 */
package com.lanrefen.healson.archive.rebuild;

import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.lanrefen.healson.archive.rebuild.adapter.TitleAdapter;
import com.lanrefen.healson.archive.rebuild.adapter.TrendChart;
import com.lanrefen.healson.base.BaseFrg;
import com.lanrefen.health.healson.R;

import org.achartengine.GraphicalView;

public class TrendArchiveFrg extends BaseFrg implements TitleAdapter.OnCheckedListener {

    private FrameLayout contentLayout;
    private ArchiveBaseActivity activity;
    private GridView gridView;
    private TrendChart trendChart;

    private String[] titles;
    private int[] showDatas;
    private TitleAdapter adapter;
    private ArchiveTimeFrg archiveTimeFrg;
    private Drawable[] drawables;
    private float density;

    /**
     * Titles and flags start as empty arrays, so fillData can build a title adapter with no
     * entries when no chart has been set yet.
     */
    public TrendArchiveFrg(ArchiveBaseActivity activity) {
        this.activity = activity;
        titles = new String[0];
        showDatas = new int[0];
    }

    /**
     * Density and drawables are only handed on to TitleAdapter for drawing the title items.
     */
    public TrendArchiveFrg(ArchiveBaseActivity activity, float density, Drawable[] drawables) {
        this(activity);
        this.density = density;
        this.drawables = drawables;
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.frg_archive_base_trend;
    }

    @Override
    public void initView(View view) {
        contentLayout = (FrameLayout) view.findViewById(R.id.fl_content);
        gridView = (GridView) view.findViewById(R.id.gridview);
    }

    @Override
    public void fillData() {
        archiveTimeFrg = new ArchiveTimeFrg(activity.getDataYearAndMonth(),
                activity.isSameMoth());
        archiveTimeFrg.setOnMonthClickListener(new OnMonthClickListener() {
            @Override
            public String onPreMonth() {
                return activity.preMonth();
            }

            @Override
            public String onNexMonth() {
                String month = activity.nextMonth();
                // After stepping forward, the next-month control is disabled once the activity
                // reports isSameMoth.
                if (activity.isSameMoth()) {
                    archiveTimeFrg.setEnableNextMonth(false);
                }
                return month;
            }
        });
        if (!archiveTimeFrg.isAdded()) {
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction tran = fm.beginTransaction();
            tran.replace(R.id.fl_content_time, archiveTimeFrg);
            tran.commit();
        }

        if (trendChart != null) {
            titles = trendChart.getChartBean().getDataSetTitles();
            showDatas = new int[titles.length];
            // Every data set starts visible, e.g. three titles give {1, 1, 1}.
            for (int i = 0; i < titles.length; i++) showDatas[i] = 1;
            trendChart.setShowDatas(showDatas);
            showTrendView();
        }
        // fillData reads contentLayout and gridView, so initView must have run first; with no
        // chart the adapter gets the empty titles array.
        adapter = new TitleAdapter(getActivity(), titles, drawables, density);
        adapter.setListener(this);
        gridView.setAdapter(adapter);
    }

    private void showTrendView() {
        // The chart view is rebuilt from trendChart on each call and the old one is removed, so
        // the layout holds one chart; trendChart must be non-null.
        GraphicalView chartView = trendChart
                .showChart(getActivity());
        chartView.invalidate();
        contentLayout.removeAllViews();
        contentLayout.addView(chartView);
    }

    public void setTrendChart(TrendChart trendChart) {
        this.trendChart = trendChart;
        if (trendChart != null) {
            titles = trendChart.getChartBean().getDataSetTitles();
            showDatas = new int[titles.length];
            for (int i = 0; i < titles.length; i++) showDatas[i] = 1;
            // gridView and contentLayout are only set once the view exists, so updates wait for
            // fillData unless the fragment is visible.
            if (isVisible()) {
                adapter = new TitleAdapter(getActivity(), titles, drawables, density);
                adapter.setListener(this);
                gridView.setAdapter(adapter);
                showTrendView();
            }
        }
    }

    @Override
    public void onChecked(int position, boolean isChecked) {
        // The position from the title adapter indexes showDatas directly; the whole array is
        // pushed again and the chart redrawn.
        if (isChecked)
            showDatas[position] = 1;
        else
            showDatas[position] = 0;
        trendChart.setShowDatas(showDatas);
        showTrendView();
    }
}

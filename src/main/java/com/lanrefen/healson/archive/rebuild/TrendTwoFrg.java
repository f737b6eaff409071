/*
 * Shows a trend chart with a month selector and a horizontal row of data-set titles; tapping a
 * title toggles that data set on the chart. An inner RecyclerView adapter holds no state of its
 * own and reads the fragment's showDatas, drawables, density and trendChart on every bind. The
 * month child fragment and the chart setup mirror the grid-based variant: setTrendChart stores the
 * chart and resets all flags to shown, and redraws immediately only while visible. Each title tap
 * flips one flag, rebinds the list and redraws the chart.
 */
package com.lanrefen.healson.archive.rebuild;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanrefen.healson.archive.rebuild.adapter.TitleViewNewHolder;
import com.lanrefen.healson.archive.rebuild.adapter.TrendChart;
import com.lanrefen.healson.base.BaseFrg;
import com.lanrefen.healson.widget.HotFixRecyclerView;
import com.lanrefen.health.healson.R;

import org.achartengine.GraphicalView;

public class TrendTwoFrg extends BaseFrg implements TitleViewNewHolder.OnTitleItemClickListener {

    private FrameLayout contentLayout;
    private ArchiveBaseActivity activity;
    private HotFixRecyclerView gridView;
    private TrendChart trendChart;

    private String[] titles;
    private int[] showDatas;
    private TrendTwoFrg.TitleAdapter adapter;
    private ArchiveTimeFrg archiveTimeFrg;
    private Drawable[] drawables;
    private float density;

    /**
     * Title colours are cycled by position modulo the palette length, e.g. with seven colours
     * position 8 gets colors[1].
     */
    private int[] colors = new int[]{Color.parseColor("#0396fa"), Color.parseColor("#b3d465"),
            Color.parseColor("#7ecefd"),
            Color.parseColor("#ff8872"), Color.rgb(126, 138, 162), Color.rgb(245, 154, 71), Color.rgb(178, 145, 214)};

    /**
     * Empty arrays give the adapter a count of zero until a chart is set.
     */
    public TrendTwoFrg(ArchiveBaseActivity activity) {
        this.activity = activity;
        titles = new String[0];
        showDatas = new int[0];
    }

    public TrendTwoFrg(ArchiveBaseActivity activity, float density, Drawable[] drawables) {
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
        gridView = (HotFixRecyclerView) view.findViewById(R.id.gridview);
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
            // All data sets start shown: two titles give {1, 1}.
            for (int i = 0; i < titles.length; i++) showDatas[i] = 1;
            showTrendView();
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        gridView.setLayoutManager(linearLayoutManager);
        // The adapter is created after the layout manager is set, and it draws whatever titles and
        // flags the fragment holds at bind time.
        adapter = new TitleAdapter();

        gridView.setAdapter(adapter);

    }

    private void showTrendView() {
        // The flags are handed to the chart only for the draw and cleared afterwards, so between
        // redraws the chart holds no reference to this array.
        trendChart.setShowDatas(showDatas);
        GraphicalView chartView = trendChart
                .showChart(getActivity().getApplicationContext());
        chartView.invalidate();
        contentLayout.removeAllViews();
        contentLayout.addView(chartView);
        trendChart.setShowDatas(null);
    }

    public void setTrendChart(TrendChart trendChart) {
        this.trendChart = trendChart;
        if (trendChart != null) {
            titles = trendChart.getChartBean().getDataSetTitles();
            showDatas = new int[titles.length];
            for (int i = 0; i < titles.length; i++) showDatas[i] = 1;
            // Before the view exists gridView is null, so the adapter and chart are left for
            // fillData to build.
            if (isVisible()) {
                adapter = new TitleAdapter();
                gridView.setAdapter(adapter);
                showTrendView();
            }
        }
    }

    @Override
    public void onTitleItemClickListener(int position) {
        if (showDatas != null) {
            // Toggles the flag: 1 becomes 0 and 0 becomes 1; the list is rebound so the item's
            // checked state matches before the chart is redrawn.
            showDatas[position] = showDatas[position] == 0 ? 1 : 0;
            adapter.notifyDataSetChanged();
            showTrendView();
        }
    }

    private class TitleAdapter extends RecyclerView.Adapter<TitleViewNewHolder> {

        @Override
        public int getItemCount() {
            // The count follows showDatas, which is only sized from a chart, so any bound position
            // has a matching title and trendChart is non-null.
            return showDatas.length;
        }

        @Override
        public void onBindViewHolder(TitleViewNewHolder holder, int position) {
            int color = colors[position % colors.length];
            // drawables must hold at least one element, since a zero length makes the modulo throw
            // ArithmeticException.
            Drawable drawable = drawables[position % drawables.length];
            String title = trendChart.getChartBean().getDataSetTitles()[position];
            boolean isCheacked;
            // A null flag array counts every title as checked.
            if (showDatas == null)
                isCheacked = true;
            else
                isCheacked = showDatas[position] != 0;
            // The icon size is 20 dp in pixels, e.g. density 2.0 gives 40.
            holder.setData(color, title, drawable, (int) (20 * density), isCheacked);
        }

        @Override
        public TitleViewNewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
            View view = mInflater.inflate(R.layout.item_chart_grid_title_smws, parent, false);
            TitleViewNewHolder titleViewHolder = new TitleViewNewHolder(view);
            // Every holder reports clicks back to this fragment, which owns the flags.
            titleViewHolder.setOnTitleItemClickListener(TrendTwoFrg.this);
            return titleViewHolder;
        }
    }
}

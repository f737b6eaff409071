/*
 * Pages vertically through one chart page per data set, preceded by a "全部" page, each page being a
 * ContentTwoFrg built from the shared chart. A month selector child fragment is added in fillData,
 * with its callbacks forwarded to the host activity. setTrendChart builds the titles array the
 * pages read, and either creates the pager adapter or, when one exists, updates its count and
 * forces every page to be recreated. fillData only builds the adapter when a chart is already set,
 * and that chart can only come from setTrendChart, so titles is filled whenever getItem runs.
 */
package com.lanrefen.healson.archive.rebuild;

import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.lanrefen.healson.archive.rebuild.adapter.TrendChart;
import com.lanrefen.healson.base.BaseFrg;
import com.lanrefen.healson.view.VerticalViewPager;
import com.lanrefen.health.healson.R;

public class VerticalTrendFrg extends BaseFrg {


    private String[] titles;
    private float density;
    private Drawable[] drawables;
    private TrendChart trendChart;
    private TrendAdapter adapter;
    private VerticalViewPager pager;
    private ArchiveTimeFrg archiveTimeFrg;
    private ArchiveBaseActivity activity;

    public VerticalTrendFrg(ArchiveBaseActivity activity, Drawable[] drawables, float density) {
        this.activity = activity;
        this.drawables = drawables;
        this.density = density;
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.frg_archive_glucose_trend;
    }

    @Override
    public void initView(View view) {
        pager = (VerticalViewPager) view.findViewById(R.id.pager);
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
            // One page more than the data sets, for the leading "全部" page.
            adapter = new TrendAdapter(getChildFragmentManager(), trendChart.getChartBean()
                    .getDataSetTitles().length + 1);
            pager.setAdapter(adapter);

        }

    }

    public void setTrendChart(TrendChart trendData) {
        this.trendChart = trendData;
        // trendData is dereferenced at once, so it must be non-null.
        String[] dataTitles = this.trendChart.getChartBean().getDataSetTitles();
        titles = new String[dataTitles.length + 1];
        titles[0] = "全部";
        // Data titles shift up by one, e.g. {"A", "B"} becomes {"全部", "A", "B"}.
        System.arraycopy(dataTitles, 0, titles, 1, dataTitles.length);
        if (isVisible()) {
            if (adapter == null) {
                adapter = new TrendAdapter(getChildFragmentManager(), trendChart.getChartBean()
                        .getDataSetTitles().length + 1);
                pager.setAdapter(adapter);

            } else {
                // The existing adapter takes the new count, and its pages are recreated.
                adapter.count = titles.length;
                adapter.notifyDataSetChanged();
                // After the rebuild the pager returns to the first, combined page.
                pager.setCurrentItem(0);
            }
        }
    }

    private class TrendAdapter extends FragmentStatePagerAdapter {

        /**
         * Kept mutable so setTrendChart can reuse the adapter with a new page count.
         */
        private int count;

        public TrendAdapter(FragmentManager fm, int count) {
            super(fm);
            this.count = count;
        }

        @Override
        public Parcelable saveState() {
            // Returning null means no adapter state is kept in the pager's saved state, so pages
            // are rebuilt from titles and the chart.
            return null;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged drop and recreate every page, so pages pick
            // up a new chart.
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            String title;
            // Position 0 gets "全部" and position n gets data set n-1's title; the same position is
            // passed to the page.
            title = titles[position];
            return new ContentTwoFrg(
                    trendChart, title, drawables, density, position
            );
        }

        @Override
        public int getCount() {
            return count;
        }
    }
}

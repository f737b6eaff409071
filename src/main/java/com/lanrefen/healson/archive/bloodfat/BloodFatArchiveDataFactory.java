/*
 * Builds the blood-fat archive's summary view, four-line trend chart and detail list adapter from
 * one list of readings. The constructor sorts the caller's list in place and then builds
 * everything at once, so the three getters only return objects made during construction. The chart
 * reads the sorted list from its last element to its first, while the detail adapter keeps the
 * sorted order.
 */
package com.lanrefen.healson.archive.bloodfat;

import android.view.View;

import com.lanrefen.healson.archive.rebuild.adapter.DetailArchiveAdapter;
import com.lanrefen.healson.archive.rebuild.adapter.InitArchiveDataView;
import com.lanrefen.healson.archive.rebuild.adapter.TrendChart;
import com.lanrefen.healson.archive.rebuild.adapter.TrendChartBean;
import com.lanrefen.healson.archive.rebuild.data.ArchiveDataFactory;
import com.lanrefen.healson.util.MathUtil;
import com.lanrefen.health.healson.R;

import java.util.Collections;
import java.util.List;

/**
 * 血脂四项数据工厂
 */
public class BloodFatArchiveDataFactory extends ArchiveDataFactory {

    /**
     * The same list that is sorted and passed to the adapter, so changes to it show in the detail
     * list.
     */
    private List<BloodFat> beans;

    private InitArchiveDataView bodyDataArchiveView;
    private TrendChart trendChart;

    private BloodFatDetailAdapter adapter;

    public BloodFatArchiveDataFactory(List<BloodFat> beans) {
        this.beans = beans;
        // Sorting happens before processing so that both the chart order and the adapter order
        // come from BloodFat's own comparison.
        Collections.sort(beans);
        prcessDatas();
    }

    @Override
    public View getDataView() {
        return bodyDataArchiveView.getView();
    }

    @Override
    public TrendChart getTrendData() {
        return trendChart;
    }

    @Override
    public DetailArchiveAdapter getDetailData() {
        return adapter;
    }

    private void prcessDatas() {
        double decolor_number = 0;
        // One row per series, in the fixed order tcho, tg, ldl, hdl, matching dataSetTitles by
        // index.
        double[][] dataSets = new double[4][beans.size()];
        double[][] datas = new double[4][3];
        String[] dataSetTitles = { "总胆固醇", "甘油三酯", "低密度脂蛋白", "高密度脂蛋白" };
        String[] xValues = new String[beans.size()];
        for (int i = 0; i < beans.size(); i++) {
            // Walks the list backwards, so the point labelled "1" is the last element after
            // sorting.
            BloodFat bean = beans.get(beans.size() - 1 - i);
            dataSets[0][i] = bean.getTcho();
            dataSets[1][i] = bean.getTg();
            dataSets[2][i] = bean.getLdl();
            dataSets[3][i] = bean.getHdl();
            xValues[i] = i + 1 + "";
        }

        boolean isMoreMax = false;
        for (int j = 0; j < dataSets.length; j++) {
            // The helper's first result goes to column 1 and its second to column 0, and column 0
            // is the one tested against 10; a null result leaves that row at zeros.
            double[] arr = getMinAndMaxAndAvg(dataSets[j], decolor_number, true);
            if (arr != null) {
                datas[j][1] = MathUtil.roundDoubleFix(arr[0], 2, 0.001);
                datas[j][0] = MathUtil.roundDoubleFix(arr[1], 2, 0.001);
                datas[j][2] = MathUtil.roundDoubleFix(arr[2], 2, 0.001);
                // Any series whose column-0 value exceeds 10 widens the y axis for all series,
                // e.g. 12.5 gives a range of 0 to 20 instead of 0 to 10.
                if (datas[j][0] > 10) {
                    isMoreMax = true;
                }
            }
        }

        TrendChartBean chartBean = new TrendChartBean();

        chartBean.setChartTitle("血脂四项趋势图");

        chartBean.setxTtitle("次数");
        chartBean.setxValues(xValues);

        chartBean.setMinValue(-1);
        chartBean.setyTitle("");
        if (isMoreMax) {
            chartBean.setyRange(new double[] { 0, 20 });
        } else {
            chartBean.setyRange(new double[] { 0, 10 });
        }
        chartBean.setyLables(11);
        chartBean.setScale(new int[4]);

        chartBean.setShowValue(false);
        chartBean.setMargins(new int[] { 15, 30, 20, 30 });

        chartBean.setDataSets(dataSets);
        chartBean.setDataSetTitles(dataSetTitles);

        // The constructor is the only caller, so the chart is always built here on first
        // processing.
        if (trendChart == null) {
            trendChart = new TrendChart(chartBean);
        }

        bodyDataArchiveView = new InitArchiveDataView();
        bodyDataArchiveView.init(datas, R.layout.view_archive_data_bloodfat, false, decolor_number);

        adapter = new BloodFatDetailAdapter(beans);
    }

}

/*
 * Builds the blood-pressure archive views from a list of records. The constructor sorts the list
 * in place by the records' natural order and then computes everything once. That gives a trend
 * chart with systolic, diastolic and pulse series, and a five-row summary table with one column
 * per measure. The getters return these prepared objects, and getDetailData wraps the same sorted
 * list in a new PressureDetailAdapter on each call.
 */
package com.lanrefen.healson.archive.rebuild.pressure;

import android.view.View;

import com.lanrefen.healson.archive.CalendarUtils;
import com.lanrefen.healson.archive.rebuild.adapter.DetailArchiveAdapter;
import com.lanrefen.healson.archive.rebuild.adapter.InitArchiveDataView;
import com.lanrefen.healson.archive.rebuild.adapter.TrendChart;
import com.lanrefen.healson.archive.rebuild.adapter.TrendChartBean;
import com.lanrefen.healson.archive.rebuild.bean.BloodPressureSimpleBean;
import com.lanrefen.healson.archive.rebuild.data.ArchiveDataFactory;
import com.lanrefen.health.healson.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 血压档案详情相关数据
 */
public class PressureArchiveDataFactory extends ArchiveDataFactory {
    private List<BloodPressureSimpleBean> beans;
    private InitArchiveDataView bodyDataArchiveView;
    private TrendChart trendChart;

    public PressureArchiveDataFactory(List<BloodPressureSimpleBean> beans) {
        this.beans = beans;
        // Collections.sort reorders the caller's list itself, so whoever passed it sees the sorted
        // order too.
        Collections.sort(this.beans);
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
        return new PressureDetailAdapter(beans);
    }

    private void prcessDatas() {

        // dataSets holds one row per series, indexed by point. In datas, rows 0 to 2 come from
        // getMinAndMaxAndAvg, row 3 holds morning averages and row 4 evening averages, each with
        // columns for systolic, diastolic and pulse.
        double[][] dataSets = new double[3][beans.size()],
                datas = new double[5][3];
        String[] dataSetTitles = new String[]{"收缩压", "舒张压", "脉率"},
                xValues = new String[beans.size()];
        List<BloodPressureSimpleBean> morningBeans = new ArrayList<>();
        List<BloodPressureSimpleBean> nightBeans = new ArrayList<>();
        for (int i = 0; i < beans.size(); i++) {
            // Walks the sorted list from its end, so chart point i is beans[size-1-i]. With three
            // records, point 0 is beans[2] and is labelled "1".
            BloodPressureSimpleBean bean = beans.get(beans.size() - 1 - i);
            dataSets[0][i] = bean.getSbp();
            dataSets[1][i] = bean.getDbp();
            dataSets[2][i] = bean.getHeart_rate();

            xValues[i] = i + 1 + "";

            // 记录平均值
            if (CalendarUtils.isHourBetween(bean.getCheck_date(), 6, 9))
                morningBeans.add(bean);

            // A record goes into the morning list when its check hour is in the 6–9 window and
            // into the evening list when it is in the 18–21 window; others only appear in the
            // chart.
            if (CalendarUtils.isHourBetween(bean.getCheck_date(), 18, 21))
                nightBeans.add(bean);
        }

        for (int i = 0; i < dataSets.length; i++) {
            // Rows 0, 1 and 2 take the second, first and third values of the returned array. If it
            // is null, that column stays 0.
            double[] array = getMinAndMaxAndAvg(dataSets[i], true, 0.0);
            if (array != null) {
                datas[1][i] = getOnePoint(array[0]);
                datas[0][i] = getOnePoint(array[1]);
                datas[2][i] = getOnePoint(array[2]);
            }
        }

        // These replace rows 3 and 4 entirely with the three averages.
        datas[3] = getAvgs(morningBeans);
        datas[4] = getAvgs(nightBeans);

        TrendChartBean chartBean = new TrendChartBean();
        chartBean.setChartTitle("血压档案趋势图");
        chartBean.setxTtitle("次数");
        chartBean.setxValues(xValues);
        chartBean.setyTitle("");
        // The left axis spans 40–240 with 11 labels and the right axis 20–200. The scale array has
        // one entry per data set.
        chartBean.setyRange(new double[]{40, 240});
        chartBean.setyLables(11);
        chartBean.setScale(new int[]{0, 0, 1});
        chartBean.setyRightRange(new double[]{20, 200});
        chartBean.setShowValue(false);
        chartBean.setMargins(new int[]{15, 30, 20, 30});
        chartBean.setDataSets(dataSets);
        chartBean.setDataSetTitles(dataSetTitles);

        // Called only from the constructor, so trendChart is still null here and a chart is always
        // created.
        if (trendChart == null)
            trendChart = new TrendChart(chartBean);

        bodyDataArchiveView = new InitArchiveDataView();
        bodyDataArchiveView.init(datas, R.layout.view_archive_data_pressure,
                true);
    }

    /**
     * Sums each measure and divides by the count on the last pass. For example, systolic values
     * 120 and 130 give 250 / 2 = 125. An empty list never enters the loop and returns zeros, so no
     * division by zero happens.
     */
    private double[] getAvgs(List<BloodPressureSimpleBean> beans) {
        double[] datas = new double[3];
        for (int i = 0; i < beans.size(); i++) {
            BloodPressureSimpleBean bean = beans.get(beans.size() - 1 - i);
            datas[0] += bean.getSbp();
            datas[1] += bean.getDbp();
            datas[2] += bean.getHeart_rate();
            if (i == beans.size() - 1) {
                datas[0] /= beans.size();
                datas[1] /= beans.size();
                datas[2] /= beans.size();
            }
        }
        return datas;
    }


}

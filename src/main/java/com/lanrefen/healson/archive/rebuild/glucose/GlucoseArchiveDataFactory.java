/*
 * Turns a list of blood-glucose readings and the measurement-condition dictionary into the three
 * parts the archive screen shows. The constructor sorts the readings and runs prcessDatas at once,
 * so the getters return ready objects. prcessDatas builds a per-condition value matrix, the trend
 * chart from it, per-condition max, min and average figures for the summary table, and the detail
 * list adapter.
 */
package com.lanrefen.healson.archive.rebuild.glucose;

import android.view.View;

import com.lanrefen.healson.archive.rebuild.adapter.DetailArchiveAdapter;
import com.lanrefen.healson.archive.rebuild.adapter.InitArchiveDataView;
import com.lanrefen.healson.archive.rebuild.adapter.TrendChart;
import com.lanrefen.healson.archive.rebuild.adapter.TrendChartBean;
import com.lanrefen.healson.archive.rebuild.bean.BaseData;
import com.lanrefen.healson.archive.rebuild.bean.BloodGlucoseSimpleBean;
import com.lanrefen.healson.archive.rebuild.data.ArchiveDataFactory;
import com.lanrefen.healson.db.dict.Dictionary;
import com.lanrefen.health.healson.R;

import java.util.Collections;
import java.util.List;

public class GlucoseArchiveDataFactory extends ArchiveDataFactory {
    private List<BloodGlucoseSimpleBean> beans;
    private List<Dictionary> conditions;

    private InitArchiveDataView bodyDataArchiveView;
    private TrendChart trendChart;
    private DetailArchiveAdapter detailArchiveAdapter;

    public GlucoseArchiveDataFactory(List<BloodGlucoseSimpleBean> beans, List<Dictionary> conditions) {
        this.beans = beans;
        this.conditions = conditions;
        // Sorts the caller's list in place, in the readings' natural order. The detail adapter
        // receives this same sorted list.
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
        return detailArchiveAdapter;
    }

    private void prcessDatas() {
        String[] chartLegend = new String[conditions.size()];
        String[] cons = new String[conditions.size()];
        for (int i = 0; i < conditions.size(); i++) {
            chartLegend[i] = conditions.get(i).getCodeName();
            cons[i] = conditions.get(i).getCodeNo();
        }
        // There is one row per condition and one column per reading. A cell stays 0 unless the
        // reading in that column has that row's condition.
        double[][] dataSets = new double[chartLegend.length][beans.size()];
        int[] ycount = new int[chartLegend.length];
        for (int i = 0; i < beans.size(); i++) {
            // Readings are read from last to first, so column 0 holds the last element of the
            // sorted list.
            BloodGlucoseSimpleBean bean = beans.get(beans.size() - 1 - i);
            for (int k = 0; k < cons.length; k++) {
                if (bean.getCondition().equals(cons[k])) {
                    dataSets[k][i] = bean.getGlucose();
                    ycount[k]++;
                }
            }
        }
        // A zero cell counts as no reading, so zeros never affect these statistics. A max of 0
        // also marks a condition with no value yet, and the first nonzero value then seeds both
        // max and min.
        BaseData[] bloodsDatas = new BaseData[conditions.size()];
        for (int i = 0; i < dataSets.length; i++) {
            bloodsDatas[i] = new BaseData();
            int len = 0;
            for (int k = 0; k < dataSets[i].length; k++) {
                if (dataSets[i][k] == 0) {
                    continue;
                }
                len++;
                if (bloodsDatas[i].getMax() == 0) {
                    bloodsDatas[i].setMax(dataSets[i][k]);
                    bloodsDatas[i].setMin(dataSets[i][k]);
                } else {
                    if (bloodsDatas[i].getMax() < dataSets[i][k]) {
                        bloodsDatas[i].setMax(dataSets[i][k]);
                    }
                    if (bloodsDatas[i].getMin() > dataSets[i][k]) {
                        bloodsDatas[i].setMin(dataSets[i][k]);
                    }
                }
                // Avg first collects the running sum and is divided by the nonzero count
                // afterwards. With no values, max, min and avg stay at whatever BaseData starts
                // with.
                bloodsDatas[i].setAvg(bloodsDatas[i].getAvg() + dataSets[i][k]);

            }
            if (len != 0) {
                bloodsDatas[i].setAvg(bloodsDatas[i].getAvg() / len);
            }
        }

        int maxcount = 0;
        for (int i = 0; i < ycount.length; i++) {
            maxcount = Math.max(maxcount, ycount[i]);
        }
        // The x-axis labels are "1" up to the largest per-condition count; counts of {3, 5} give
        // "1" to "5".
        String[] xValues = new String[maxcount];
        for (int i = 0; i < xValues.length; i++) {
            xValues[i] = i + 1 + "";
        }
        TrendChartBean chartbean = new TrendChartBean();
        chartbean.setChartTitle("血糖档案趋势图");
        chartbean.setxTtitle("次数");
        chartbean.setxValues(xValues);
        chartbean.setyTitle("");
        // The left y-axis is fixed at 0 to 30 with 7 labels, whatever the readings are.
        chartbean.setyRange(new double[]{0, 30});
        chartbean.setyLables(7);
        int[] scale = new int[conditions.size()];
        for (int i = 0; i < scale.length; i++) {
            scale[i] = 0;
        }
        chartbean.setScale(scale);
        chartbean.setyRightRange(new double[]{0, 10});
        chartbean.setShowValue(false);
        chartbean.setMargins(new int[]{15, 30, 20, 30});
        chartbean.setDataSets(dataSets);
        chartbean.setDataSetTitles(chartLegend);
        chartbean.setMinValue(0);
        trendChart = new TrendChart(chartbean);

        detailArchiveAdapter = new GlucoseDetailArchiveAdapter(beans, conditions);

        // Row 0 holds maxima, row 1 minima and row 2 averages, one column per condition and each
        // rounded to one decimal.
        double[][] tableData = new double[3][chartLegend.length];
        for (int i = 0; i < bloodsDatas.length; i++) {
            tableData[0][i] = getPoint(bloodsDatas[i].getMax());
            tableData[1][i] = getPoint(bloodsDatas[i].getMin());
            tableData[2][i] = getPoint(bloodsDatas[i].getAvg());
        }
        bodyDataArchiveView = new InitArchiveDataView();
        bodyDataArchiveView.initVertical(tableData, R.layout.view_archive_data_glucose, false);
    }

}

/*
 * Turns a list of body-check records into the three things an archive screen asks for: a trend
 * chart, a summary view and a detail list adapter. The constructor sorts the records and runs
 * prcessDatas once, which fills trendChart and bodyDataArchiveView. The getters only return those
 * stored results, so they are ready as soon as the object exists. getDetailData instead wraps the
 * sorted input list in a fresh adapter on each call.
 */
package com.lanrefen.healson.archive.rebuild.body;

import android.view.View;

import com.lanrefen.healson.archive.rebuild.adapter.DetailArchiveAdapter;
import com.lanrefen.healson.archive.rebuild.adapter.InitArchiveDataView;
import com.lanrefen.healson.archive.rebuild.adapter.TrendChart;
import com.lanrefen.healson.archive.rebuild.adapter.TrendChartBean;
import com.lanrefen.healson.archive.rebuild.bean.BaseData;
import com.lanrefen.healson.archive.rebuild.bean.BodyInfoSimpleBean;
import com.lanrefen.healson.archive.rebuild.data.ArchiveDataFactory;
import com.lanrefen.health.healson.R;

import java.util.Collections;
import java.util.List;

public class BodyArchiveDataFactory extends ArchiveDataFactory {

    private List<BodyInfoSimpleBean> infos;

    public BodyArchiveDataFactory(List<BodyInfoSimpleBean> beans) {
        infos = beans;
        // Sorts the caller's own list in place, so the detail adapter later sees the records in
        // their natural order.
        Collections.sort(infos);
        // Must run in the constructor because getTrendData and getDataView read fields that only
        // this call sets.
        prcessDatas();
    }

    private TrendChart trendChart;

    @Override
    public TrendChart getTrendData() {
        return trendChart;
    }

    private InitArchiveDataView bodyDataArchiveView;

    @Override
    public View getDataView() {
        return bodyDataArchiveView.getView();
    }

    @Override
    public DetailArchiveAdapter getDetailData() {
        return new BodyInfoDetailAdapter(infos);
    }

    private void prcessDatas() {
        List<BodyInfoSimpleBean> temp = BodyInfoSimpleBean.getProcessedData(infos);
        // The processed copy is sorted and then reversed, so the chart runs opposite to the bean's
        // natural order while the detail list keeps it.
        Collections.sort(temp);
        Collections.reverse(temp);
        //weight mass fat water
        double[][] datas = new double[4][temp.size()];
        String[] datasetTitles = new String[]{"身体重量", "身体质量", "体脂肪率", "体水分率"};

        String[] xvalues = new String[temp.size()];

        BaseData[] basedata = new BaseData[datasetTitles.length];
        for (int i = 0; i < basedata.length; i++) {
            basedata[i] = new BaseData();
        }

        for (int i = 0; i < temp.size(); i++) {
            BodyInfoSimpleBean bean = temp.get(i);
            datas[0][i] = getOnePoint(bean.getWeight());
            datas[1][i] = getOnePoint(bean.getBody_mass());
            datas[2][i] = getOnePoint(bean.getBody_fat_rate());
            datas[3][i] = getOnePoint(bean.getBody_water_content());

            for (int j = 0; j < basedata.length; j++) {
                // The first point seeds both max and min; later points can only widen them.
                if (i == 0) {
                    basedata[j].setMax(datas[j][i]);
                    basedata[j].setMin(datas[j][i]);
                } else {
                    if (basedata[j].getMax() < datas[j][i]) {
                        basedata[j].setMax(datas[j][i]);
                    }
                    if (basedata[j].getMin() > datas[j][i]) {
                        basedata[j].setMin(datas[j][i]);
                    }
                }
                // Avg holds a running sum until the last point, where it is divided by the count.
                // For weights 60, 62 and 64 the sum reaches 186 and becomes 62. With no records
                // this loop never runs, so that division never happens.
                basedata[j].setAvg(basedata[j].getAvg() + datas[j][i]);
                if (i == temp.size() - 1) {
                    basedata[j].setAvg(getOnePoint(basedata[j].getAvg() / (i + 1)));
                }
            }

            // For a date written as yyyy-MM-dd..., characters 8 and 9 are the day, which becomes
            // the x-axis label. Shorter strings leave that label null.
            if (bean.getCheck_date().length() > 9) {
                String day = bean.getCheck_date().substring(8, 10);
                xvalues[i] = day;
            }
        }

        TrendChartBean chartBean = new TrendChartBean();
        chartBean.setChartTitle("体质档案趋势图");
        chartBean.setxTtitle("日期");
        chartBean.setxValues(xvalues);
        chartBean.setyTitle("");
        chartBean.setyRange(new double[]{0, 180});
        chartBean.setyLables(10);
        chartBean.setScale(new int[]{0, 0, 1, 1});
        chartBean.setyRightRange(new double[]{0, 100});

        chartBean.setShowValue(false);
        chartBean.setMargins(new int[]{15, 30, 20, 30});
        chartBean.setDataSets(datas);
        chartBean.setDataSetTitles(datasetTitles);

        if (trendChart == null) {
            trendChart = new TrendChart(chartBean);
        }

        // Rows are max, min and average, and columns follow the four series; this grid is what the
        // body summary layout receives.
        double[][] bodyDatas = new double[3][datasetTitles.length];
        for (int i = 0; i < basedata.length; i++) {
            bodyDatas[0][i] = getPoint(basedata[i].getMax());
            bodyDatas[1][i] = getPoint(basedata[i].getMin());
            bodyDatas[2][i] = getPoint(basedata[i].getAvg());
        }

        bodyDataArchiveView = new InitArchiveDataView();
        bodyDataArchiveView.init(bodyDatas, R.layout.view_archive_data_body);
    }
}

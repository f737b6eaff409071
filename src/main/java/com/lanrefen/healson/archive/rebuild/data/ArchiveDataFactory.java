/*
 * Base for the archive screens' data factories: each subclass builds a data view, a trend chart
 * and a detail adapter, and these helpers supply the numbers behind them. The rounding helpers
 * shape displayed values; the min, max and average helpers summarise series; getStep and
 * getYLabelDatas turn a value range into evenly spaced y-axis labels. getYLabelDatas relies on
 * getMinAndMax and getStep.
 */
package com.lanrefen.healson.archive.rebuild.data;

import android.view.View;

import com.lanrefen.healson.archive.rebuild.adapter.DetailArchiveAdapter;
import com.lanrefen.healson.archive.rebuild.adapter.TrendChart;

public abstract class ArchiveDataFactory {

    public abstract View getDataView();

    public abstract TrendChart getTrendData();

    public abstract DetailArchiveAdapter getDetailData();

    /**
     * Rounds to two decimals by scaling by 100, rounding and scaling back, e.g. 3.456 becomes 346
     * and then 3.46.
     */
    protected double getOnePoint(float f) {
        return (double) Math.round(f * 100) / 100;
    }

    protected double getOnePoint(double d) {
        return (double) Math.round(d * 100) / 100;
    }

    /**
     * Rounds to one decimal the same way, e.g. 7.25 becomes 72.5, rounds to 73 and gives 7.3.
     */
    protected double getPoint(double d) {
        return (double) Math.round(d * 10) / 10;
    }


    /**
     * Needs at least one element, because index 0 seeds both min and max; an empty array throws an
     * index exception. Index 0 holds the minimum and index 1 the maximum.
     */
    protected double[] getMinAndMax(double[] datas) {
        double[] re = {datas[0], datas[0]};
        for (int i = 0; i < datas.length; i++) {
            re[0] = Math.min(re[0], datas[i]);
            re[1] = Math.max(re[1], datas[i]);
        }
        return re;
    }

    /**
     * @param datas  数据
     * @param except 是否忽略num及以下的数
     * @param num    忽略的数
     * @return 下标0为最小值 下标1为最大值 下标2为平均值
     */
    protected double[] getMinAndMaxAndAvg(double[] datas, boolean except, double num) {
        if (datas == null || datas.length == 0) {
            return null;
        }
        int len = 0;
        // Min and max cover every value, excluded or not; only the average skips values at or
        // below num. If every value is skipped, the average stays 0.
        double[] re = {datas[0], datas[0], 0};
        double allNum = 0;
        for (int i = 0; i < datas.length; i++) {
            re[0] = Math.min(re[0], datas[i]);
            re[1] = Math.max(re[1], datas[i]);
            if (except && num >= datas[i]) {
                continue;
            }
            len++;
            allNum += datas[i];
        }
        if (len > 0) {
            re[2] = allNum / len;
        }
        return re;
    }

    /**
     * Unlike the overload above, values at or below num are left out of the minimum and the
     * average too. initMin makes the first kept value replace the seed, so an excluded datas[0]
     * cannot become the minimum.
     */
    protected double[] getMinAndMaxAndAvg(double[] datas, double num, boolean except) {
        if (datas == null || datas.length == 0) {
            return null;
        }
        int len = 0;
        double[] re = {datas[0], datas[0], 0};
        boolean initMin = except;
        double allNum = 0;
        for (int i = 0; i < datas.length; i++) {
            if (except && num >= datas[i]) {
                continue;
            }
            if (initMin) {
                re[0] = datas[i];
                initMin = false;
            } else {
                re[0] = Math.min(re[0], datas[i]);
            }
            re[1] = Math.max(re[1], datas[i]);
            allNum += datas[i];
            len++;
        }
        if (len > 0) {
            re[2] = allNum / len;
        }

        return re;
    }

    /**
     * Picks a tick spacing from the span max - min through fixed thresholds, e.g. a span of 37
     * falls below 50 and gives 10. Spans of 50000 or more give 20000.
     */
    protected int getStep(double min, double max) {
        double result = max - min;
        if (result < 5) {
            return 1;
        } else if (result < 10) {
            return 2;
        } else if (result < 20) {
            return 5;
        } else if (result < 50) {
            return 10;
        } else if (result < 100) {
            return 20;
        } else if (result < 200) {
            return 50;
        } else if (result < 500) {
            return 100;
        } else if (result < 1000) {
            return 200;
        } else if (result < 2000) {
            return 500;
        } else if (result < 5000) {
            return 1000;
        } else if (result < 10000) {
            return 2000;
        } else if (result < 20000) {
            return 5000;
        } else if (result < 50000) {
            return 10000;
        }
        return 20000;
    }

    /**
     * @return 0：步长 1:最小值 2:最大值 3：对应Y坐标轴点数
     */
    protected int[] getYLabelDatas(double[] datas, int defMin, int defMax) {
        // Index 0 is the step, 1 and 2 the axis bounds, 3 the label count. Trace: data {3.2, 47}
        // spans 43.8, so step 10. 3.2 % 10 is under 5, so the lower bound is (0 - 1) * 10 = -10,
        // clamped to 0. 47 % 10 is 7, so the upper bound is (4 + 2) * 10 = 60, and the count is 60
        // / 10 + 1 = 7.
        int[] yLabels = new int[4];
        double[] minAndMax = {defMin, defMax};
        if (datas != null && datas.length > 0)
            minAndMax = getMinAndMax(datas);
        // Negative values are clamped to 0, so the axis never starts below zero.
        minAndMax[0] = Math.max(0, minAndMax[0]);
        minAndMax[1] = Math.max(0, minAndMax[1]);
        int step = getStep(minAndMax[0], minAndMax[1]);
        yLabels[0] = step;
        if (minAndMax[0] % step >= step / 2d) {
            yLabels[1] = (int) (minAndMax[0] / step) * step;
        } else {
            yLabels[1] = ((int) (minAndMax[0] / step) - 1) * step;

        }
        // The one-step padding below the minimum can go negative, so it is clamped back to 0.
        yLabels[1] = Math.max(0, yLabels[1]);

        if (minAndMax[1] % step >= step / 2d) {
            yLabels[2] = ((int) (minAndMax[1] / step) + 2) * step;
        } else {
            yLabels[2] = ((int) (minAndMax[1] / step) + 1) * step;
        }
        yLabels[3] = (yLabels[2] - yLabels[1]) / step + 1;
        return yLabels;
    }

    /**
     * Unboxes a nullable Integer, giving the default when it is null.
     */
    protected int defNullInt(Integer integer, int def) {
        if (integer == null) {
            return def;
        }
        return integer;
    }

}

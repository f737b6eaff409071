/*
 * Draws a six-category blood pressure share pie chart, or a placeholder image when no value is
 * non-zero. init builds a padded FrameLayout once, and each refresh clears it and rebuilds its
 * content from the double array held by BaseHolder. In the chart path, getPercentage turns the
 * values into fractions, buildCategoryDataset labels them, and buildCategoryRenderer styles them
 * with colors matched to slices by position.
 */
package com.lanrefen.healson.archive.holder;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanrefen.healson.counter.holder.BaseHolder;
import com.lanrefen.healson.counter.holder.CtxUtils;
import com.lanrefen.health.healson.R;

import java.text.NumberFormat;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class ArchivePieChartHolder extends BaseHolder<double[]> {
    private FrameLayout frameLayout;

    @Override
    protected View init() {
        frameLayout = new FrameLayout(CtxUtils.getCtx());
        // 10 dp of padding converted to pixels, so at density 2.0 this is 20 px on each side.
        int padding = (int) (10 * CtxUtils.getDensity());
        frameLayout.setPadding(padding, padding, padding, padding);
        return frameLayout;
    }

    @Override
    public void refresh() {
        // Clearing first stops repeated refresh calls from stacking a new chart or image over the
        // previous one.
        frameLayout.removeAllViews();
        double[] datas = getData();
        // The scan stops at the first non-zero entry. An empty array leaves the flag true, so it
        // gets the placeholder.
        boolean isZeroPercentage = true;
        for (int i = 0; i < datas.length; i++) {
            if (datas[i] != 0) {
                isZeroPercentage = false;
                break;
            }
        }
        // This branch also keeps getPercentage from dividing by a zero total.
        if (isZeroPercentage) {
            ImageView img = new ImageView(CtxUtils.getCtx());
            img.setLayoutParams(new FrameLayout.LayoutParams((int) (200 * CtxUtils.getDensity()), (int) (200 * CtxUtils.getDensity()), Gravity.CENTER));
            img.setImageResource(R.drawable.archive_no_info);
            frameLayout.addView(img);
        } else {
            CategorySeries pieSeries = buildCategoryDataset("血压占比分析", getPercentage(datas));
            // Index i colors the slice added i-th in buildCategoryDataset.
            int[] colors = new int[]{Color.rgb(130, 178, 250),
                    Color.rgb(163, 202, 94),
                    Color.rgb(254, 191, 78),
                    Color.rgb(254, 153, 78),
                    Color.rgb(255, 100, 96),
                    Color.rgb(166, 113, 112)};

            DefaultRenderer renderer = buildCategoryRenderer(colors);
            GraphicalView graphView = ChartFactory.getPieChartView(CtxUtils.getCtx(), pieSeries, renderer);
            frameLayout.addView(graphView);
        }

    }

    /**
     * Reads indices 0 to 5 only, so fewer than six values throws ArrayIndexOutOfBoundsException
     * and extra values are ignored.
     */
    protected CategorySeries buildCategoryDataset(String title, double[] values) {
        CategorySeries series = new CategorySeries(title);
        series.add("理想", values[0]);
        series.add("正常", values[1]);
        series.add("偏高", values[2]);
        series.add("轻度", values[3]);
        series.add("中度", values[4]);
        series.add("严重", values[5]);
        return series;
    }


    protected DefaultRenderer buildCategoryRenderer(int[] colors) {
        float density = CtxUtils.getDensity();
        DefaultRenderer renderer = new DefaultRenderer();
        renderer.setLegendTextSize(15f * density);
        renderer.setZoomEnabled(false);
        renderer.setChartTitleTextSize(20f * density);
        renderer.setChartTitle("血压占比分析");
        renderer.setLabelsTextSize(12f * density);
        renderer.setLabelsColor(Color.DKGRAY);
        renderer.setPanEnabled(false);
        renderer.setDisplayValues(true);
        renderer.setShowLegend(true);
        renderer.setClickEnabled(true);
        int maring = (int) (20 * density);
        renderer.setMargins(new int[]{maring, maring, maring, maring});
        // Values arrive as fractions and the percent format multiplies them by 100, so 0.25 shows
        // as 25% and one third as 33.3%, since at most one decimal digit is kept.
        NumberFormat number = NumberFormat.getPercentInstance();
        number.setMaximumFractionDigits(1);
        for (int color : colors) {
            SimpleSeriesRenderer r = new SimpleSeriesRenderer();
            r.setChartValuesFormat(number);
            r.setColor(color);
            renderer.addSeriesRenderer(r);
        }
        return renderer;
    }

    /**
     * Divides each value by the total, so {1,1,2,0,0,0} sums to 4 and gives {0.25,0.25,0.5,0,0,0}.
     */
    private double[] getPercentage(double[] values) {
        double[] percentage = new double[values.length];
        double sum = 0.0;
        for (int i = 0; i < values.length; i++) {
            sum += values[i];
        }
        for (int i = 0; i < values.length; i++) {
            percentage[i] = values[i] / sum;
        }
        return percentage;
    }
}

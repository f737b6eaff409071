/*
 * Draws a single-series line chart from an ArchiveShowBean inside a full-size FrameLayout. refresh
 * passes the bean's fields to showChart, which pairs a dataset from getDataSet with a renderer
 * from getRefender and stores the resulting view in chartView. refresh then swaps that view into
 * layout. getRefender also reads margins and the Y label count directly from getData(), so data
 * must be set before refresh. Subclasses can use layout and chartView to add their own views after
 * super.refresh.
 */
package com.lanrefen.healson.archive.holder;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanrefen.healson.archive.ArchiveShowBean;
import com.lanrefen.healson.counter.holder.BaseHolder;
import com.lanrefen.healson.counter.holder.CtxUtils;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class LineChartHolder extends BaseHolder<ArchiveShowBean> {

    protected GraphicalView chartView;
    protected FrameLayout layout;

    @Override
    protected View init() {
        layout = new FrameLayout(CtxUtils.getCtx());
        // -1 is MATCH_PARENT for both width and height.
        layout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        return layout;
    }

    @Override
    public void refresh() {
        ArchiveShowBean showBean = getData();
        showChart(showBean.getDatasetTitle(), showBean.getDatas(), showBean.getyTitle(), showBean.getYmax(), showBean.getYmin()
                , showBean.getxTitle(), showBean.getTitle(), showBean.getxPoints(), showBean.isShowValue());
        // The old chart is removed only after the new one is built. Any views a subclass added on
        // the previous refresh are dropped here too.
        layout.removeAllViews();
        layout.addView(chartView);
        chartView.invalidate();
    }

    private void showChart(String datasetitle, double[] data, String redername, double ymax, double ymin, String xtitle, String gridetitle, String[] strdate, boolean isShowValue) {
        XYMultipleSeriesDataset mDataSet = getDataSet(data, datasetitle);
        XYMultipleSeriesRenderer mRefender = getRefender(redername, ymax, ymin, xtitle, gridetitle, strdate, data, isShowValue);
        chartView = ChartFactory.getLineChartView(CtxUtils.getCtx(), mDataSet, mRefender);
        chartView.invalidate();
    }

    private XYMultipleSeriesRenderer getRefender(String Ytitle, double YMax,
                                                 double ymin, String xtitle, String gridetitle,
                                                 String[] strdates, double[] mdata, boolean isShowValue) {
        float desity = CtxUtils.getDensity();
        XYMultipleSeriesRenderer seriesRenderer = new XYMultipleSeriesRenderer();
        seriesRenderer.setApplyBackgroundColor(true);
        seriesRenderer.setBackgroundColor(Color.argb(255, 0xFF, 0xFF, 0xFF));

        seriesRenderer.setAxisTitleTextSize(14f * desity);
        seriesRenderer.setChartTitleTextSize(16f * desity);
        seriesRenderer.setLabelsTextSize(15f * desity);
        seriesRenderer.setLegendTextSize(14f * desity);

        int[] margins = getData().getLeftMargin();
        // getLeftMargin must supply at least four dp values, which are passed in order as the
        // renderer's margin array. Each is scaled to pixels, so 30 at density 1.5 becomes 45.
        seriesRenderer.setMargins(new int[]{(int) (margins[0] * desity), (int) (margins[1] * desity), (int) (margins[2] * desity), (int) (margins[3] * desity)});
        seriesRenderer.setXLabelsColor(Color.argb(255, 0x00, 0x99, 0xCC));

        // With values hidden, the Y axis labels are drawn with alpha 0, so only the grid shows.
        // Otherwise they are light gray.
        if (!isShowValue) {
            seriesRenderer.setYLabelsColor(0, Color.argb(0, 0, 0, 0));
        } else {
            seriesRenderer.setYLabelsColor(0, Color.argb(255, 190, 190, 190));
        }

        seriesRenderer.setYAxisMin(ymin);
        seriesRenderer.setYAxisMax(YMax);
        // The range from -0.5 to 7.5 fits x indices 0 to 7, which is eight points, with half a
        // step of room on each side. Later indices start off screen and are reached by horizontal
        // panning, enabled below for X only.
        seriesRenderer.setXAxisMin(-0.5);
        seriesRenderer.setXAxisMax(7.5);
        seriesRenderer.setLegendHeight((int) (20 * desity));
        seriesRenderer.setLabelsColor(Color.argb(255, 0x30, 0x79, 0xB2));
        seriesRenderer.setZoomButtonsVisible(false);
        seriesRenderer.setZoomEnabled(false);
        seriesRenderer.setZoomInLimitX(7.0);
        seriesRenderer.setPointSize(3f * desity);
        seriesRenderer.setXTitle(xtitle);
        seriesRenderer.setYTitle(Ytitle);
        seriesRenderer.setMarginsColor(Color.WHITE);
        seriesRenderer.setClickEnabled(false);
        seriesRenderer.setChartTitle(gridetitle);
        seriesRenderer.setXLabelsAlign(Paint.Align.CENTER);
        seriesRenderer.setYLabelsAlign(Paint.Align.LEFT);
        seriesRenderer.setPanEnabled(true, false);
        // Asking for zero numeric X labels leaves only the text labels from strdates, one at each
        // integer index.
        seriesRenderer.setXLabels(0);
        for (int i = 0; i < strdates.length; i++) {
            seriesRenderer.addXTextLabel(i, strdates[i]);
        }
        seriesRenderer.setYLabels(getData().getyLables());
        seriesRenderer.setShowGrid(true);
        seriesRenderer.setShowLegend(true);

        XYSeriesRenderer xySeriesRenderer1 = new XYSeriesRenderer();
        xySeriesRenderer1.setPointStyle(PointStyle.CIRCLE);
        xySeriesRenderer1.setPointStrokeWidth(3f * desity);
        xySeriesRenderer1.setColor(Color.argb(255, 0x30, 0x79, 0xB2));

        xySeriesRenderer1.setLineWidth(1f * desity);
        xySeriesRenderer1.setChartValuesTextSize(16f * desity);
        // Point values are drawn only when isShowValue is set, matching the Y label visibility
        // chosen above.
        xySeriesRenderer1.setDisplayChartValues(isShowValue);
        xySeriesRenderer1.setChartValuesSpacing(10f * desity);
        xySeriesRenderer1.setDisplayChartValuesDistance(1);
        xySeriesRenderer1.setShowLegendItem(true);

        seriesRenderer.addSeriesRenderer(xySeriesRenderer1);
        return seriesRenderer;
    }

    /**
     * Non-positive entries are skipped but keep their index as x. A zero at index 3 therefore
     * leaves a gap between x=2 and x=4 instead of shifting later points left.
     */
    private XYMultipleSeriesDataset getDataSet(double[] data, String title) {
        XYMultipleSeriesDataset seriesDataset = new XYMultipleSeriesDataset();
        XYSeries xySeries1 = new XYSeries(title);
        xySeries1.clear();
        for (int i = 0; i < data.length; i++) {
            if (data[i] > 0)
                xySeries1.add(i, data[i]);
        }
        seriesDataset.addSeries(xySeries1);
        return seriesDataset;
    }

}

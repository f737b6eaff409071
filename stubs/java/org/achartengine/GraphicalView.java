// Stand-in for AChartEngine's GraphicalView (library not served): draws a line, bar or pie chart plainly, no touch handling.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.text.NumberFormat;
import java.util.Map;

/**
 * Draws a chart straight from the dataset and renderer it holds: XY when an XY dataset is set, pie
 * otherwise. AChartEngine's GraphicalView instead wraps a chart object and also offers repaint and
 * zoom methods, which this stub lacks.
 */
public class GraphicalView extends View {
	private final XYMultipleSeriesDataset mXYDataset;
	private final CategorySeries mPieDataset;
	private final DefaultRenderer mRenderer;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final boolean mBars;

	GraphicalView(Context context, XYMultipleSeriesDataset xyDataset, CategorySeries pieDataset, DefaultRenderer renderer) {
		this(context, xyDataset, pieDataset, renderer, false);
	}

	/**
	 * This constructor takes the datasets directly and is package-private; AChartEngine's public
	 * constructor takes a Context and a chart object.
	 */
	GraphicalView(Context context, XYMultipleSeriesDataset xyDataset, CategorySeries pieDataset, DefaultRenderer renderer, boolean bars) {
		super(context);
		mXYDataset = xyDataset;
		mPieDataset = pieDataset;
		mRenderer = renderer;
		mBars = bars;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		DefaultRenderer r = mRenderer;
		if (r.isApplyBackgroundColor()) {
			canvas.drawColor(r.getBackgroundColor());
		}
		int[] m = r.getMargins();
		int legend = r.isShowLegend() ? (r.getLegendHeight() > 0 ? r.getLegendHeight() : h / 5) : 0;
		int left = m[1], top = m[0], right = w - m[3], bottom = h - m[2] - legend;
		if (mXYDataset != null) {
			drawXY(canvas, (XYMultipleSeriesRenderer) r, w, h, left, top, right, bottom);
		} else {
			drawPie(canvas, left, top, right, bottom);
		}
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(r.getLabelsColor());
		mPaint.setTextSize(r.getChartTitleTextSize());
		mPaint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(r.getChartTitle(), w / 2f, r.getChartTitleTextSize(), mPaint);
		if (r.isShowLegend()) {
			drawLegend(canvas, left, right, h - legend);
		}
	}

	private void drawXY(Canvas canvas, XYMultipleSeriesRenderer r, int w, int h, int left, int top, int right, int bottom) {
		int scales = r.getScalesCount();
		double xMin = r.getXAxisMin(), xMax = r.getXAxisMax();
		double[] yMin = new double[scales], yMax = new double[scales], sy = new double[scales];
		double[] range = { Double.MAX_VALUE, -Double.MAX_VALUE };
		for (int i = 0; i < mXYDataset.getSeriesCount(); i++) {
			XYSeries s = mXYDataset.getSeriesAt(i);
			for (int k = 0; k < s.getItemCount(); k++) {
				range[0] = Math.min(range[0], s.getX(k));
				range[1] = Math.max(range[1], s.getX(k));
			}
		}
		if (Double.isNaN(xMin)) xMin = range[0] > range[1] ? 0 : range[0];
		if (Double.isNaN(xMax)) xMax = range[0] > range[1] ? 1 : range[1];
		if (xMax == xMin) xMax = xMin + 1;
		for (int sc = 0; sc < scales; sc++) {
			double lo = Double.MAX_VALUE, hi = -Double.MAX_VALUE;
			for (int i = 0; i < mXYDataset.getSeriesCount(); i++) {
				XYSeries s = mXYDataset.getSeriesAt(i);
				for (int k = 0; s.getScaleNumber() == sc && k < s.getItemCount(); k++) {
					lo = Math.min(lo, s.getY(k));
					hi = Math.max(hi, s.getY(k));
				}
			}
			yMin[sc] = Double.isNaN(r.getYAxisMin(sc)) ? (lo > hi ? 0 : lo) : r.getYAxisMin(sc);
			yMax[sc] = Double.isNaN(r.getYAxisMax(sc)) ? (lo > hi ? 1 : hi) : r.getYAxisMax(sc);
			if (yMax[sc] == yMin[sc]) yMax[sc] = yMin[sc] + 1;
			sy[sc] = (bottom - top) / (yMax[sc] - yMin[sc]);
		}
		float sx = (float) ((right - left) / (xMax - xMin));

		if (r.getMarginsColor() != Color.TRANSPARENT) {
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(r.getMarginsColor());
			canvas.drawRect(0, 0, w, top, mPaint);
			canvas.drawRect(0, bottom, w, h, mPaint);
			canvas.drawRect(0, top, left, bottom, mPaint);
			canvas.drawRect(right, top, w, bottom, mPaint);
		}
		mPaint.setStrokeWidth(1);
		mPaint.setTextSize(r.getLabelsTextSize());
		for (int sc = 0; sc < scales; sc++) {
			mPaint.setTextAlign(sc == 0 ? r.getYLabelsAlign() : Paint.Align.LEFT);
			for (int i = 0; r.getYLabels() > 0 && i <= r.getYLabels(); i++) {
				double v = yMin[sc] + i * (yMax[sc] - yMin[sc]) / r.getYLabels();
				float py = bottom - (float) ((v - yMin[sc]) * sy[sc]);
				mPaint.setColor(Color.argb(75, 200, 200, 200));
				if (sc == 0 && r.isShowGrid()) canvas.drawLine(left, py, right, py, mPaint);
				mPaint.setColor(r.getYLabelsColor(sc));
				canvas.drawText(label(null, Math.round(v * 100) / 100.0), sc == 0 ? left - 4 : right + 4, py - 2, mPaint);
			}
		}
		mPaint.setTextAlign(r.getXLabelsAlign());
		float labelY = bottom + r.getLabelsTextSize() * 4 / 3;
		for (int i = 0; r.getXLabels() > 0 && i <= r.getXLabels(); i++) {
			double v = xMin + i * (xMax - xMin) / r.getXLabels();
			mPaint.setColor(r.getXLabelsColor());
			canvas.drawText(label(null, Math.round(v * 100) / 100.0), left + (float) (v - xMin) * sx, labelY, mPaint);
		}
		for (Map.Entry<Double, String> e : r.getXTextLabels().entrySet()) {
			if (e.getKey() < xMin || e.getKey() > xMax) continue;
			float px = left + (float) (e.getKey() - xMin) * sx;
			mPaint.setColor(Color.argb(75, 200, 200, 200));
			if (r.isShowGrid()) canvas.drawLine(px, top, px, bottom, mPaint);
			mPaint.setColor(r.getXLabelsColor());
			canvas.drawText(e.getValue(), px, labelY, mPaint);
		}
		mPaint.setColor(Color.LTGRAY);
		canvas.drawLine(left, bottom, right, bottom, mPaint);
		canvas.drawLine(left, top, left, bottom, mPaint);
		if (scales > 1) canvas.drawLine(right, top, right, bottom, mPaint);
		mPaint.setColor(r.getLabelsColor());
		mPaint.setTextSize(r.getAxisTitleTextSize());
		mPaint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(r.getXTitle(), (left + right) / 2f, labelY + r.getAxisTitleTextSize(), mPaint);
		canvas.save();
		canvas.rotate(-90, r.getAxisTitleTextSize(), (top + bottom) / 2f);
		canvas.drawText(r.getYTitle(), r.getAxisTitleTextSize(), (top + bottom) / 2f, mPaint);
		canvas.restore();

		canvas.save();
		canvas.clipRect(left, top, right, bottom);
		int n = mXYDataset.getSeriesCount();
		for (int i = 0; i < n; i++) {
			XYSeries s = mXYDataset.getSeriesAt(i);
			XYSeriesRenderer sr = (XYSeriesRenderer) r.getSeriesRendererAt(i);
			int sc = s.getScaleNumber();
			Path path = new Path();
			mPaint.setColor(sr.getColor());
			float barWidth = sx * 0.8f / n;
			for (int k = 0; k < s.getItemCount(); k++) {
				float px = left + (float) (s.getX(k) - xMin) * sx, py = bottom - (float) ((s.getY(k) - yMin[sc]) * sy[sc]);
				if (mBars) {
					mPaint.setStyle(Paint.Style.FILL);
					float bx = px - sx * 0.4f + i * barWidth;
					canvas.drawRect(bx, py, bx + barWidth, bottom, mPaint);
				} else if (k == 0) path.moveTo(px, py);
				else path.lineTo(px, py);
			}
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(sr.getLineWidth());
			if (!mBars) canvas.drawPath(path, mPaint);
			mPaint.setStrokeWidth(sr.getPointStrokeWidth());
			mPaint.setTextSize(sr.getChartValuesTextSize());
			float lastValueX = -Float.MAX_VALUE;
			for (int k = 0; k < s.getItemCount(); k++) {
				float px = left + (float) (s.getX(k) - xMin) * sx, py = bottom - (float) ((s.getY(k) - yMin[sc]) * sy[sc]);
				mPaint.setStyle(Paint.Style.STROKE);
				if (!mBars && sr.getPointStyle() == PointStyle.CIRCLE) canvas.drawCircle(px, py, r.getPointSize(), mPaint);
				if (sr.isDisplayChartValues() && px - lastValueX >= sr.getDisplayChartValuesDistance()) {
					mPaint.setStyle(Paint.Style.FILL);
					canvas.drawText(label(sr.getChartValuesFormat(), s.getY(k)), px, py - sr.getChartValuesSpacing(), mPaint);
					lastValueX = px;
				}
			}
		}
		canvas.restore();
	}

	private void drawPie(Canvas canvas, int left, int top, int right, int bottom) {
		double total = 0;
		for (int i = 0; i < mPieDataset.getItemCount(); i++) {
			total += mPieDataset.getValue(i);
		}
		float radius = Math.min(right - left, bottom - top) * 0.35f;
		float cx = (left + right) / 2f, cy = (top + bottom) / 2f;
		RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
		mPaint.setTextSize(mRenderer.getLabelsTextSize());
		mPaint.setTextAlign(Paint.Align.CENTER);
		float start = 0;
		for (int i = 0; i < mPieDataset.getItemCount(); i++) {
			float sweep = (float) (mPieDataset.getValue(i) / total * 360);
			SimpleSeriesRenderer sr = mRenderer.getSeriesRendererAt(i);
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(sr.getColor());
			canvas.drawArc(oval, start, sweep, true, mPaint);
			double mid = Math.toRadians(start + sweep / 2);
			mPaint.setColor(mRenderer.getLabelsColor());
			canvas.drawText(mPieDataset.getCategory(i), cx + (float) Math.cos(mid) * radius * 1.2f, cy + (float) Math.sin(mid) * radius * 1.2f, mPaint);
			if (mRenderer.isDisplayValues()) {
				canvas.drawText(label(sr.getChartValuesFormat(), mPieDataset.getValue(i)), cx + (float) Math.cos(mid) * radius * 0.6f, cy + (float) Math.sin(mid) * radius * 0.6f, mPaint);
			}
			start += sweep;
		}
	}

	private void drawLegend(Canvas canvas, int left, int right, int legendTop) {
		float size = mRenderer.getLegendTextSize(), x = left, y = legendTop + size;
		int n = mXYDataset != null ? mXYDataset.getSeriesCount() : mPieDataset.getItemCount();
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setTextSize(size);
		mPaint.setTextAlign(Paint.Align.LEFT);
		for (int i = 0; i < n; i++) {
			SimpleSeriesRenderer sr = mRenderer.getSeriesRendererAt(i);
			if (!sr.isShowLegendItem()) continue;
			String title = mXYDataset != null ? mXYDataset.getSeriesAt(i).getTitle() : mPieDataset.getCategory(i);
			float itemWidth = size * 1.5f + mPaint.measureText(title) + size;
			if (x > left && x + itemWidth > right) {
				x = left;
				y += size * 1.5f;
			}
			mPaint.setColor(sr.getColor());
			canvas.drawRect(x, y - size * 0.7f, x + size, y, mPaint);
			canvas.drawText(title, x + size * 1.5f, y, mPaint);
			x += itemWidth;
		}
	}

	private static String label(NumberFormat format, double value) {
		if (format != null) return format.format(value);
		return value == Math.round(value) ? String.valueOf(Math.round(value)) : String.valueOf(value);
	}
}

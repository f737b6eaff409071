/*
 * Draws a round gauge in three layers: a background bitmap stretched to the view, a sector whose
 * sweep follows the value given to setValue, and a smaller bitmap centred on top. onSizeChanged
 * works out the scales, offsets and arc bounds that onDraw then reuses, so drawing depends on a
 * size having been set first.
 */
package com.lanrefen.healson.detection.urine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lanrefen.health.healson.R;

public class UrineView extends View {
    private Bitmap circleBm;
    private Bitmap indicatorBm;
    private Paint paint;
    private float degrees;

    private Matrix matrix;
    private int wid;
    private int hgt;
    private float circleScaleX;
    private float circleScaleY;
    private float indicatorScaleX;
    private float indicatorScaleY;
    private float indicatorOffsetX;
    private float indicatorOffsetY;
    private RectF oval;
    private float density;

    public UrineView(Context context) {
        this(context, null);
    }

    public UrineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UrineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }


    /**
     * Maps 0 to 2000 linearly onto 0 to 360 degrees and clamps values outside that range. 500
     * gives 90, 2500 gives 360 and -5 gives 0.
     */
    public void setValue(float value) {
        if (value < 0) {
            this.degrees = 0;
        } else if (value <= 2000) {
            this.degrees = (value / 2000) * 360;
        } else {
            this.degrees = 360;
        }
        invalidate();
    }

    private void init(Context ctx) {
        circleBm = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.urine_circle_bg1);
        indicatorBm = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.urine_circle_bg2);
        paint = new Paint();
        paint.setAntiAlias(true);
        density = ctx.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        wid = getMeasuredWidth();
        hgt = getMeasuredHeight();
        matrix = new Matrix();
        if (wid != 0 && hgt != 0) {
            // Scales each axis on its own, so the background fills the view even when the bitmap's
            // aspect ratio differs from the view's.
            circleScaleX = wid * 1f / circleBm.getWidth();
            circleScaleY = hgt * 1f / circleBm.getHeight();

            // The indicator takes 70% of the view with a 15% margin on each side (0.15 + 0.7 +
            // 0.15 = 1), which centres it.
            indicatorScaleX = wid * 0.7f / indicatorBm.getWidth();
            indicatorScaleY = hgt * 0.7f / indicatorBm.getHeight();

            indicatorOffsetX = wid * 0.15f;
            indicatorOffsetY = hgt * 0.15f;

            // The arc is inset by 8 dp; at density 2 that is 16 px on every side.
            float offset = 8 * density;
            oval = new RectF(offset, offset, wid - offset, hgt - offset);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        matrix.setScale(circleScaleX, circleScaleY);
        canvas.drawBitmap(circleBm, matrix, paint);
        if (degrees > 0) {
            int color = paint.getColor();
            paint.setColor(Color.argb(90, 23, 175, 252));
            // Angles run clockwise from three o'clock, so 90 starts the sweep at the bottom. A
            // translucent filled sector covers the value, then an opaque sector of 1 degree marks
            // its end.
            canvas.drawArc(oval, 90, degrees, true, paint);
            paint.setColor(Color.argb(255, 23, 175, 252));
            canvas.drawArc(oval, 90 + degrees, 1, true, paint);
            // Restores the paint colour so the indicator bitmap is drawn with the original paint.
            paint.setColor(color);
        }
        matrix.reset();
        matrix.setScale(indicatorScaleX, indicatorScaleY, 0, 0);
        matrix.postTranslate(indicatorOffsetX, indicatorOffsetY);
        canvas.drawBitmap(indicatorBm, matrix, paint);

    }
}

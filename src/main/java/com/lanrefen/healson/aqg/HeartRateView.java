/*
 * Draws a circular heart-rate gauge made of a background image, a light blue ring, a white arc
 * whose sweep grows with the value up to 200, a centred inner image and three lines of centred
 * text. setValue turns the value into a sweep angle and requests a redraw. onSizeChanged derives
 * every scale, the ring radius and the arc bounds from the measured size, and onDraw only reads
 * those fields. onDraw depends on onSizeChanged having created matrix first.
 */
package com.lanrefen.healson.aqg;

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

/**
 * 心跳view
 * 
 */
public class HeartRateView extends View {

    public HeartRateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeartRateView(Context context) {
        this(context, null);
    }

    public HeartRateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Drawn as text. Above 200 the given value is kept as it is; a negative value is clamped to 0.
     */
    private int value;// 心率值

    /**
     * 赋值，如果负数全部按照0处理，大于200时圆环画满。
     * 
     * @param v 值
     */
    public void setValue(int v) {
        value = v;
        if (v < 0) {
            degrees = 0;
            value = 0;
        } else if (v <= 200) {
            // Maps linearly onto a full turn; for example, 80 gives 80 / 200 * 360 = 144 degrees.
            degrees = v / 200f * 360f;
        } else {
            // Above 200 the ring is drawn full while the text still shows the real value.
            degrees = 360;
        }
        invalidate();
    }

    private Paint paint;

    private Paint textPaint;
    private Bitmap circle1Bm;
    private Bitmap circle3Bm;
    private Matrix matrix;
    private int ringColor;
    private float density;
    /**
     * 原始宽高
     */
    private int wid;
    private int hgt;

    private void init(Context context) {
        circle1Bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.aqg_heart_rate_circle_1);
        circle3Bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.aqg_heart_rate_circle_3);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        ringColor = Color.parseColor("#82c9f8");
        density = context.getResources().getDisplayMetrics().density;
    }

    private float circle1ScaleX;
    private float circle1ScaleY;
    private float circle3ScaleX;
    private float circle3ScaleY;
    private float circle3OffsetX;
    private float circle3OffsetY;
    private float strokeWid;
    private float radius;
    private RectF oval;

    /**
     * 尺寸变化时计算图片缩放和圆环参数
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        wid = getMeasuredWidth();
        hgt = getMeasuredHeight();
        matrix = new Matrix();// 必须初始化，否则抛空指针
        if (wid == 0 || hgt == 0) {// 宽高为0时，不进行数据处理
            return;
        }
        // The bottom image is stretched to fill the view exactly. The inner image below takes 80%
        // of each side, and the 10% offset centres it.
        circle1ScaleX = wid * 1f / circle1Bm.getWidth();
        circle1ScaleY = hgt * 1f / circle1Bm.getHeight();
        circle3ScaleX = wid * .8f / circle3Bm.getWidth();
        circle3ScaleY = hgt * .8f / circle3Bm.getHeight();
        circle3OffsetX = wid * .1f;
        circle3OffsetY = hgt * .1f;
        // 10 dp, converted to pixels with the screen density.
        strokeWid = 10 * density;// 圆环的宽度
        // For example, a width of 300 px at density 3 gives a 30 px stroke and a radius of 120 -
        // 15 = 105 px. The radius follows the width only, so a view that is not square still gets
        // a round ring centred in it.
        radius = 0.4f * wid - strokeWid / 2;// 圆环的半径，去掉一半的笔画宽度，否超出边界
        oval = new RectF(wid / 2 - radius, hgt / 2 - radius, wid / 2
                + radius, hgt / 2 + radius);
    }

    /**
     * 经过的角度
     */
    private float degrees;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int oriColor = paint.getColor();
        // 1.画最底层的圆
        matrix.reset();
        matrix.setScale(circle1ScaleX, circle1ScaleY, 0, 0);
        canvas.drawBitmap(circle1Bm, matrix, paint);
        // 2.画圆环的背景
        paint.setColor(ringColor);
        paint.setStrokeWidth(strokeWid);
        // 画圆环
        canvas.drawCircle(wid / 2, hgt / 2, radius, paint);
        // 改回默认为原来颜色
        paint.setColor(oriColor);
        // 3.画进度条
        if (degrees > 0) {
            paint.setColor(Color.WHITE);
            // Starts at -90, the top of the circle, and sweeps clockwise by degrees over the
            // background ring.
            canvas.drawArc(oval, -90, degrees, false, paint);
            paint.setColor(oriColor);
        }
        // 4.画中间设计小人
        matrix.reset();
        matrix.setScale(circle3ScaleX, circle3ScaleY, 0, 0);
        matrix.postTranslate(circle3OffsetX, circle3OffsetY);
        canvas.drawBitmap(circle3Bm, matrix, paint);
        // 5.画中间文字
        // 先画本次测量
        drawText(canvas, wid / 15, "本次测量", 0, 0.24f * hgt);
        // For a value of 0, log10 returns negative infinity, which the int cast and Math.max turn
        // into 1. For 72, ceil(1.86) = 2.
        int step = Math.max((int) Math.ceil(Math.log10(value)), 1);
        int textNum = (step / 5 + 1) * 5;// 按位数每五位一档缩小字号
        // Values up to 10000 give a step of at most 4, so the text is a fifth of the width; larger
        // values drop it to a tenth.
        int textSize = wid / textNum;
        drawText(canvas, textSize, value + "", 0, 0.38f * hgt);

        // 再画底部的bpm
        drawText(canvas, wid / 16, "bpm", 0, 0.6f * hgt);
    }

    /**
     * 在水平居中的位置画字
     */
    private void drawText(Canvas canvas, float textSize, String text,
            float offsetX, float offsetY) {
        textPaint.setTextSize(textSize);
        Paint.FontMetrics fms = textPaint.getFontMetrics();
        float w = textPaint.measureText(text);// 整个字符串宽
        // 垂直居中的文字基准线坐标为
        float textTop = (fms.descent + textSize - fms.ascent) / 2f - fms.bottom;
        // x centres the measured string across the full width; the baseline sits at offsetY plus
        // textTop.
        canvas.drawText(text, (wid - w) / 2, offsetY
                + textTop, textPaint);
    }
}

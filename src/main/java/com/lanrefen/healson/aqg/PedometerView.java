/*
 * Draws a step-count gauge made of a grey ring, a blue arc for progress toward the target, a small
 * centred icon, the step count, and a target line with an edit icon beside it. setTarget only
 * stores the target, while setValue derives the sweep angle from whatever target is set at that
 * moment, so the target must be set before the value. onSizeChanged derives the scales, stroke
 * width, radius and arc bounds from the measured size, and onDraw reads them. onDraw also needs
 * the matrix that onSizeChanged creates.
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
 * 计步器，当前计步
 * 
 */
public class PedometerView extends View {

    public PedometerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PedometerView(Context context) {
        this(context, null);
    }

    public PedometerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private int blueColor;
    private int grayColor;
    private int target;
    private int value;// 记步值

    /**
     * Neither recomputes degrees nor redraws; call setValue afterwards for the ring to reflect the
     * new target.
     */
    public void setTarget(int t) {
        target = t;
    }

    /**
     * 赋值，如果负数全部按照0处理，大于目标全部按照目标处理。
     * 
     * @param v 值
     */
    public void setValue(int v) {
        value = Math.max(0, v);
        // Without a positive target the ring is drawn full.
        if (target <= 0) {
            degrees = 360;
        } else if (v <= target) {
            // Uses v rather than the clamped value. For example, a target of 8000 and v of 2000
            // gives 90 degrees. A negative v gives a negative angle, which onDraw skips, leaving
            // the ring empty.
            degrees = v * 1f / target * 360f;
        } else {
            degrees = 360;
        }
        invalidate();
    }

    private Paint paint;
    private Paint textPaint;
    private Bitmap editBm;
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
        circle3Bm = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.icon_aqg_pedometer_view_1);
        editBm = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.icon_aqg_pedometer_view_edit);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);//设置为空心
        blueColor = Color.rgb(0x2f, 0xa5, 0xf4);
        grayColor = Color.rgb(180, 180, 180);
        textPaint = new Paint();
        textPaint.setColor(blueColor);
        ringColor = Color.rgb(229, 234, 238);
        density = context.getResources().getDisplayMetrics().density;
    }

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
        // The icon takes 14% of each side; the 43% offset plus half of 14% puts it on the
        // horizontal centre, a fifth of the way down.
        circle3ScaleX = wid * .14f / circle3Bm.getWidth();
        circle3ScaleY = hgt * .14f / circle3Bm.getHeight();
        circle3OffsetX = wid * .43f;
        circle3OffsetY = hgt * .2f;
        // The stroke scales with the width. For example, a width of 400 px gives a 32 px stroke
        // and a radius of 160 - 16 = 144 px, which keeps the ring inside the view.
        strokeWid = wid * 0.08f;// 圆环的宽度
        radius = 0.4f * wid - strokeWid / 2;// 圆环的半径，去掉一半的笔画宽度，否超出边界
        oval = new RectF(wid / 2 - radius,
                hgt / 2 - radius, wid / 2 + radius, hgt / 2 + radius);
    }

    /**
     * 经过的角度
     */
    private float degrees;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int oriColor = paint.getColor();
        // 1.画圆环的背景
        paint.setColor(ringColor);
        paint.setStrokeWidth(strokeWid);
        // 画圆环
        canvas.drawCircle(wid / 2, hgt / 2, radius, paint);
        // 改回默认为原来颜色
        paint.setColor(oriColor);
        // 2.画进度条
        if (degrees > 0) {
            paint.setColor(blueColor);
            canvas.drawArc(oval, -90, degrees, false, paint);
            paint.setColor(oriColor);
        }
        // 3.画中间设计小人
        matrix.reset();
        matrix.setScale(circle3ScaleX, circle3ScaleY, 0, 0);
        matrix.postTranslate(circle3OffsetX, circle3OffsetY);
        canvas.drawBitmap(circle3Bm, matrix, paint);
        // 4.画中间文字
        // 先画记步数
        int step = Math.max((int) Math.ceil(Math.log10(value)), 1);
        int textNum = (step / 5 + 1) * 5;// 按位数每五位一档缩小字号
        int textSize = wid / textNum;
        // Measured at the same size drawText will use, so the count is centred.
        float w = measureText(textSize, value + "");
        drawText(canvas, textSize, value + "", (wid - w) / 2.0f, 0.38f * hgt,
                blueColor);
        // 再画底部的目标步数
        float w2 = measureText(wid / 16, "目标  " + target);
        // Shifted left by wid / 16 so that the text, a gap of wid / 16 and the wid / 16 wide icon
        // form one block centred in the view.
        drawText(canvas, wid / 16, "目标  " + target, (wid - w2) / 2.0f - wid / 16,
                0.6f * hgt, grayColor);
        // 画目标右侧的编辑按钮
        float ws = wid / 16f / editBm.getWidth();
        float ws2 = wid / 16f / editBm.getHeight();
        matrix.reset();
        matrix.setScale(ws, ws2, 0, 0);
        matrix.postTranslate((wid + w2) / 2.0f, 0.6f * hgt);
        canvas.drawBitmap(editBm, matrix, paint);
    }

    /**
     * 在指定位置用指定颜色画字，y方向按字高居中
     */
    private void drawText(Canvas canvas, float textSize, String text,
            float offsetX, float offsetY, int color) {
        textPaint.setTextSize(textSize);
        Paint.FontMetrics fms = textPaint.getFontMetrics();
        // 垂直居中的文字基准线坐标为
        float textTop = (fms.descent + textSize - fms.ascent) / 2f - fms.bottom;
        // textPaint is shared, so colour and size are set on every call rather than carried over
        // from the last one.
        textPaint.setColor(color);
        canvas.drawText(text, offsetX, offsetY
                + textTop, textPaint);
    }

    /**
     * 获取字符串宽度
     */
    private float measureText(float textSize, String text) {
        // Sets the size on the shared textPaint; the following drawText sets the same size again.
        textPaint.setTextSize(textSize);
        return textPaint.measureText(text);
    }
}

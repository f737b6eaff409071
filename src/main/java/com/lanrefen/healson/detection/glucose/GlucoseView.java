/*
 * Round gauge that draws a background bitmap, then a filled green wedge whose sweep grows with a
 * glucose value from 0 to 30, then an overlay bitmap on top. Scales and bounds are computed in
 * onSizeChanged and reused by each onDraw.
 */
package com.lanrefen.healson.detection.glucose;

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

public class GlucoseView extends View {
	private Bitmap circleBm;
	private Bitmap indicatorBm;
	
	private Paint paint;
	
	private Matrix matrix;
	
	private RectF oval;
	
	private float density;
	
	// 圆弧的扫过角度
	private float degrees = 0;
	
	// 圆饼的缩放率
	private float circleScaleX;
	private float circleScaleY;
	
	// 测量指针的缩放率与偏移量
	private float indicatorScaleX;
	private float indicatorOffsetX;
	private float indicatorScaleY;
	private float indicatorOffsetY;
	
	// 控件长宽
	private int wid,hgt;
	
	public GlucoseView(Context context, AttributeSet attrs) {
		this(context,attrs,0);
	}
	
	public GlucoseView(Context context) {
		this(context,null);
	}

	public GlucoseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		init(context);
	}
	
	/**
	 * Maps 0 to 30 linearly onto 0 to 360 degrees and clamps values outside that range. For
	 * example, 7.5 gives 90, and invalidate schedules a redraw.
	 */
	public void setValue(float value){
		if(value < 0){
			this.degrees = 0;
		}else if(value <= 30){
			this.degrees = value / 30 * 360;
		}else{
			this.degrees = 360;
		}
		
		invalidate();
	}
	
	private void init(Context ctx) {
		circleBm = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.glucose_input_indicator);
		indicatorBm = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.glucose_input_circle);
		
		paint = new Paint();
		paint.setAntiAlias(true);
		
		// Used to convert the 20 dp arc inset to pixels.
		density = ctx.getResources().getDisplayMetrics().density;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		wid = getMeasuredWidth();
		hgt = getMeasuredHeight();
		
		matrix = new Matrix();
		if(wid != 0 && hgt != 0){
			// Stretches the background bitmap to fill the view exactly on each axis,
			// independently.
			circleScaleX = 1f * wid / circleBm.getWidth();
			circleScaleY = 1f * hgt / circleBm.getHeight();
			
			// The overlay takes 90 percent of each side and is shifted by 5 percent, which centers
			// it in the view.
			indicatorScaleX = 1f * wid * 0.9f / indicatorBm.getWidth();
			indicatorScaleY = 1f * hgt * 0.9f / indicatorBm.getHeight();
			
			indicatorOffsetX = wid * 0.05f;
			indicatorOffsetY = hgt * 0.05f;
			
			float offset = 20 * density;
			// Arc bounds are inset by 20 dp on every side.
			oval = new RectF(offset,offset,wid-offset,hgt-offset);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		matrix.setScale(circleScaleX, circleScaleY);
		canvas.drawBitmap(circleBm, matrix, paint);
		
		if(degrees > 0){
			int color = paint.getColor();
			paint.setColor(Color.rgb(0x2, 0x9e, 0x74)); // #029e74
			// Angle 90 starts at the bottom and sweeps clockwise. useCenter true fills a wedge
			// rather than an outline. The old color is restored so the overlay bitmap draws with
			// the original paint.
			canvas.drawArc(oval, 90, degrees, true, paint);
			paint.setColor(color);
		}
		
		// reset clears the background scale before the overlay's own scale and translation are
		// applied.
		matrix.reset();
		matrix.setScale(indicatorScaleX, indicatorScaleY,0,0);
		matrix.postTranslate(indicatorOffsetX, indicatorOffsetY);
		canvas.drawBitmap(indicatorBm, matrix, paint);
	}

}

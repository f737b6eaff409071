/*
 * Custom view that draws a dial bitmap stretched to the full view and an indicator bitmap rotated
 * about the view centre. setStatus picks the angle and invalidates, onSizeChanged computes the
 * scales and offsets from the measured size, and onDraw builds both transforms on the shared
 * matrix. onDraw relies on onSizeChanged having created the matrix.
 */
package com.lanrefen.healson.detection.pressure;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lanrefen.health.healson.R;

public class PressureCircleView extends View {
	private Bitmap circleBm, indicatorBm;
	private Paint paint;
	private Matrix matrix;
	private int wid, hgt;
	private float centerX, centerY;
	private float circleScaleX, circleScaleY;
	private float indicatorScaleX, indicatorScaleY;
	private float indicatorOffsetX, indicatorOffsetY;
	private float degrees;

	public PressureCircleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public PressureCircleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PressureCircleView(Context context) {
		this(context, null);
	}

	private void init(Context ctx) {
		circleBm = BitmapFactory.decodeResource(ctx.getResources(),
				R.drawable.pressure_level_circle);
		indicatorBm = BitmapFactory.decodeResource(ctx.getResources(),
				R.drawable.perssure_level_circle_indicator);
		paint = new Paint();
		paint.setAntiAlias(true);
	}

	public void setStatus(int status) {
		// 状态 0~7 对应表盘的八个区间，其余值指针归零
		if (status >= 0
				&& status <= 7) {
			// Each status points at the middle of a 45-degree sector: status 0 gives 22.5°, status
			// 3 gives 22.5 + 135 = 157.5°, and status 7 gives 337.5°.
			degrees = (float) (22.5 + status * 45);
		} else {
			degrees = 0;
		}
		invalidate();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		wid = getMeasuredWidth();
		hgt = getMeasuredHeight();
		// The matrix is created before the zero-size check, so onDraw still gets an object; the
		// scales then stay 0 and nothing visible is drawn.
		matrix = new Matrix();

		// View尚未取得，则数据无法取得，直接退出
		if (wid == 0 || hgt == 0) {
			return;
		}

		// 中心点的取得
		centerX = 1.0F * wid / 2;
		centerY = 1.0F * hgt / 2;

		// 父widget的100%大小
		// 准备背景图片数据
		circleScaleX = 1.0F * wid / circleBm.getWidth();
		circleScaleY = 1.0F * hgt / circleBm.getHeight();
		// 父widget的80%大小
		// 准备指针图片数据
		indicatorScaleX = 1.0F * wid * 0.80F / indicatorBm.getWidth();
		indicatorScaleY = 1.0F * hgt * 0.80F / indicatorBm.getHeight();
		indicatorOffsetX = 1.0F * wid * 0.1F;
		indicatorOffsetY = 1.0F * hgt * 0.1F;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 关于bitmap和matrix配合的逻辑说明
		// bitmap是一个内容，一个空间对象，除了修改内容本身即bitmap的RGB值外，不能修改其本身。
		// 只能修改其展示方式，而对展示方式的修改就是通过 matrix完成的
		// 本demo采用了背景和指针混合操作的方式，即背景和指针都是一个比原始要大的图片中间为透明色，所以背景和指针都可以是只有一个背景
		// 背景展示的数据就是从中心画至外边，超过的部分因为是透明色，所以不展示
		// 指针展示的数据就是根据旋转的大小旋转，以旋转点为中心画至外边，超出的部分因为是透明色，所以不展示
		matrix.setScale(circleScaleX, circleScaleY);
		canvas.drawBitmap(circleBm, matrix, paint);
		// The matrix is reset so the dial's scale does not carry over into the indicator
		// transform.
		matrix.reset();

		// Order matters: scale about the origin, move into the 10% inset, then rotate about the
		// view centre so the pointer turns in place.
		matrix.setScale(indicatorScaleX, indicatorScaleY, 0, 0);
		matrix.postTranslate(indicatorOffsetX, indicatorOffsetY);
		matrix.postRotate(degrees, centerX, centerY);
		canvas.drawBitmap(indicatorBm, matrix, paint);
	}
}

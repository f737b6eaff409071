/*
 * Draws a rounded track with a white knob: green with the knob on the right when opened, grey with
 * the knob on the left when closed. Clicks route through the listener, and only setOpened stores
 * the state and triggers a redraw.
 */
package com.lanrefen.healson.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch. A click does not change the state itself: it calls toggleToOn or toggleToOff of
 * the listener, which sets the state with toggleSwitch once the change is accepted. Without a
 * listener a click toggles directly.
 */
public class SwitchView extends View {

	public interface OnStateChangedListener {
		void toggleToOn(View view);

		void toggleToOff(View view);
	}

	private static final int COLOR_ON = Color.rgb(0x4e, 0xbb, 0x7f);
	private static final int COLOR_OFF = Color.rgb(0xe3, 0xe3, 0xe3);

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private boolean opened;
	/**
	 * The default listener accepts every request, so clicks toggle until a caller replaces it;
	 * passing null to setOnStateChangedListener makes clicks flip the state directly.
	 */
	private OnStateChangedListener listener = new OnStateChangedListener() {
		@Override
		public void toggleToOn(View view) {
			toggleSwitch(true);
		}

		@Override
		public void toggleToOff(View view) {
			toggleSwitch(false);
		}
	};

	public SwitchView(Context context) {
		this(context, null);
	}

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener == null) {
					toggleSwitch(!opened);
				} else if (opened) {
					listener.toggleToOff(SwitchView.this);
				} else {
					listener.toggleToOn(SwitchView.this);
				}
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Default size is 52 x 32 dp converted to pixels; resolveSize keeps it unless the parent's
		// spec requires or caps a different size.
		int width = resolveSize((int) (52 * density), widthMeasureSpec);
		int height = resolveSize((int) (32 * density), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight();
		// Half the height gives fully round ends; the knob is 6% of the height smaller, so h =
		// 96px gives radius 48 and knob 42.24, leaving a 5.76px ring of track color.
		float radius = h / 2;
		rect.set(0, 0, w, h);
		paint.setColor(opened ? COLOR_ON : COLOR_OFF);
		canvas.drawRoundRect(rect, radius, radius, paint);
		paint.setColor(Color.WHITE);
		float knob = radius - h * 0.06f;
		// The knob centre sits one radius in from the end it rests at, so the ring around it is
		// even on all sides.
		canvas.drawCircle(opened ? w - radius : radius, radius, knob, paint);
	}

	public boolean isOpened() {
		return opened;
	}

	public void setOpened(boolean opened) {
		this.opened = opened;
		invalidate();
	}

	public void toggleSwitch(boolean opened) {
		// Only sets the state and redraws, without calling the listener, so listener callbacks can
		// call it without looping.
		setOpened(opened);
	}

	public void setOnStateChangedListener(OnStateChangedListener listener) {
		this.listener = listener;
	}
}

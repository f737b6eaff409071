/*
 * Drives one panel of the body-measurement screen: a status line picked by step number, a swinging
 * image, the body-age figure and a save and cancel pair. The owning activity advances steps
 * through changeShakeImage and hands a finished reading to showBodyInfo, and the buttons call back
 * into its uploadData or cancelData. Every view field is null until init() inflates the layout, so
 * the other methods depend on init() having run.
 */
package com.lanrefen.healson.detection.body;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrefen.healson.counter.holder.BaseHolder;
import com.lanrefen.healson.counter.holder.CtxUtils;
import com.lanrefen.healson.detection.body.bean.BodyInfo;
import com.lanrefen.health.healson.R;

/**
 * 数据的显示
 */
public class ShakeNewHolder extends BaseHolder<BodyInfo> {
	private TextView shakeText, bodyAgeText;
	private ImageView shakeImage;
	private Animation animation;
	private BodyAnalysisNewActivity activity;
	private Button cancelBtn;
	private Button saveBtn;

	/**
	 * Steps 1 to 4 each pick a prompt string, and any other value, including 0 or a negative,
	 * shows the data-error text. Only step 2 also starts the image swinging.
	 */
	public void changeShakeImage(int step) {
		if (step == 1) {
			shakeText.setText(R.string.detection_body_shake_first);
		} else if (step == 2) {
			shake();
			shakeText.setText(R.string.detection_body_stand_counter);
		} else if (step == 3) {
			shakeText.setText(R.string.detection_body_measuring);
		} else if (step == 4) {
			shakeText.setText(R.string.detection_body_save_hint);
		} else {
			shakeText.setText(R.string.detection_body_data_error);
		}
	}

	public ShakeNewHolder(BodyAnalysisNewActivity activity) {
		this.activity = activity;
		// The pivot is the image centre. CycleInterpolator(20) makes the angle oscillate 20 times
		// within the 2000 ms run and return to its starting value at the end.
		animation = new RotateAnimation(-20f, 20f,
				Animation.RELATIVE_TO_SELF, (float) 0.5,
				Animation.RELATIVE_TO_SELF, (float) 0.5);
		animation.setDuration(2000);
		animation.setInterpolator(new CycleInterpolator(20));
	}

	@Override
	protected View init() {
		View v = CtxUtils.inflate(R.layout.holder_body_shake);
		shakeText = (TextView) v.findViewById(R.id.tv_shake);
		bodyAgeText = (TextView) v.findViewById(R.id.tv_body_age);
		shakeImage = (ImageView) v.findViewById(R.id.iv_shake);
		cancelBtn = (Button) v.findViewById(R.id.btn_cancel);
		saveBtn = (Button) v.findViewById(R.id.btn_save);
		cancelBtn.setVisibility(View.GONE);
		saveBtn.setVisibility(View.GONE);
		saveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hiding both buttons first means this result cannot be saved or cancelled a
				// second time through them.
				hideButtons();
				activity.uploadData();
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideButtons();
				activity.cancelData();
			}
		});
		return v;
	}

	@Override
	public void refresh() {
		BodyInfo data = getData();
		if(data == null){
			bodyAgeText.setText("");
		}else{
			// Concatenating with an empty string turns the age into text, because setText(int)
			// would treat the number as a resource id.
			bodyAgeText.setText(data.getBodyAge()+"");
		}
	}
	
	public void showBodyInfo(BodyInfo bodyInfo){
		setData(bodyInfo);
		cancelBtn.setVisibility(View.VISIBLE);
		saveBtn.setVisibility(View.VISIBLE);
	}
	
	private void hideButtons(){
		cancelBtn.setVisibility(View.GONE);
		saveBtn.setVisibility(View.GONE);
	}

	@SuppressLint("NewApi")
	public void shake() {
		// Cancelling first lets a repeat call restart the swing from the beginning. Any exception
		// from cancel is swallowed so that the restart still happens.
		try {
			animation.cancel();
		} catch (Exception e) {
		}
		shakeImage.startAnimation(animation);
	}

}

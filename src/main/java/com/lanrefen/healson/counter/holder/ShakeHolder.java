/*
 * Drives a measuring screen that nests a ResultHolder in its header frame and shows a replaceable
 * image plus two action buttons. The buttons start hidden; showBodyInfo stores the BodyInfo and
 * reveals them, and refresh forwards the stored data to the nested ResultHolder. Either button
 * hides both again before calling back into the owning BodyAnalysisFourActivity, so a shown result
 * can be acted on only once until showBodyInfo runs again.
 */
package com.lanrefen.healson.counter.holder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanrefen.healson.counter.BodyAnalysisFourActivity;
import com.lanrefen.healson.counter.BodyInfo;
import com.lanrefen.health.healson.R;

public class ShakeHolder extends BaseHolder<BodyInfo>{
	private Button detailBtn;
	private Button saveBtn;
	private BodyAnalysisFourActivity activity;
	private ImageView shakeImage;
	/**
	 * Created in init, where its content view is added to fl_head, so it is null until init has
	 * run.
	 */
	private BaseHolder<BodyInfo> resultHolder;
	private FrameLayout resultLayout;
	
	public ShakeHolder(BodyAnalysisFourActivity activity){
		this.activity = activity;
	}
	
	@Override
	protected View init() {
		View view = CtxUtils.inflate(R.layout.dayrecord_four_measure);
		resultHolder = new ResultHolder(); 
		resultLayout = (FrameLayout)view.findViewById(R.id.fl_head);
		resultLayout.addView(resultHolder.getContentView());
		shakeImage = (ImageView)view.findViewById(R.id.iv_shake);
		detailBtn = (Button)view.findViewById(R.id.bt_lookup);
		saveBtn = (Button)view.findViewById(R.id.newrecord);
		// Hidden until showBodyInfo has a result for them to act on.
		detailBtn.setVisibility(View.GONE);
		saveBtn.setVisibility(View.GONE);
		saveBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				hideButtons();
				activity.uploadData();
			}
		});
		detailBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideButtons();
				// Unlike the save button, this one asks the activity to cancel the data instead of
				// uploading it.
				activity.cancelData();
			}
		});
		return view;
	}

	@Override
	public void refresh() {
		BodyInfo bodyInfo = getData();
		resultHolder.setData(bodyInfo);
	}
	
	
	public void changeShakeImage(int resId) {
		Bitmap bm = BitmapFactory.decodeResource(CtxUtils.getCtx().getResources(), resId);
		shakeImage.setImageBitmap(bm);
	}
	
	public void showBodyInfo(BodyInfo bodyInfo) {
		setData(bodyInfo);
		detailBtn.setVisibility(View.VISIBLE);
		saveBtn.setVisibility(View.VISIBLE);
	}
	
	private void hideButtons() {
		detailBtn.setVisibility(View.GONE);
		saveBtn.setVisibility(View.GONE);
	}
	
}

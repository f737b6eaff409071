/*
 * Shows one image that ImageLoader fetches from a server path passed in the intent, and turns the
 * title bar's right button into a delete action. The intent also carries caseid, mrctid and
 * photoids; the click builds a DeletePhotoLoader and sends the request only when both ids differ
 * from -1. A reply whose status is "success" sets the BingLi image tag in SharedpreferenceUtil to
 * 1, then closes the screen.
 */
package com.lanrefen.healson;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanrefen.healson.bean.BeanState;
import com.lanrefen.healson.neth.DeletePhotoLoader;
import com.lanrefen.healson.util.SharedpreferenceUtil;
import com.lanrefen.health.healson.R;
import com.lidroid.xutils.ViewUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 大图显示
 */

public class BigImgShowActivity extends BaseActivity {
	private ImageView img;
	private TextView mDelteTv;
	private String photoids;
	private int mrctid;
	private int caseid;
	private DeletePhotoLoader deletePhotoLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.big_img_show_layout);
		registerBackBtn();
		ViewUtils.inject(this);
		//接收删除照片的参数
		caseid = getIntent().getIntExtra("caseid",-1);
		mrctid = getIntent().getIntExtra("mrctid",-1);
		photoids = getIntent().getStringExtra("photoids");
		Log.d("tag","bigimg  -----path="+getIntent().getStringExtra("path"));
		img = (ImageView) findViewById(R.id.img);
		ImageLoader.getInstance().displayImage(
				"http://www.app-server.example" + getIntent().getStringExtra("path"), img);
		mDelteTv = (TextView)findViewById(R.id.right_button);
		mDelteTv.setText("\u522a\u9664");
		mDelteTv.setVisibility(View.VISIBLE);
		mDelteTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				deletePhotoLoader = new DeletePhotoLoader(BigImgShowActivity.this,new DeletePhotoLoader.SubmitCommentListener() {
					@Override
					public void SubmitCommentSuccess(String record) {
						Log.d("tag", "--\u522a\u9664照片---record===》" + record);
						Gson gson = new Gson();
						BeanState bean = gson.fromJson(record, BeanState.class);
						// Any other status, and a failed request, leave the screen open with no
						// message.
						if (bean.status.equals("success")){
							showToast("删除照片成功！");
							// Records the deletion in preferences before the screen closes.
							SharedpreferenceUtil.setBingLiImgTag(BigImgShowActivity.this,1);
							finish();
						}
					}

					@Override
					public void SubmitCommentFailed(String record) {

					}
				});
				// With either id missing, the click builds the loader but sends nothing.
				if(caseid != -1 && mrctid != -1 ) {
					deletePhotoLoader.loadSubmitCommentByAsync(caseid, mrctid, photoids);
				}
			}
		});

	}
}

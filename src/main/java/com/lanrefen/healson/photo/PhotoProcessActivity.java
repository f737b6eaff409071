/*
 * Shows one image, given as a URI string in the uri_str extra, through the shared ImageLoader,
 * with a title-bar confirm action that only finishes the activity. The result is set to
 * RESULT_REFRESH during creation, so the caller receives it however the activity closes.
 */
package com.lanrefen.healson.photo;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.health.healson.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PhotoProcessActivity extends BaseActivity{
	private TextView rightRotationText,leftRotationText;
	private ImageView imageView;
	private Uri uri;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	public final static int RESULT_REFRESH=10;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_process);
		registerBackBtn();
		setActivityTitle("图片预览");
		String uriStr = getIntent().getStringExtra("uri_str");
		// Uri.parse throws a NullPointerException when the extra is missing, so callers must
		// always supply uri_str.
		uri =Uri.parse(uriStr);
		// Set before any user action, so both back and confirm return 10.
		setResult(RESULT_REFRESH);
		// initView must run first because it creates imageLoader and options, which fillData uses.
		initView();
		fillData();
	}

	private void fillData() {
        imageLoader.displayImage(uri.toString(), imageView, options);
		setActivityRightText("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}

	private void initView() {
		imageLoader = ImageLoader.getInstance();
        // Unlike the adapter's options, these cache only in memory, not on disk.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.ic_launcher)
                .showImageForEmptyUri(R.drawable.ic_launcher)
                .showImageOnFail(R.drawable.ic_launcher)
                .cacheInMemory(true)
                .considerExifParams(true)
                .build();
		imageView = (ImageView) findViewById(R.id.pv);
		leftRotationText = (TextView) findViewById(R.id.tv_left_rotation);
		rightRotationText = (TextView) findViewById(R.id.tv_right_rotation);
	}
}

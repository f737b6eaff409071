/*
 * Captures camera photos into three groups, stores each as a Base64 string through DBServer under
 * the current caseId, and shows the groups in three horizontal lists. Each of three buttons stores
 * its group number, 1 to 3, with SharedpreferenceUtil.setFlag and starts the camera using that
 * number as the request code. onActivityResult reads the flag back, inserts into the matching
 * group and refreshes through gengXin. onResume reads lujingone and caseId from the intent on its
 * first pass and reloads on every later pass, and leaving by the back view or the back key clears
 * the stored flag.
 */
package com.lanrefen.healson;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lanrefen.healson.adapter.AdapterImageView;
import com.lanrefen.healson.bean.BeanTu;
import com.lanrefen.healson.db.DBServer;
import com.lanrefen.healson.util.BecomeBase64;
import com.lanrefen.healson.util.SharedpreferenceUtil;
import com.lanrefen.healson.view.HorizontalListView;
import com.lanrefen.health.healson.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class BingLiCaiJiActivity extends BaseActivity {
	private String ImageName;
	public static final int NONE = 0;
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 缩放
	public static final int PHOTORESOULT = 3;// 结果
	public static final String IMAGE_UNSPECIFIED = "image/*";
	private final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
	private final int FILE_IMAGE_ACTIVITY_REQUEST_CODE = 101;

	private AdapterImageView adapter1, adapter2, adapter3;
	/**
	 * Group chosen by the last button tap, 1, 2 or 3; also written to preferences for
	 * onActivityResult.
	 */
	private int mshangchuan;
	// 直接给标题栏 右边的按钮 注解
	@ViewInject(R.id.right_button)
	private TextView tv_right_button;

	private Uri mImgUrl = null;
	private DBServer mDbServer;

	private ArrayList<BeanTu> list1;// 病历图片
	private ArrayList<BeanTu> list2;// 检查图片
	private ArrayList<BeanTu> list3;// 化验图片
	private HorizontalListView bLListView, jCListView, hYListView;
	/**
	 * allFlag counts onResume passes so the intent is read only once; flag holds lujingone, or -1
	 * when it is absent.
	 */
	private int flag, allFlag;
	private int caseId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binglicaiji);
		setActivityTitle("病历采集");
		fanHuiJian();
		ininView();
		// Runs after setContentView so the @ViewInject field and @OnClick methods bind to views of
		// this layout.
		ViewUtils.inject(this);

	}

	private void fanHuiJian() {
		TextView tv_back = (TextView) findViewById(R.id.action_back);
		if (tv_back != null) {
			tv_back.setVisibility(View.VISIBLE);
			// 点击 返回健调用
			tv_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					finish();
					// Clears the stored group flag when leaving through the title-bar back view.
					SharedpreferenceUtil.deleteFlag(BingLiCaiJiActivity.this);
				}
			});
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Pressing the back key also clears the flag and finishes, and the event is still passed on
		// to super.
		case KeyEvent.KEYCODE_BACK:
			SharedpreferenceUtil.deleteFlag(BingLiCaiJiActivity.this);
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 初始化控件
	 */

	private void ininView() {

		mDbServer = new DBServer(this);
		// 0 marks that onResume has not yet read the intent.
		allFlag = 0;
		flag = -1;
		list1 = new ArrayList<BeanTu>();
		list2 = new ArrayList<BeanTu>();
		list3 = new ArrayList<BeanTu>();

		// -------------适配器--------------
		bLListView = (HorizontalListView) findViewById(R.id.recordhListView);

		jCListView = (HorizontalListView) findViewById(R.id.jianchaListView);

		hYListView = (HorizontalListView) findViewById(R.id.huayanListView);
		// 这是在初始化 图片适配器的信息 此时数据是空的
		adapter1 = new AdapterImageView(BingLiCaiJiActivity.this, list1);
		bLListView.setAdapter(adapter1);
		adapter2 = new AdapterImageView(BingLiCaiJiActivity.this, list2);
		jCListView.setAdapter(adapter2);
		adapter3 = new AdapterImageView(BingLiCaiJiActivity.this, list3);
		hYListView.setAdapter(adapter3);

	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d("xxx", "onResume==mshangchuan==" + mshangchuan);
		Intent intent = getIntent();
		// First pass reads the intent and loads only when lujingone is 1; later passes, such as
		// returning from the camera, always reload.
		if (allFlag == 0) {
			allFlag++;
			if (intent != null) {
				flag = intent.getIntExtra("lujingone", -1);
				caseId = intent.getIntExtra("caseId", -1);
				if (1 == flag) {// 病历图片
					// 第一次初始化数据
					gengXin();
				}
			}

		} else {// 如果之前已经 初始化过数据，这时候更新数据
			gengXin();
		}
	}

	/**
	 * 更新
	 */

	private void gengXin() {
		Log.d("ddd", "caseIdxxxx==" + caseId);
		// 更新数据
		list1 = mDbServer.findJingQueBeanTuOne(caseId);
		list2 = mDbServer.findJingQueBeanTuTwo(caseId);
		list3 = mDbServer.findJingQueBeanTuThree(caseId);
		adapter1.Become(list1);
		adapter2.Become(list2);
		adapter3.Become(list3);
		// 更新 数据 到 适配器中去
		adapter1.notifyDataSetChanged();
		adapter2.notifyDataSetChanged();
		adapter3.notifyDataSetChanged();

		// With more than five images, scrolls so the view starts four from the end, e.g. 8 images
		// select index 4 and show items 4 to 7.
		if (list1.size() > 5) {
			bLListView.setSelection(list1.size() - 4);
			bLListView.setSelectionFromLeft(list1.size() - 4,0);
		}
		if (list2.size() > 5) {
			jCListView.setSelection(list2.size() - 4);
			jCListView.setSelectionFromLeft(list2.size() - 4,0);
		}
		if (list3.size() > 5) {
			hYListView.setSelection(list3.size() - 4);
			hYListView.setSelectionFromLeft(list3.size() - 4,0);
		}
	}

	/**
	 * 病历添加 照片
	 * 
	 * @param v
	 */
	@OnClick(R.id.binglitianjia)
	public void binglitianjia(View v) {
		mshangchuan = 1;
		SharedpreferenceUtil.setFlag(BingLiCaiJiActivity.this, mshangchuan);
		showChooseDlg(mshangchuan);
	}

	/**
	 * 检查结果添加照片
	 * 
	 * @param v
	 */
	@OnClick(R.id.checkresult)
	public void checkresultClick(View v) {
		mshangchuan = 2;
		SharedpreferenceUtil.setFlag(BingLiCaiJiActivity.this, mshangchuan);
		showChooseDlg(mshangchuan);
	}

	/**
	 * 化验结果 添加
	 * 
	 * @param v
	 */
	@OnClick(R.id.analySisReult)
	public void analySisReultClick(View v) {
		mshangchuan = 3;
		SharedpreferenceUtil.setFlag(BingLiCaiJiActivity.this, mshangchuan);
		showChooseDlg(mshangchuan);

	}

	private void showChooseDlg(int mshangchuan2) {
		// 下面是拍摄照片的代码
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The group number doubles as the request code, which onActivityResult compares with the
		// stored flag.
		startActivityForResult(intent, mshangchuan2);

	}

	/**
	 * 获取当前系统日期和时间
	 * 
	 * @return
	 */
	public static String getStringToday() {
		Date currentTime = new Date();
		// Two-digit year and 24-hour time.
		SimpleDateFormat formatter = new SimpleDateFormat("yy-MM-dd HH:mm:ss");

		return formatter.format(currentTime);
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Read from preferences rather than from mshangchuan, an instance field that would be back
		// at 0 if the activity were recreated while the camera was open.
		final int linShiShangChuan = SharedpreferenceUtil
				.getFlag(BingLiCaiJiActivity.this);
		// 拍照结束之后返回的数据
		if (requestCode == linShiShangChuan) {
			// ACTION_IMAGE_CAPTURE without an output Uri returns a small Bitmap under the "data"
			// extra; a cancelled capture brings no extras and is skipped.
			Bundle extras = data != null ? data.getExtras() : null;
			// 非空 判断
			if (extras != null) {

				Bitmap bitmap = (Bitmap) extras.get("data");
				String res = BecomeBase64.bitmapToBase64(bitmap);
				// The stored user's id becomes the uid of the new row.
				int uid = mDbServer.getUserUid().getId();
				if (getIntent() != null) {
					// Taken from the intent again, -1 when absent, so the row does not depend on
					// onResume having set the field.
					caseId = getIntent().getIntExtra("caseId", -1);
				}

				BeanTu si = new BeanTu(caseId, uid, res);

				// Group 1, 2 or 3 selects insertOne, insertTwo or insertThree; any other value, or
				// a null Base64 string, stores nothing and skips the refresh.
				int shangChuanLeiXing = linShiShangChuan;
				if (shangChuanLeiXing == 1) {// 病历
					if (res != null) {
						mDbServer.insertOne(si);
						Log.d("xxx", "bingliOk...");
						gengXin();
					}
				} else if (shangChuanLeiXing == 2) {// 检查结果
					if (res != null) {
						mDbServer.insertTwo(si);
						Log.d("xxx", "jianchaOk...");
						gengXin();
					}
				} else if (shangChuanLeiXing == 3) {// 化验结果
					if (res != null) {
						mDbServer.insertThree(si);
						Log.d("xxx", "huayanOK...");
						gengXin();
					}
				}
			}
		}
	}
}

/*
 * Shows ECG records fetched from the server and lets the user page through them, delete the shown
 * one, or bind it to themselves or to a chosen relation. The last fetched response lives in bean,
 * and tag indexes the record on screen; every view update reads datas[tag]. A successful delete or
 * bind sets tag to 0 and fetches the list again with the same arguments, 0 and 20, used at
 * startup. flag becomes non-minus-one once the relation list is opened, which changes the title in
 * onResume and which bind request is sent. A device type code arrives through GetCode2Loader and
 * must be present before the add-device dialog can submit.
 */
package com.lanrefen.healson;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanrefen.healson.app.MyApp;
import com.lanrefen.healson.bean.BeanDictionary;
import com.lanrefen.healson.bean.BeanState;
import com.lanrefen.healson.bean.UserBean;
import com.lanrefen.healson.bean.XindianInfoBean;
import com.lanrefen.healson.bean.XueTangBean;
import com.lanrefen.healson.db.DBServer;
import com.lanrefen.healson.neth.AddEquipmentLoder;
import com.lanrefen.healson.neth.DelXinDianDataLoader;
import com.lanrefen.healson.neth.GetCode2Loader;
import com.lanrefen.healson.neth.XinDianDownloadLoader;
import com.lanrefen.healson.neth.XinDianShuJuBandLoader;
import com.lanrefen.healson.neth.XinDianShuJuBandLoaderMe;
import com.lanrefen.healson.neth.XinDian_JianCeLoader;
import com.lanrefen.healson.neth.XinDian_JianCe_Loader_Nobind;
import com.lanrefen.healson.util.SharedpreferenceUtil;
import com.lanrefen.healson.util.Tools;
import com.lanrefen.healson.widget.CommonLoadDlg;
import com.lanrefen.healson.widget.CustomDialog;
import com.lanrefen.health.healson.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HealXinDianDetectionActivity extends BaseActivity implements View.OnClickListener, GetCode2Loader.GetCode2Listener {

	private Context mContext = this;

	private LinearLayout ll;
	private ImageView rightbutton;
	private Button before, save, del, next;
	private TextView time, content;
	private ImageView img;

	private Display mDisplay;
	private LinearLayout mLL;
	private int with;
	private int hight;
	private LinearLayout mWholeLl;
	private CommonLoadDlg mLoadDlg;

	private XindianInfoBean bean;
	/**
	 * Index of the record on screen within bean.results.datas; before and next keep it between 0
	 * and length minus 1, and it is set to 0 before every reload.
	 */
	private int tag = 0;

	private TextView mPopFamilyTv;
	private TextView mPopSheBeiTv;
	private TextView mPopZiZhiTv;

	private XinDian_JianCeLoader xindianloader;
	private XinDian_JianCe_Loader_Nobind xindianloaderNoBind;
	private DelXinDianDataLoader delxindianloader;

	private LinearLayout popView;
	private PopupWindow pop;
	private XinDianShuJuBandLoader xindianbangdingloader;
	private XinDianShuJuBandLoaderMe xindianbangdingloaderMe;

	private XinDianDownloadLoader loader;

	/**
	 * Stays -1 until the relation option in the menu is tapped, which sets it to 1; code only
	 * compares it with -1.
	 */
	private int flag = -1;// 为切换监护人按钮
	private AddEquipmentLoder addequipmentloader;

	private GetCode2Loader getcode2loader;
	private BeanDictionary beandictonary;
	/**
	 * Set in GetCodeSuccess; while still null, the add-device dialog's result is dropped without a
	 * request.
	 */
	private String equipmentType = null;
	private EditText duixiang;
	private List<Integer> list = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xindianjiance);

		DBServer db = new DBServer(this);
		UserBean userBean = db.getUserUid();
		String nickname = userBean.getNickname();
		String numname = userBean.getName();
		Log.i("wxf", "nickname:" + nickname + ":numname:" + numname);
		// The literal text "null" counts as missing, so a stored nickname of "null" falls back to
		// the account name.
		if (nickname != null && !nickname.equals("null") && !nickname.equals("")) {
			this.setActivityTitle("心电检测(" + nickname + ")");
		} else {
			this.setActivityTitle("心电检测(" + numname + ")");

		}

		getcode2loader = new GetCode2Loader(mContext, this);
		// Requests the code dictionary for "YLSB"; the reply lands in GetCodeSuccess and fills
		// equipmentType.
		getcode2loader.loadSubmitCommentByAsync("YLSB");

		this.registerBackBtn();
		initView();
		// Shown before the fetch below; both fetch callbacks dismiss it, even when the reply fails
		// the checks.
		showLoading();

		xindianloaderNoBind = new XinDian_JianCe_Loader_Nobind(this, new XinDian_JianCe_Loader_Nobind.SubmitCommentListener() {
			@Override
			public void SubmitCommentSuccess(String record) {
				Log.d("tag", "xiao yuan 请求所有心电图 record=" + record);
				Gson gson = new Gson();
				bean = gson.fromJson(record, XindianInfoBean.class);
				// The screen only changes for a parsed reply with status "success"; any other
				// reply leaves the old contents in place.
				if (bean != null && bean.results != null && bean.results.datas != null && "success".equals(bean.status)) {
					if (bean.results.datas.length > 0) {
						Log.d("tag", "bean data.lenth=" + bean.results.datas.length);
						// tag is 0 on first load and after each reload, so the first record is
						// shown.
						time.setText("检测时间 ：" + bean.results.datas[tag].recordingTime);
						content.setText(bean.results.datas[tag].advice);
						// The cardiograph field is a string that Tools.stringtoBitmap turns into
						// the image.
						Bitmap bitmap = Tools.stringtoBitmap(bean.results.datas[tag].cardiograph);
						img.setImageBitmap(bitmap);
					} else {
						time.setText("");
						content.setText("");
						img.setImageBitmap(null);
						showToast("暂时没有需要绑定的心电数据！");
					}
				}
				mLoadDlg.dismiss();
			}

			@Override
			public void SubmitCommentFailed(String record) {
				Log.d("tag", "心电数据下载 失败record--------->" + record);
				mLoadDlg.dismiss();
				showToast("数据加载失败！");
			}
		});

		xindianloaderNoBind.loadSubmitCommentByAsync(0, 20);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs again when returning from the relation list, replacing the title with the name of
		// the relation at MyApp.getPosition().
		if (flag != -1 && MyApp.getmRelationList() != null) {
			this.setActivityTitle("心电检测(" + MyApp.getmRelationList().get(MyApp.getPosition()).get("name") + ")");
		}

	}

	private void showLoading() {
		if (mLoadDlg == null) {
			mLoadDlg = new CommonLoadDlg(this);
			mLoadDlg.setTitle(R.string.now_load);
		}
		mLoadDlg.show();
	}

	private void initView() {
		mDisplay = getWindowManager().getDefaultDisplay();
		with = mDisplay.getWidth();
		hight = mDisplay.getHeight();

		mWholeLl = (LinearLayout) findViewById(R.id.whole_ll);
		mLL = (LinearLayout) findViewById(R.id.main_ll);
		ll = (LinearLayout) findViewById(R.id.ll_title_lr1);
		ll.setVisibility(View.VISIBLE);

		rightbutton = (ImageView) findViewById(R.id.title_right_img);
		img = (ImageView) findViewById(R.id.img);
		rightbutton.setBackgroundResource(R.drawable.gengduo);

		time = (TextView) findViewById(R.id.time);
		content = (TextView) findViewById(R.id.content);

		before = (Button) findViewById(R.id.before);
		save = (Button) findViewById(R.id.save);
		del = (Button) findViewById(R.id.del);
		next = (Button) findViewById(R.id.next);

		// The menu is a LinearLayout inside the layout, shown and hidden by visibility rather than
		// through the pop field.
		popView = (LinearLayout) findViewById(R.id.add_person_popview);
		mPopFamilyTv = (TextView) findViewById(R.id.home_p);
		mPopSheBeiTv = (TextView) findViewById(R.id.add_s);
		mPopZiZhiTv = (TextView) findViewById(R.id.zizhi_c);

		mWholeLl.setOnClickListener(this);
		mLL.setOnClickListener(this);
		ll.setOnClickListener(this);

		before.setOnClickListener(this);
		save.setOnClickListener(this);
		del.setOnClickListener(this);
		next.setOnClickListener(this);

		mPopFamilyTv.setOnClickListener(this);
		mPopSheBeiTv.setOnClickListener(this);
		mPopZiZhiTv.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.home_p:
				popView.setVisibility(View.GONE);
				// Marks that a relation may have been picked, so onResume retitles the screen and
				// binding looks at the relation list.
				flag = 1;
				Intent intetn = new Intent(this, AddRelationList.class);
				intetn.putExtra("sel_position", 4);
				startActivity(intetn);
				break;
			case R.id.add_s:
				popView.setVisibility(View.GONE);
				// The dialog hands back a name; a new AddEquipmentLoder is built for each answer,
				// and its failure callback does nothing, so a failed request shows no message.
				CustomDialog dialog = new CustomDialog(this, new CustomDialog.OnCustomDialogListener() {

					@Override
					public void back(String name) {
						Log.i("lwh", "dialog=" + name);
						addequipmentloader = new AddEquipmentLoder(mContext, new AddEquipmentLoder.SubmitCommentListener() {

							@Override
							public void SubmitCommentSuccess(String record) {
								if (record != null) {
									Gson gson = new Gson();
									BeanState beanstate = gson.fromJson(record, BeanState.class);
									if (beanstate != null) {
										// The server's errMsg is shown whatever the status, so it
										// carries both success and error text.
										showToast("" + beanstate.errMsg);
									}
								}
								Log.i("lwh", "绑定设备：：=" + record);
							}

							@Override
							public void SubmitCommentFailed(String record) {

							}
						});
						// Needs both the typed name and the dictionary code; either one null means
						// no request.
						if (name != null && equipmentType != null) {
							addequipmentloader.loadSubmitCommentByAsync(equipmentType, name);
						}

					}
				});
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.show();
				break;
			case R.id.zizhi_c: {
				popView.setVisibility(View.GONE);
				startActivity(new Intent(this, ZiZhiJianCe.class));
				break;
			}

			// Tapping the page background or main area closes the menu if it is open.
			case R.id.whole_ll:
				Log.d("tag", ".whole_ll");
				if (popView.isShown()) {
					popView.setVisibility(View.GONE);
					Log.d("tag", "popView.isShown()");
				}
				break;
			case R.id.main_ll:
				if (popView.isShown()) {
					popView.setVisibility(View.GONE);
					Log.d("tag", "popView.isShown()");
				}
				break;

			case R.id.before:
				// Same validity check as the initial load; when bean is missing or not a success,
				// the tap does nothing.
				if (bean != null && bean.results != null && bean.results.datas != null && "success".equals(bean.status)) {
					if (bean.results.datas.length > 0) {
						// At the first record it only shows a toast; otherwise, for example with
						// tag 2 of 3 records, tag becomes 1 and that record is drawn.
						if (tag == 0) {
							Toast.makeText(mContext, "已是第一页", Toast.LENGTH_SHORT).show();
							;
							break;
						}
						tag--;
						time.setText("检测时间 ：" + bean.results.datas[tag].recordingTime);
						content.setText(bean.results.datas[tag].advice);
						Bitmap bitmap = Tools.stringtoBitmap(bean.results.datas[tag].cardiograph);
						img.setImageBitmap(bitmap);
						break;
					} else {
						showToast("沒有数据");

					}
				}
				break;
			case R.id.save:
				// Binding needs at least one record, because getDataSaveXinDianBangDing reads
				// datas[tag] with no check of its own.
				if (bean != null && bean.results != null && bean.results.datas != null && "success".equals(bean.status) && bean.results.datas.length > 0) {
					// 绑定
					getDataSaveXinDianBangDing();
				} else {
					showToast("没有数据！");
				}

				break;
			case R.id.del:
				if (bean != null && bean.results != null && bean.results.datas != null && "success".equals(bean.status)) {
					if (bean.results.datas.length > 0) {
						// 删除
						delxindianloader = new DelXinDianDataLoader(mContext, new DelXinDianDataLoader.SubmitCommentListener() {
							@Override
							public void SubmitCommentSuccess(String record) {
								Log.i("tag", "删除  ok：：：xinrecord::" + record);
								Gson gson = new Gson();
								XueTangBean bean = gson.fromJson(record, XueTangBean.class);
								if (bean != null && "success".equals(bean.status)) {

									Toast.makeText(HealXinDianDetectionActivity.this, bean.errMsg, Toast.LENGTH_LONG).show();
									tag = 0;
									showLoading();
									xindianloaderNoBind.loadSubmitCommentByAsync(0, 20);
									// Set after show, so the dialog that is already open switches
									// its title to the refresh text.
									mLoadDlg.setTitle("数据刷新中");
								} else {
									Toast.makeText(HealXinDianDetectionActivity.this, "删除失败！", Toast.LENGTH_LONG).show();
								}
							}

							@Override
							public void SubmitCommentFailed(String record) {
								Log.i("tag", "删除  失败：：：xinrecord::" + record);
								Toast.makeText(HealXinDianDetectionActivity.this, "删除失败！", Toast.LENGTH_LONG).show();
							}
						});
						delxindianloader.loadSubmitCommentByAsync(bean.results.datas[tag].caseId);

						break;
					} else {
						showToast("没有数据！");

					}
				}
				break;

			case R.id.next:
				if (bean != null && bean.results != null && bean.results.datas != null && "success".equals(bean.status)) {
					if (bean.results.datas.length > 0) {
						// Stops at the last index; with 3 records, tag 2 shows the toast and stays
						// put.
						if (tag == bean.results.datas.length - 1) {
							Toast.makeText(mContext, "已是最后一页", Toast.LENGTH_SHORT).show();
							;
							break;
						}
						tag++;
						time.setText("检测时间 ：" + bean.results.datas[tag].recordingTime);
						content.setText(bean.results.datas[tag].advice);
						Bitmap bitmap = Tools.stringtoBitmap(bean.results.datas[tag].cardiograph);
						img.setImageBitmap(bitmap);
						break;
					} else {
						showToast("没有数据！");

					}
				}

				break;
			// Tapping the title area opens the menu.
			case R.id.ll_title_lr1:
				popView.setVisibility(View.VISIBLE);
				break;

		}
	}

	/**
	 * 绑定为本人或者绑定为监护人
	 */
	private void getDataSaveXinDianBangDing() {
		// Both bind loaders are built up front with identical handling, and exactly one of them is
		// started below.
		showLoading();
		xindianbangdingloaderMe = new XinDianShuJuBandLoaderMe(mContext, new XinDianShuJuBandLoaderMe.SubmitCommentListener() {

			@Override
			public void SubmitCommentSuccess(String record) {
				Log.i("tag", "绑定  ok：：：xinrecord::" + record);
				mLoadDlg.dismiss();
				Gson gson = new Gson();
				XueTangBean bean = gson.fromJson(record, XueTangBean.class);
				if (bean != null && "success".equals(bean.status)) {
					Toast.makeText(HealXinDianDetectionActivity.this, bean.errMsg, Toast.LENGTH_LONG).show();

					tag = 0;
					showLoading();
					xindianloaderNoBind.loadSubmitCommentByAsync(0, 20);
					mLoadDlg.setTitle("数据刷新中");
				} else {
					Toast.makeText(HealXinDianDetectionActivity.this, "绑定失败！", Toast.LENGTH_LONG).show();
					mLoadDlg.dismiss();
				}
			}

			@Override
			public void SubmitCommentFailed(String record) {
				Log.i("tag", "绑定  失败：：：xinrecord::" + record);
				Toast.makeText(HealXinDianDetectionActivity.this, "绑定失败！", Toast.LENGTH_LONG).show();
				mLoadDlg.dismiss();

			}
		});

		xindianbangdingloader = new XinDianShuJuBandLoader(mContext, new XinDianShuJuBandLoader.SubmitCommentListener() {

			@Override
			public void SubmitCommentSuccess(String record) {
				Log.i("tag", "绑定  ok：：：xinrecord::" + record);
				mLoadDlg.dismiss();
				Gson gson = new Gson();
				XueTangBean bean = gson.fromJson(record, XueTangBean.class);
				if (bean != null && "success".equals(bean.status)) {
					Toast.makeText(HealXinDianDetectionActivity.this, bean.errMsg, Toast.LENGTH_LONG).show();

					tag = 0;
					showLoading();
					xindianloaderNoBind.loadSubmitCommentByAsync(0, 20);
					mLoadDlg.setTitle("数据刷新中");
				} else {
					Toast.makeText(HealXinDianDetectionActivity.this, "绑定失败！", Toast.LENGTH_LONG).show();
					mLoadDlg.dismiss();
				}
			}

			@Override
			public void SubmitCommentFailed(String record) {
				Log.i("tag", "绑定  失败：：：xinrecord::" + record);
				Toast.makeText(HealXinDianDetectionActivity.this, "绑定失败！", Toast.LENGTH_LONG).show();
				mLoadDlg.dismiss();

			}
		});

		DBServer db = new DBServer(mContext);
		UserBean userBean = db.getUserUid();
		List<Map<String, String>> mlist = MyApp.getmRelationList();
		Log.d("tag", "position" + MyApp.getPosition());
		Log.d("tag", "falg=" + flag);
		// Binds to the relation only when a relation was opened, the list exists, and
		// SharedpreferenceUtil.getBingLi is not -1; every other case binds the record to the
		// user's own id.
		if (flag != -1 && mlist != null) {
			if (SharedpreferenceUtil.getBingLi(this) == -1) {
				xindianbangdingloaderMe.loadSubmitCommentByAsync(bean.results.datas[tag].caseId, userBean.getId());
			} else {
				// Both ids are parsed with Integer.parseInt, which throws NumberFormatException if
				// the map holds no number under that key.
				int relationuid = Integer.parseInt(mlist.get(MyApp.getPosition()).get("frelationuid"));
				int fid = Integer.parseInt(mlist.get(MyApp.getPosition()).get("uid"));// 真实UId
				xindianbangdingloader.loadSubmitCommentByAsync(bean.results.datas[tag].caseId, userBean.getId(), relationuid, fid);
			}

			// Cleared after each request in this branch, so a later save binds to the user unless
			// the preference is set again.
			SharedpreferenceUtil.deleteBingLi(this);
		} else {
			Log.d("tag", "ben" + flag);
			xindianbangdingloaderMe.loadSubmitCommentByAsync(bean.results.datas[tag].caseId, userBean.getId());
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Any touch that no child view handles closes the menu.
		popView.setVisibility(View.GONE);
		return super.onTouchEvent(event);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back closes an open menu first; a repeat count of 0 ignores auto-repeat while the key is
		// held.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && popView.isShown()) {
			popView.setVisibility(View.GONE);
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	@Override
	public void GetCodeSuccess(String record) {
		Log.i("wxf", "设备编码：：：" + record);
		if (record != null) {
			Gson gson = new Gson();
			beandictonary = gson.fromJson(record, BeanDictionary.class);
			if (beandictonary.results != null) {
				// Each pass overwrites the value, so the last entry's codeNo is kept; with two
				// results, the second one's code is used.
				for (int i = 0; i < beandictonary.results.length; i++) {
					equipmentType = beandictonary.results[i].codeNo;
				}

			}

		}

	}

	/**
	 * A failed lookup leaves equipmentType null, so adding a device never sends a request.
	 */
	@Override
	public void GetCodeFailed(String record) {

	}
}

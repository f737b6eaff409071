/*
 * Shows the photos of one medical record in three horizontal strips: case photos, inspection
 * reports and lab sheets. It starts from the lists passed in the intent. Tapping a thumbnail hides
 * the strips and opens the image full size, and listViewFlag and flag remember which strip and
 * index were tapped so the delete button can find that photo's ids. A successful delete reloads
 * the records from the server, with tag choosing the loader, and fillData rebuilds the three lists
 * from the entry at index position. Back closes the full-size view before leaving the screen.
 */
package com.lanrefen.healson;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanrefen.healson.adapter.BingliRecodeAdapter;
import com.lanrefen.healson.bean.BeanBingLiImage;
import com.lanrefen.healson.bean.BeanState;
import com.lanrefen.healson.bean.BingliRecordBean;
import com.lanrefen.healson.db.DBServer;
import com.lanrefen.healson.neth.DeletePhotoLoader;
import com.lanrefen.healson.neth.DoctorRecordLoader;
import com.lanrefen.healson.neth.DoctorRecordLoaderMySelf;
import com.lanrefen.healson.view.HorizontalListView;
import com.lanrefen.healson.widget.CommonLoadDlg;
import com.lanrefen.health.healson.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import photoview.PhotoView;

/**
 * 病历文件
 * 包含 病例照片、检查报告、化验单 这3条display
 * 对3个listiview 设置监听
 */
public class HealRecordMedicalRecord extends BaseActivity {

	/**
	 * Which strip was tapped last: 1, 2 or 3. It stays -1 until a thumbnail is tapped, and while
	 * it is -1 the delete handler reads no list.
	 */
	private int listViewFlag = -1;

	private PhotoView imageView;
	private CommonLoadDlg mLoadDlg;
	private LinearLayout mLayout;
	private TextView mDeleteTextView;
	private RelativeLayout bigPic_rl;
	private BingliRecodeAdapter adapter1;
	private BingliRecodeAdapter adapter2;
	private BingliRecodeAdapter adapter3;
	private BingliRecordBean bean;

	private int uid;
	/**
	 * Screen mode from the intent: 1 or 2 reload through the user's own-record loader and 3
	 * through the loader keyed by fid and relationid; 2 also hides the delete button.
	 */
	private int tag;
	private int flag; // 选取第几张图片
	private HorizontalListView listView1;
	private HorizontalListView listview2;
	private HorizontalListView listview3;
	private ArrayList<BeanBingLiImage> list1 = new ArrayList<BeanBingLiImage>();
	private ArrayList<BeanBingLiImage> list2 = new ArrayList<BeanBingLiImage>();
	private ArrayList<BeanBingLiImage> list3 = new ArrayList<BeanBingLiImage>();
	private List<Integer> mList = new ArrayList<Integer>();
	private DeletePhotoLoader deletePhotoLoader; // 删除照片
	/**
	 * Ids of the photo chosen for deletion; a request is sent only when caseid and mrctid are both
	 * nonzero.
	 */
	private int caseid;
	private int mrctid;
	/**
	 * Index of the record inside the server response that fillData reads; it comes from the intent
	 * extra and is not changed afterwards.
	 */
	private int position;
	private String photoids;
	private int tag2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_healrecordmedicalrecord);
		setActivityTitle("病历文件");
		registerBackBtn();
		ViewUtils.inject(this);
		tag = getIntent().getIntExtra("tag", -1);
		position = getIntent().getIntExtra("position", -1);
		Log.d("tag", "position===2>" + position);
		// initViews must run before doViews, because the listeners are attached to the views,
		// lists and adapters it sets up.
		initViews();
		DBServer mDBServer = new DBServer(this);
		// The stored user id is sent with every reload request in getDataBingli.
		uid = mDBServer.getUserUid().getId();
		doViews();

	}

	private void doViews() {
		mDeleteTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A new loader is built on each tap; its success callback parses the reply into
				// BeanState and acts only when status is "success".
				deletePhotoLoader = new DeletePhotoLoader(HealRecordMedicalRecord.this, new DeletePhotoLoader.SubmitCommentListener() {

					@Override
					public void SubmitCommentSuccess(String record) {
						Log.d("tag", "--删除照片---record===》" + record);
						Gson gson = new Gson();
						BeanState bean = gson.fromJson(record, BeanState.class);
						// On success the full-size view closes and the whole record is fetched
						// again, so the strips show the server's state after the removal.
						if (bean.status.equals("success")) {
							showToast("删除照片成功！");
							bigPic_rl.setVisibility(View.GONE);
							mLayout.setVisibility(View.VISIBLE);
							getDataBingli();
						}
					}

					@Override
					public void SubmitCommentFailed(String record) {

					}
				});

				// flag indexes the strip named by listViewFlag. For example, tapping the third
				// thumbnail of the inspection strip sets listViewFlag to 2 and flag to 2, so
				// list2.get(2) supplies the ids.
				if (listViewFlag == 1) {
					caseid = list1.get(flag).getCaseid();
					mrctid = list1.get(flag).getMrcid();
					photoids = list1.get(flag).getPhotoids();
				} else if (listViewFlag == 2) {
					caseid = list2.get(flag).getCaseid();
					mrctid = list2.get(flag).getMrcid();
					photoids = list2.get(flag).getPhotoids();
				} else if (listViewFlag == 3) {
					caseid = list3.get(flag).getCaseid();
					mrctid = list3.get(flag).getMrcid();
					photoids = list3.get(flag).getPhotoids();
				}

				// If either id is zero, the request is skipped and no message is shown.
				if (caseid != 0 && mrctid != 0) {
					deletePhotoLoader.loadSubmitCommentByAsync(caseid, mrctid, photoids);
				}
			}
		});

		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				listViewFlag = 1;
				if (list1.size() > 0) {
					// In tag 2 the photos are read-only, so the delete button is hidden.
					if (tag == 2) {
						mDeleteTextView.setVisibility(View.GONE);
					} else {
						mDeleteTextView.setVisibility(View.VISIBLE);
					}

					flag = position;
					mLayout.setVisibility(View.GONE);
					bigPic_rl.setVisibility(View.VISIBLE);
					// The photo's relative path is appended to a fixed image host. This strip
					// loads through ImageLoader, while the other two strips build a new
					// BitmapUtils on each tap.
					ImageLoader.getInstance().displayImage("http://www.image-host.example" + list1.get(position).getPath(), imageView);
				}
			}
		});

		listview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				listViewFlag = 2;
				mLayout.setVisibility(View.GONE);
				if (list2.size() > 0) {
					if (tag == 2) {
						mDeleteTextView.setVisibility(View.GONE);
					} else {
						mDeleteTextView.setVisibility(View.VISIBLE);
					}
					flag = position;
					bigPic_rl.setVisibility(View.VISIBLE);
					BitmapUtils bitmapUtils = new BitmapUtils(HealRecordMedicalRecord.this);
					bitmapUtils.display(imageView, "http://www.image-host.example" + list2.get(position).getPath());
				}
			}
		});

		listview3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				listViewFlag = 3;
				if (list3.size() > 0) {
					if (tag == 2) {
						mDeleteTextView.setVisibility(View.GONE);
					} else {
						mDeleteTextView.setVisibility(View.VISIBLE);
					}
					flag = position;
					mLayout.setVisibility(View.GONE);
					bigPic_rl.setVisibility(View.VISIBLE);
					BitmapUtils bitmapUtils = new BitmapUtils(HealRecordMedicalRecord.this);
					bitmapUtils.display(imageView, "http://www.image-host.example" + list3.get(position).getPath());
				}

			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the full-size view is visible, Back only returns to the strips and the key is
		// consumed. Otherwise the default handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK && bigPic_rl.isShown()) {
			bigPic_rl.setVisibility(View.GONE);
			mLayout.setVisibility(View.VISIBLE);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 重新加载病历数据，按 tag 选择接口
	 */
	private void getDataBingli() {
		// Both callbacks of both loaders dismiss this dialog.
		showLoading();
		Log.d("tag", "tag2=1" + " " + " getDataBingli");
		if (tag == 1 || tag == 2) {

			DoctorRecordLoaderMySelf loaderMyself = new DoctorRecordLoaderMySelf(this,
					new DoctorRecordLoaderMySelf.SubmitCommentListener() {

						@Override
						public void SubmitCommentSuccess(String record) {
							Log.d("tag", "病例记录 成功record-----success------>" + record);
							Gson gson = new Gson();
							bean = gson.fromJson(record, BingliRecordBean.class);
							fillData();
							mLoadDlg.dismiss();
						}

						@Override
						public void SubmitCommentFailed(String record) {
							Log.d("tag", "病例记录 成功record----failed------->" + record);
							mLoadDlg.dismiss();
							showToast("加载失败！");
						}
					});
			loaderMyself.loadSubmitCommentByAsync(uid, 0, 20);
		} else if (tag == 3) {
			DoctorRecordLoader loader = new DoctorRecordLoader(this, new DoctorRecordLoader.SubmitCommentListener() {
				@Override
				public void SubmitCommentSuccess(String record) {
					Log.d("tag", "病例记录 成功record----------->" + record);
					Gson gson = new Gson();
					bean = gson.fromJson(record, BingliRecordBean.class);
					fillData();
					mLoadDlg.dismiss();
				}

				@Override
				public void SubmitCommentFailed(String record) {
					Log.d("tag", "病例记录 失败record----------->" + record);
					mLoadDlg.dismiss();
					showToast("加载失败！");
				}
			});
			// fid defaults to -1 if absent, and relationid arrives as a string extra that is
			// parsed to an int.
			int fid = getIntent().getIntExtra("fid", -1);
			int relationid = Integer.parseInt(getIntent().getStringExtra("relationid"));
			loader.loadSubmitCommentByAsync(uid, fid, relationid, 0, 20);
		}
	}

	/**
	 * 按 checkType 把照片分到3个listiview
	 */
	private void fillData() {

		// The lists are cleared in place, so the adapters built on them see the change. If the
		// response fails the checks below, all three strips end up empty.
		list1.clear();
		list2.clear();
		list3.clear();

		if (bean != null && "success".equals(bean.status) && bean.results != null && bean.results.datas != null
				&& bean.results.datas.length > 0) {

			// Only the record at index position is read. Each of its sections goes to a strip by
			// checkType; for example, a section with checkType "assay" and two photopaths adds two
			// entries to list3.
			if (bean.results.datas[position].mrscts != null) {
				for (int i = 0; i < bean.results.datas[position].mrscts.length; i++) {
					if (bean.results.datas[position].mrscts[i].checkType.equals("case")) { // 病例
						for (int j = 0; j < bean.results.datas[position].mrscts[i].photopaths.length; j++) {
							// Each entry carries the record id, the section id, the photo id as a
							// string and the image path. The delete handler later reads the first
							// three back through getCaseid, getMrcid and getPhotoids.
							BeanBingLiImage beanImg = new BeanBingLiImage(bean.results.datas[position].id,
									bean.results.datas[position].mrscts[i].id,
									bean.results.datas[position].mrscts[i].photopaths[j].id + "",
									bean.results.datas[position].mrscts[i].photopaths[j].path);
							list1.add(beanImg);
						}
						Log.d("tag", "case ---" + list1.size() + "---" + list1.toString());
					}

					if (bean.results.datas[position].mrscts[i].checkType.equals("inspect")) { // 检查
						for (int j = 0; j < bean.results.datas[position].mrscts[i].photopaths.length; j++) {
							BeanBingLiImage beanImg = new BeanBingLiImage(bean.results.datas[position].id,
									bean.results.datas[position].mrscts[i].id,
									bean.results.datas[position].mrscts[i].photopaths[j].id + "",
									bean.results.datas[position].mrscts[i].photopaths[j].path);
							list2.add(beanImg);
						}
						Log.d("tag", "inspect ---" + list2.size() + "---" + list2.toString());
					}
					if (bean.results.datas[position].mrscts[i].checkType.equals("assay")) { // 化验
						for (int j = 0; j < bean.results.datas[position].mrscts[i].photopaths.length; j++) {
							BeanBingLiImage beanImg = new BeanBingLiImage(bean.results.datas[position].id,
									bean.results.datas[position].mrscts[i].id,
									bean.results.datas[position].mrscts[i].photopaths[j].id + "",
									bean.results.datas[position].mrscts[i].photopaths[j].path);
							list3.add(beanImg);
						}
						Log.d("tag", "assay ---" + list3.size() + "---" + list3.toString());
					}
				}
			}
		}

		// setList followed by notifyDataSetChanged makes each strip redraw with its rebuilt list.
		adapter1.setList(list1);
		adapter1.notifyDataSetChanged();

		adapter2.setList(list2);
		adapter2.notifyDataSetChanged();

		adapter3.setList(list3);
		adapter3.notifyDataSetChanged();

		adapter1.getList();
		adapter2.getList();
		adapter3.getList();

	}

	/**
	 * 显示加载提示框
	 */
	private void showLoading() {
		// The dialog is created on first use and reused on later reloads.
		if (mLoadDlg == null) {
			mLoadDlg = new CommonLoadDlg(this);
			mLoadDlg.setTitle(R.string.now_load);
		}
		mLoadDlg.show();
	}

	private void initViews() {
		mLayout = (LinearLayout) findViewById(R.id.linearLayout);
		mDeleteTextView = (TextView) findViewById(R.id.shanchu);
		bigPic_rl = (RelativeLayout) findViewById(R.id.bigPic_rl);
		imageView = (PhotoView) findViewById(R.id.imageView_big);
		// The empty lists created with the fields are replaced by the ones sent in the intent,
		// which the strips show until the first reload.
		list1 = (ArrayList<BeanBingLiImage>) getIntent().getSerializableExtra("list1");
		list2 = (ArrayList<BeanBingLiImage>) getIntent().getSerializableExtra("list2");
		list3 = (ArrayList<BeanBingLiImage>) getIntent().getSerializableExtra("list3");

		listView1 = (HorizontalListView) findViewById(R.id.hor_listview1);
		listview2 = (HorizontalListView) findViewById(R.id.hor_listview2);
		listview3 = (HorizontalListView) findViewById(R.id.hor_listview3);

		// Each adapter receives the same list object that fillData later clears and refills.
		adapter1 = new BingliRecodeAdapter(this, list1);
		adapter2 = new BingliRecodeAdapter(this, list2);
		adapter3 = new BingliRecodeAdapter(this, list3);

		listView1.setAdapter(adapter1);
		listview2.setAdapter(adapter2);
		listview3.setAdapter(adapter3);
	}
}

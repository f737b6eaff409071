/*
 * Loads a list of medical records for the user in the intent's "uid" extra each time the screen
 * resumes, and shows a loading dialog while the request runs. The parsed response goes to the
 * adapter. The "tag" extra picks the loader: 1 or 2 use the own-records loader, and 3 uses the
 * loader that also needs fid and relationid. Tapping a row sorts that record's photos into three
 * lists by check type and opens the detail screen. Long-pressing (tag 1 or 3) asks for
 * confirmation, then deletes the record and reloads. The bean field is shared by the load
 * callbacks, the click handlers and the adapter.
 */
package com.lanrefen.healson;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.lanrefen.healson.adapter.BingliAdapter;
import com.lanrefen.healson.bean.BeanBingLiImage;
import com.lanrefen.healson.bean.BeanState;
import com.lanrefen.healson.bean.BingliRecordBean;
import com.lanrefen.healson.neth.DeleteBingLiLoader;
import com.lanrefen.healson.neth.DoctorRecordLoader;
import com.lanrefen.healson.neth.DoctorRecordLoaderMySelf;
import com.lanrefen.healson.widget.CommonLoadDlg;
import com.lanrefen.health.healson.R;
import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;

/**
 * 病例记录列表
 */
public class HealBingLiRecodeActivity extends BaseActivity{

	private CommonLoadDlg mLoadDlg;
	private BingliAdapter adapter;
	private ListView listView;
	private DeleteBingLiLoader deleteBingliLoader;
	/**
	 * Read once from the intent, defaulting to 0. 1 and 2 load own records, 3 loads with fid and
	 * relationid, and any other value starts no request; only 1 and 3 allow deletion.
	 */
	private int tag;
	/**
	 * The last parsed response, null until a load succeeds. Click handlers index its datas by list
	 * position, so it must be the same object the adapter is showing.
	 */
	private BingliRecordBean bean;
	/**
	 * These three lists are reused across taps and cleared before each fill.
	 */
	ArrayList<BeanBingLiImage> list1 = new ArrayList<BeanBingLiImage>();//病例类别
	ArrayList<BeanBingLiImage> list2 = new ArrayList<BeanBingLiImage>();//检查类别
	ArrayList<BeanBingLiImage> list3 = new ArrayList<BeanBingLiImage>();//检验类别

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bingli_recode_layout);
		setActivityTitle("医院病历");
		registerBackBtn();
		ViewUtils.inject(this);
		
		tag = getIntent().getIntExtra("tag", 0);//tag=1--自己
		
		initViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate refreshes the list whenever the user returns, for
		// example from the detail screen.
		getDataBingliLieBiao();
	}
	
//	获取病例记录
	private void getDataBingliLieBiao(){
		// Both the success and the failure callbacks dismiss this dialog.
		showLoading();
		if(tag==1 || tag==2){
			DoctorRecordLoaderMySelf loaderMyself = new DoctorRecordLoaderMySelf(
					this, new DoctorRecordLoaderMySelf.SubmitCommentListener() {
						
						@Override
						public void SubmitCommentSuccess(String record) {
							Log.d("tag", "病例记录 成功record-----success------>" + record);
							Gson gson = new Gson();
							
							bean = gson.fromJson(record, BingliRecordBean.class);
							
							mLoadDlg.dismiss();
							// The adapter gets the bean even when it is null or empty, so rows
							// from an earlier load are replaced.
							adapter.setBean(bean);
							adapter.notifyDataSetChanged();
							
							// A response without results or datas is treated as an empty list.
							if(bean==null || bean.results==null || bean.results.datas==null || bean.results.datas.length==0){
								showToast("暂无数据！");
							}
							
						}
						
						@Override
						public void SubmitCommentFailed(String record) {
							Log.d("tag", "病例记录 成功record----failed------->" + record);
							mLoadDlg.dismiss();
							showToast("加载失败！");
						}
					});
			Log.d("tag", "uid--="+getIntent().getIntExtra("uid", 0));
			// uid falls back to 0 when the extra is absent; 0 and 20 are passed to the loader
			// unchanged.
			loaderMyself.loadSubmitCommentByAsync(getIntent().getIntExtra("uid", 0),0, 20);
		}else if(tag==3){
			DoctorRecordLoader loader = new DoctorRecordLoader(this, new DoctorRecordLoader.SubmitCommentListener() {
				
				@Override
				public void SubmitCommentSuccess(String record) {
					Log.d("tag", "病例记录 成功record----------->" + record);
					Gson gson = new Gson();
					
					bean = gson.fromJson(record, BingliRecordBean.class);

					mLoadDlg.dismiss();
					adapter.setBean(bean);
					adapter.notifyDataSetChanged();
					if(bean==null || bean.results==null || bean.results.datas==null || bean.results.datas.length==0){
						showToast("暂无数据！");
					}
				}
				
				@Override
				public void SubmitCommentFailed(String record) {
					Log.d("tag", "病例记录 失败record----------->" + record);
					mLoadDlg.dismiss();
					showToast("加载失败！");
				}
			});
			// fid defaults to -1 for this request. relationid arrives as a string and is converted
			// with Integer.valueOf before being passed on.
			int fid = getIntent().getIntExtra("fid", -1);
			String relationid = getIntent().getStringExtra("relationid");
			Log.d("tag", "tag=3---fid2="+fid+"---relationid="+relationid+"---uid="+getIntent().getIntExtra("uid", 0));
			loader.loadSubmitCommentByAsync(getIntent().getIntExtra("uid", 0),
					fid,
					Integer.valueOf(relationid), 0, 20);
		}
		
	}
	
    /**
     * The dialog is created once and reused for every load, so repeated resumes show the same
     * dialog instead of stacking new ones.
     */
    private void showLoading(){
    	if (mLoadDlg == null) {
    		mLoadDlg = new CommonLoadDlg(this);
        	mLoadDlg.setTitle(R.string.now_load);
    	}
    	mLoadDlg.show();
    }

	/**
	 *  初始化控件
	 */
	private void initViews() {
		listView = (ListView) findViewById(R.id.listview);
		// The bean is still null here because the first load starts in onResume; the adapter fills
		// in when setBean is called.
		adapter = new BingliAdapter(this, bean, getIntent().getStringExtra("name"));

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Clearing first keeps images from a previously tapped row out of this one.
				list1.clear();
				list2.clear();
				list3.clear();
				int photonum = 0;
				//就诊病历
				//检查图片
				if(bean!=null && "success".equals(bean.status))
				if(bean.results!=null && bean.results.datas!=null && bean.results.datas.length>0){
					
				if(bean.results.datas[position].mrscts!=null){
				for (int i = 0; i < bean.results.datas[position].mrscts.length; i++) {
					 
					// 病例类型需要展示数据
					if (bean.results.datas[position].mrscts[i].checkType.equals("case")) { 
						for (int j = 0; j < bean.results.datas[position].mrscts[i].photopaths.length; j++) {
							// Each image carries the record id, the mrsct id, the photo id turned
							// into a string, and the path.
							BeanBingLiImage beanImg = new BeanBingLiImage(bean.results.datas[position].id, //ID
									bean.results.datas[position].mrscts[i].id,
									bean.results.datas[position].mrscts[i].photopaths[j].id+"", //图片ID
									bean.results.datas[position].mrscts[i].photopaths[j].path);//路径
							list1.add(beanImg);
						}
						photonum = photonum + bean.results.datas[position].mrscts[i].photopaths.length;
					}
					// 检查类型需要展示数据
					if (bean.results.datas[position].mrscts[i].checkType
							.equals("inspect")) { 
						for (int j = 0; j < bean.results.datas[position].mrscts[i].photopaths.length; j++) {
							BeanBingLiImage beanImg = new BeanBingLiImage(bean.results.datas[position].id, //ID
									bean.results.datas[position].mrscts[i].id,
									bean.results.datas[position].mrscts[i].photopaths[j].id+"", //图片ID
									bean.results.datas[position].mrscts[i].photopaths[j].path);//路径

							list2.add(beanImg);
						}
						photonum = photonum + bean.results.datas[position].mrscts[i].photopaths.length;
					}

					//检验类别需要展示数据
					if (bean.results.datas[position].mrscts[i].checkType.equals("assay")) { 
						for (int j = 0; j < bean.results.datas[position].mrscts[i].photopaths.length; j++) {
							BeanBingLiImage beanImg = new BeanBingLiImage(bean.results.datas[position].id, //ID
									bean.results.datas[position].mrscts[i].id,
									bean.results.datas[position].mrscts[i].photopaths[j].id+"", //图片ID
									bean.results.datas[position].mrscts[i].photopaths[j].path);//路径
							list3.add(beanImg);
						}
						photonum = photonum + bean.results.datas[position].mrscts[i].photopaths.length;
					}
				}
				
				// photonum is only logged, never sent.
				Log.d("tag", "photonum="+photonum);
				Intent intent = new Intent(HealBingLiRecodeActivity.this,HealRecordMedicalRecord.class);
				// An ArrayList matches the Serializable overload of putExtra.
				intent.putExtra("list1", list1);
				intent.putExtra("list2", list2);
				intent.putExtra("list3", list3);
				intent.putExtra("tag", tag);
				// tag, fid (defaulting to 0 here), relationid and position are forwarded so the
				// detail screen can address the same record.
				intent.putExtra("fid", getIntent().getIntExtra("fid", 0));
				intent.putExtra("relationid", getIntent().getStringExtra("relationid"));
				intent.putExtra("position", position);
				
				startActivity(intent);
				}
			}
			}
		});
		
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Returning true consumes the long press, so the short-click handler does not also
				// run.
				if(tag==1 || tag==3){
					dialogDelete(bean.results.datas[position].id);
				}
				return true;
			}
		});
	}
	//删除病例
	private void getDataDeleteBingli(int id){
		// A new loader is made for each delete. On a "success" status it shows a toast and reloads
		// the list; a failure is only logged.
		deleteBingliLoader = new DeleteBingLiLoader(this, new DeleteBingLiLoader.SubmitCommentListener() {
			
			@Override
			public void SubmitCommentSuccess(String record) {
				Gson gson = new Gson();
				BeanState deleteBean = gson.fromJson(record, BeanState.class);
				if(deleteBean.status.equals("success")){
					showToast("删除成功！");
					getDataBingliLieBiao();
				}
			}
			
			@Override
			public void SubmitCommentFailed(String record) {
				Log.d("tag", "删除病例---failed--record--->"+record);
			}
		});
		deleteBingliLoader.loadSubmitCommentByAsync(id);
	}

	/**
	 * id is final so the confirm listener can capture it. Confirming deletes that record, and
	 * cancelling just closes the dialog.
	 */
	private void dialogDelete(final int id){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定要删除吗?\n");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				getDataDeleteBingli(id);
				
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}

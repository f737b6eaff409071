/*
 * Shows the locally stored hospital cases in a list and lets the user create, rename, link, delete
 * and upload them. onResume runs initView, which reloads the cases from DBServer into a new
 * adapter, and then doView, which turns each case into a row with its photo count and sets the
 * item clicks. Every edit path repeats that pair so the list matches the database. A long press
 * stores the chosen case id in caseId, and the popup's rename, link and delete actions act on that
 * id. The upload button writes each ready case's stored images to files and passes the paths to
 * SavePhotoLoader; replies come back through SavePhotoSuccess, which removes the uploaded case
 * locally.
 */
package com.lanrefen.healson;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrefen.healson.adapter.AdapterRecord;
import com.lanrefen.healson.app.MyApp;
import com.lanrefen.healson.bean.BeanBingLi;
import com.lanrefen.healson.bean.BeanRecord;
import com.lanrefen.healson.bean.BeanTu;
import com.lanrefen.healson.bean.BeanYiYuanBingLiZhanShi;
import com.lanrefen.healson.bean.JiBieBean;
import com.lanrefen.healson.db.DBServer;
import com.lanrefen.healson.neth.BingLiShanChuLoader;
import com.lanrefen.healson.neth.GeMyselfDataLoader;
import com.lanrefen.healson.neth.SavePhotoLoader;
import com.lanrefen.healson.util.BecomeBase64;
import com.lanrefen.healson.util.SaveBitmap;
import com.lanrefen.healson.util.SharedpreferenceUtil;
import com.lanrefen.healson.widget.CommonLoadDlg;
import com.lanrefen.health.healson.R;
import com.lidroid.xutils.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements SavePhotoListener so the per-case listeners built during upload can forward their
 * replies here through loaderListener.
 */
public class HealRecordActivity extends BaseActivity implements SavePhotoLoader.SavePhotoListener{

	private static final String TAG = "HealRecordActivity" ;

	/** 弹出菜单 **/
	private PopupWindow mPopupWindow;
    private View popupWindowView;
	/**
	 * Items of the bottom popup, looked up once when the popup is first built; subDoView sets
	 * their click handlers on every show.
	 */
	private TextView renaming;
	private TextView guanlian;
	private TextView delete;
	private TextView cancle;
	
	private ListView mListView;
	/**
	 * Cases as read by findBingli in initView; doView adds one row per case in the same order, so
	 * a list position indexes straight into this list.
	 */
	private ArrayList<BeanBingLi> list;
	private int flag;
	private List<Map<String, String>> mList = new ArrayList<Map<String, String>>();
	private AdapterRecord adapter;
	private BingLiShanChuLoader binglishanchuloader;
	private Button btn_binglicaiji;
	private Context mContext;
	
	/**
	 * Id of the case last long-pressed; rename, link (through onActivityResult) and delete all act
	 * on it.
	 */
	private int caseId;
	/**判断病例是否命名或者姓名为无患者**/
	private int youYiGeFlag;
	private Button btn_shangchuanyunduan;

	private GeMyselfDataLoader getmyselfdataloader;
	private DBServer dbServer ;
	
	private JiBieBean bingLiTypeCodebean ; 
	/**医院病历数据展示*/
	private ArrayList<BeanYiYuanBingLiZhanShi> bingLiList;
	/**
	 * Fresh read of all cases, taken when the upload button is pressed and then filtered into
	 * upBingLiList.
	 */
	private ArrayList<BeanBingLi>allList;
	/**待上传的数据**/
	private ArrayList<BeanBingLi> upBingLiList;
	/**本次回调对应的病例**/
	private BeanBingLi doneBingLi;
	private BeanRecord beanrecord ;
	
	/**
	 * Set to this activity in initView; the per-case upload listeners forward their results to it.
	 */
	private SavePhotoLoader.SavePhotoListener   loaderListener;
	/**
	 * Built on the first showLoading and set back to null when dismissed, so the next showLoading
	 * creates and titles a new one.
	 */
	private CommonLoadDlg mLoadDlg;
	private TextView tv1, tv2, tv3, tv4;
	private String[] strCodeTypeName, strCodeTypeNO, strGuanXiName, strGuanXiNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views are only inflated and injected here; the list itself is built in onResume, which
		// runs after this on every start.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yiyuanbingli);
		setActivityTitle("医院病历");
		mContext = HealRecordActivity.this;
		registerBackBtn();
		ViewUtils.inject(this);
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Back first closes an open popup without calling the superclass, so the default back
		// handling does not run for that press; the next back press goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mPopupWindow != null && mPopupWindow.isShowing()) { // 如果popWindow打开, 先关闭
				mPopupWindow.dismiss();
				result = false; // 防止关闭当前activity
			} else {
				result = super.onKeyDown(keyCode, event);
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
   
	
	
	protected void popWindow(View parent) {
		// The popup and its four items are built only on first use and reused afterwards; parent
		// only supplies the window to show in, since the popup is always placed at the bottom.
		if (mPopupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View view = layoutInflater.inflate(R.layout.popbottom, null);
			renaming = (TextView) view.findViewById(R.id.pop1);
			guanlian = (TextView) view.findViewById(R.id.pop2);
			delete = (TextView) view.findViewById(R.id.pop3);
			cancle = (TextView) view.findViewById(R.id.pop4);
			mPopupWindow = new PopupWindow(view,
					LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
		}

		mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		mPopupWindow.setAnimationStyle(R.style.popupAnimation);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		subDoView();
	}
	
	private void subDoView() {

		//命名
		renaming.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog();
				mPopupWindow.dismiss();
			}
		});
		//关联
		guanlian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HealRecordActivity.this,
						AddRelationList.class);
				intent.putExtra("tag", 1);
				intent.putExtra("sel_position", 3);
				// Request code 100 is what onActivityResult checks before applying the chosen
				// relation to caseId.
				startActivityForResult(intent, 100);
				mPopupWindow.dismiss();
			}
		});
		//删除
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shanChuYiHang();
				mPopupWindow.dismiss();
			}
		});
		// 取消
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});

	}
	
	
	private void shanChuYiHang() {
		// Removes the case row and its entries in the three image tables, then rebuilds the list
		// from the database.
		dbServer.deleteOneHang(caseId);
		dbServer.deleteOneImage(caseId);
		dbServer.deleteTwoImage(caseId);
		dbServer.deleteThreeImage(caseId);
		initView() ;
		doView() ;
	}


	AlertDialog dialog;
	private void showDialog() {
		// The entered text becomes the case status, the same field the upload check compares with
		// the unnamed placeholder, so a new case must be renamed before it can be uploaded.
		final View textEntryView = LayoutInflater.from(this).inflate(R.layout.xindialog, null);
		AlertDialog dlg = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setView(textEntryView)

				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						EditText nameEdit = (EditText) textEntryView.findViewById(R.id.username_edit);
						// Empty input only shows a toast and leaves the case unchanged; the dialog
						// still closes, as a standard positive button does.
						if (TextUtils.isEmpty(nameEdit.getText())){
							Toast.makeText(HealRecordActivity.this, "修改不能为空，请再次输入", Toast.LENGTH_SHORT).show();
						}else {
						dbServer.updateStatus(caseId, nameEdit.getText().toString().trim());
						initView() ;
						doView() ;
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				})
				.create();
				dlg.show();
	}
	

	private void showLoading() {
		// Reuses the dialog while it exists; an upload of several cases calls this once per case.
		if (mLoadDlg == null)
		{
			mLoadDlg = new CommonLoadDlg(this);
			mLoadDlg.setTitle("正在上传...");
		}
		mLoadDlg.show();
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 100, the link action, is handled, and resultCode is not checked. The picked
		// entry is MyApp.getPosition() in MyApp.getmRelationList().
		if (requestCode == 100) {
			List<Map<String, String>> mlist = MyApp.getmRelationList();
			flag = SharedpreferenceUtil.getBingLi(this);
			if (list != null) {
				String userName ="";
				String frelationuid ="";
				int fid = -1 ;
				// The getBingLi value picks the source. If it is -1, the name comes from the
				// "name" key and the uid and id are -1. If it is 100000, the no-patient
				// placeholder is used with the same -1 values. Any other value takes fusername,
				// frelationuid and the parsed id of the entry.
				if (-1 == SharedpreferenceUtil.getBingLi(this)) {
					userName = mlist.get(MyApp.getPosition()).get("name");
							frelationuid = "-1";
					fid =-1 ;
				}
				else if(100000==SharedpreferenceUtil.getBingLi(this)){
				   userName="无患者";
				   frelationuid = "-1";
						fid =-1 ;
				}
				else {
					userName = mlist
							.get(MyApp.getPosition())
							.get("fusername");
					frelationuid = mlist
							.get(MyApp.getPosition())
							.get("frelationuid");
					// Integer.parseInt throws NumberFormatException if the id is missing or not
					// numeric.
					fid = Integer.parseInt(mlist
							.get(MyApp.getPosition())
							.get("id"));
				}
				// These three fields later decide which SavePhotoByAsync overload the upload uses.
				dbServer.updateUserName(caseId, userName);
				dbServer.updateUserId(caseId, fid);
				dbServer.updateFrelationUid(caseId, frelationuid);
				initView() ;
				doView() ;
			}
		}
	}
	
	/**
	 * Appends one row per case to bingLiList, which initView must have just recreated; running
	 * doView twice without initView would duplicate rows. The photo count is the sum over the
	 * three image tables, e.g. 2 + 1 + 0 gives "照片：3".
	 */
	private void doView() {
		for (int i = 0; i < list.size(); i++) {
			String name = list.get(i).getUserName();
			String time = list.get(i).getTime();
			String status = list.get(i).getStatus();
			String isTongBu =list.get(i).getIsUpToServes();
			int caseId = list.get(i).getCaseId();
			ArrayList<BeanTu> bingLiPic1 = dbServer.findJingQueBeanTuOne(caseId);
			ArrayList<BeanTu> bingLiPic2 = dbServer.findJingQueBeanTuTwo(caseId);
			ArrayList<BeanTu> bingLiPic3 = dbServer.findJingQueBeanTuThree(caseId);
			int no = bingLiPic1.size() + bingLiPic2.size() + bingLiPic3.size();
			String zhanPian = "照片："+no;
			
			BeanYiYuanBingLiZhanShi   bean = new BeanYiYuanBingLiZhanShi(time,name,status,zhanPian,isTongBu);
			bingLiList.add(bean);
		}
		adapter.setList(bingLiList);
		adapter.notifyDataSetChanged();
		
		// A tap opens the capture screen for an existing case with lujingone 1; the add button
		// opens a new case with 0.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				ArrayList<BeanBingLi>okList = list;
				int caseId = okList.get(position).getCaseId();
				Intent intent = new Intent(HealRecordActivity.this,
						BingLiCaiJiActivity.class);
				intent.putExtra("lujingone", 1);
				intent.putExtra("caseId", caseId);
				startActivity(intent);
			}
		});

		// Returning true consumes the long press so the tap listener does not also fire for it.
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						popWindow(view);
	                	caseId = list.get(position).getCaseId();
						return true;
					}
				});

	}


	/**
	 * Recreates the adapter, row list, queues and DBServer and reloads the cases, so it must run
	 * before doView.
	 */
	private void initView() {
		// Reset here so a rebuilt screen starts with no queued cases.
		upBingLiList =  new ArrayList<BeanBingLi>() ;
		loaderListener = this ;
		mContext = HealRecordActivity.this ;
		allList = new ArrayList<BeanBingLi>() ;
		bingLiList = new ArrayList<BeanYiYuanBingLiZhanShi>() ;
		mListView = (ListView) findViewById(R.id.lv_show_bingli);
		adapter = new AdapterRecord(this,bingLiList);
		mListView.setAdapter(adapter);

		btn_binglicaiji = (Button) findViewById(R.id.btn_binglicaiji);
		btn_shangchuanyunduan = (Button) findViewById(R.id.btn_shangchuanyunduan);
		
		btn_binglicaiji.setOnClickListener(binglicaiji);
		btn_shangchuanyunduan.setOnClickListener(shangchuanyundauan);
		
		dbServer = new DBServer(this);
		list = dbServer.findBingli();
	}

	/** 病例采集页面 */
	private View.OnClickListener binglicaiji = new View.OnClickListener() {
		// A new default case is inserted first and its id is then read from the last entry of
		// findBingli, so this depends on findBingli returning the newest insert last.
		public void onClick(View v) {
				Intent intent = new Intent(HealRecordActivity.this, BingLiCaiJiActivity.class);
				addBingLi();
				intent.putExtra("lujingone", 0);
				intent.putExtra("caseId", dbServer.findBingli().get(dbServer.findBingli().size() - 1).getCaseId());
				startActivity(intent);
		}
	};
	
	
	/**添加病历**/
	private void addBingLi() {
		// Defaults are the current time, the no-patient name, the not-synced flag, the unnamed
		// status and -1 for both relation uid and id, so the upload check holds a new case back
		// until it is renamed and linked.
		String time = getStringToday() ;
		String userName = "无患者";
		String isUpToServes="未同步云端";
		String status ="未命名" ;
		String frelationuid = "-1";
		int fid =-1 ;
		
		BeanBingLi   bean = new BeanBingLi(time,userName,isUpToServes,status,frelationuid,fid);
		dbServer.insertBingli(bean);
	}
	
	
	/**上传按钮*/
	private View.OnClickListener shangchuanyundauan = new View.OnClickListener() {
		// Re-reads every case, skips any case still unnamed or without a patient (one toast if any
		// were skipped), and starts an upload for each remaining case in turn. Each case's images
		// are decoded from base64 and written to files first, because the loader takes file paths.
		public void onClick(View v) {
			Log.d("xxx", "shangchuanyunduan===wozh");
			allList = dbServer.findBingli() ;
			upBingLiList.clear();
			youYiGeFlag = 0 ;
			for (int q = 0; q < allList.size(); q++) {
				if ("未命名".equals((allList.get(q).getStatus()))||"无患者".equals((allList.get(q).getUserName()))) {
				youYiGeFlag = 1 ;
				}else {
			    upBingLiList.add(allList.get(q));
				}
			}
			if (youYiGeFlag == 1) {
				Toast.makeText(HealRecordActivity.this, "请先完善病历信息", Toast.LENGTH_SHORT).show();
			}
			for (int i = 0; i < upBingLiList.size(); i++) {
			// Set by any failed image write; the whole case is then skipped with a toast and the
			// loop goes on to the next case.
			boolean saveFailed = false;
			int  caseId0 = upBingLiList.get(i).getCaseId() ;	
			ArrayList<BeanTu> tuList1 = dbServer.findJingQueBeanTuOne(caseId0);
			ArrayList<BeanTu> tuList2 = dbServer.findJingQueBeanTuTwo(caseId0);
			ArrayList<BeanTu> tuList3 = dbServer.findJingQueBeanTuThree(caseId0);
			String[] filepaths1 = new String[tuList1.size()];
			String[] filepaths2 = new String[tuList2.size()];
			String[] filepaths3 = new String[tuList3.size()];
			//病历
			for (int j = 0; j < tuList1.size(); j++) {
				String base64Data = tuList1.get(j).getBase64();
				Bitmap mBitmap = BecomeBase64.base64ToBitmap(base64Data);
				// Names are case index followed by photo index, e.g. i=0, j=2 gives
				// "bingLiPc0_2.jpg". The path loops below rebuild the same names and must stay in
				// step with these.
				String imageName = "bingLiPc"+i+"_"+j+".jpg";
				try {
					SaveBitmap.saveBitmap(imageName, mBitmap);
				} catch (Exception e) {
					e.printStackTrace();
					saveFailed = true;
				}
			}
			//检查
			for (int j = 0; j < tuList2.size(); j++) {
				String base64Data = tuList2.get(j).getBase64();
				Bitmap mBitmap = BecomeBase64.base64ToBitmap(base64Data);
				String imageName = "jianChaPc"+i+"_"+j+".jpg";
				try {
					SaveBitmap.saveBitmap(imageName, mBitmap);
				} catch (Exception e) {
					e.printStackTrace();
					saveFailed = true;
				}
			}
			//化验
			for (int j = 0; j < tuList3.size(); j++) {
				String base64Data = tuList3.get(j).getBase64();
				Bitmap mBitmap = BecomeBase64.base64ToBitmap(base64Data);
				String imageName = "huaYanPc"+i+"_"+j+".jpg";
				try {
					SaveBitmap.saveBitmap(imageName, mBitmap);
				} catch (Exception e) {
					e.printStackTrace();
					saveFailed = true;
				}
			}
			String imageName = "";
			String muBiaoLuJing = "";
			//病历
			for (int k = 0; k < tuList1.size(); k++) {
				imageName = "bingLiPc"+i+"_"+k+".jpg";
				// The Image folder of external storage, where SaveBitmap wrote them.
				muBiaoLuJing = Environment.getExternalStorageDirectory()+"/Image/"+imageName;
				filepaths1[k] = muBiaoLuJing ;
			}
			//检查
			for (int k = 0; k < tuList2.size(); k++) {
				imageName = "jianChaPc"+i+"_"+k+".jpg";
				muBiaoLuJing = Environment.getExternalStorageDirectory()+"/Image/"+imageName;
				filepaths2[k] = muBiaoLuJing ;
			}
			//化验
			for (int k = 0; k < tuList3.size(); k++) {
				imageName = "huaYanPc"+i+"_"+k+".jpg";
				muBiaoLuJing = Environment.getExternalStorageDirectory()+"/Image/"+imageName;
				filepaths3[k] = muBiaoLuJing ;
			}
	
	// The three file groups with the name passed next to each group to the loader.
	String[] caseFiles = filepaths1;
	String caseFileNames = "casefiles";
	String[] inspectFiles = filepaths2;
	String inspectFileNames = "inspectfiles";
	String[] assayFiles = filepaths3;
	String assayFileNames = "assayfiles";
	String time ;
	String medicalname;
	String checkid ;
	int fid ;
	
	if (saveFailed) {
		Toast.makeText(HealRecordActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
		continue;
	}
	// Captured per case so the reply can be matched to its case; the wrapper sets doneBingLi only
	// while forwarding to SavePhotoSuccess, then clears it.
	final BeanBingLi upBean = upBingLiList.get(i);
	SavePhotoLoader	 saveLoader = new SavePhotoLoader(HealRecordActivity.this ,new SavePhotoLoader.SavePhotoListener() {
		@Override
		public void SavePhotoSuccess(String record) {
			doneBingLi = upBean;
			loaderListener.SavePhotoSuccess(record);
			doneBingLi = null;
		}
		@Override
		public void SavePhotoFailed(String record) {
			loaderListener.SavePhotoFailed(record);
		}
	});
	medicalname = upBingLiList.get(i).getStatus();
	time = upBingLiList.get(i).getTime();
	fid = upBingLiList.get(i).getFid();
	checkid = upBingLiList.get(i).getFrelationuid();
	Log.d("xxx", "checkid=="+checkid);
	// A case with no images at all returns from the handler, so cases after it in upBingLiList are
	// not uploaded on this press.
	if (caseFiles.length == 0&&inspectFiles.length == 0&&assayFiles.length == 0) {
		Toast.makeText(HealRecordActivity.this, "至少传一张图片...", Toast.LENGTH_SHORT).show();
		return;
	}else {
		
		// The overload follows the link: fid -1 means no linked user, checkid "0" sends fid only,
		// and any other checkid sends both fid and checkid.
		if (fid==-1) {
			showLoading();
		saveLoader.SavePhotoByAsync(medicalname,time, caseFiles, caseFileNames, inspectFiles, inspectFileNames, assayFiles,
				assayFileNames);
		}else if (checkid.equals("0")) {
			showLoading();
			fid = upBingLiList.get(i).getFid();
			saveLoader.SavePhotoByAsync(fid,medicalname,time, caseFiles, caseFileNames, inspectFiles, inspectFileNames, assayFiles,
					assayFileNames);
		}else {
			showLoading();
		        saveLoader.SavePhotoByAsync(fid, checkid, medicalname,time, caseFiles, caseFileNames, inspectFiles, inspectFileNames, assayFiles,
			            assayFileNames);
		}
	}
			}
		}
	};
	/**获取当前时间*/
	public static String getStringToday() {
		// The pattern yyyy-MM-dd HH:mm:ss uses zero-padded 24-hour fields, so these strings sort
		// in time order as text; default locale and time zone apply.
		Date currentTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return formatter.format(currentTime);
		
	}
	
	private void dimissLoading() {
		// Dismisses only a showing dialog and drops it; with several uploads in flight the first
		// reply already closes it.
		if (mLoadDlg!=null&&mLoadDlg.isShowing())
		{
			mLoadDlg.dismiss();
			mLoadDlg = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds the list on every return, e.g. from the capture screen, so new photos and names
		// appear.
		initView() ;
		doView() ;
		
	}


	@Override
	public void SavePhotoSuccess(String record) {
		dimissLoading();
		Log.d("ddd", "record===="+record);
		try {
			// Bad JSON or a missing "status" throws and is reported below with the failure toast.
			JSONObject jsonObject = new JSONObject(record);
			if (jsonObject.getString("status").equals("success")) {
				Toast.makeText(HealRecordActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
				// On success only the case this reply belongs to is deleted locally with its three
				// image tables, and the list is rebuilt. Without such a case the screen stays as
				// it was.
				if (doneBingLi != null) {
					dbServer.deleteOneHang(doneBingLi.getCaseId());
					dbServer.deleteOneImage(doneBingLi.getCaseId());
					dbServer.deleteTwoImage(doneBingLi.getCaseId());
					dbServer.deleteThreeImage(doneBingLi.getCaseId());
			    	initView() ;
					doView() ;			    	 
				}
			}else {
				Toast.makeText(HealRecordActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Toast.makeText(HealRecordActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
				
		}
	}


	@Override
	public void SavePhotoFailed(String record) {
		// Only closes the loading dialog and logs the reply; no toast is shown and the case stays
		// in the database for another upload.
		dimissLoading();
	     Log.d("ddd", record);
	}
	
}

/*
 * Lets the user type a blood glucose value, pick the medication state, the meal condition and a
 * check time, and upload the record through XueTangLoder, which answers through the
 * SubmitCommentListener callbacks. Taps on the option labels only swap highlights and set the
 * yaoWu and tiaoJian strings that are sent with the value. Saving disables the button and shows a
 * loading dialog whose dismiss and cancel listeners enable it again, so every path out of a save
 * must dismiss the dialog or enable the button itself. On a success reply it stores the value in
 * preferences and opens the glucose archive for the same person.
 */
package com.lanrefen.healson.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanrefen.healson.app.MyApp;
import com.lanrefen.healson.archive.glucose.BloodGlucoseArchiveActivity;
import com.lanrefen.healson.bean.XueTangBean;
import com.lanrefen.healson.db.DBServer;
import com.lanrefen.healson.neth.XueTangLoder;
import com.lanrefen.healson.util.DateTimePickDialogUtil;
import com.lanrefen.healson.util.SharedpreferenceUtil;
import com.lanrefen.healson.widget.CommonLoadDlg;
import com.lanrefen.health.healson.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 血糖手动输入
 */
@SuppressLint("NewApi")
public class FragmentXueTangShouGongShuRu extends Fragment implements
		View.OnClickListener,XueTangLoder.SubmitCommentListener{
	private TextView weifuText;
	private TextView yifuText;
	private TextView kongfuText;
	private TextView canhouText;  //服药和用餐选择
	private String yaoWu;//是否服药，传到后台的数据
	private EditText et_xuetangnum;//血糖输入数字
	private Button btn_savexuetang;//保存按钮
	private CommonLoadDlg mLoadDlg;
	private PopupWindow popwindow;
	private int uid;//用户id
	private String tiaoJian;
	private TextView tv_showxuetang;
	private String nowTime;
	private XueTangBean bean;
	
	private EditText mEditText;
	private DBServer dbServer;
	/**
	 * Read from preferences at save time; SubmitCommentSuccess reads the same field, so the person
	 * chosen at the click decides which archive opens afterwards.
	 */
	private int tag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		long time = System.currentTimeMillis();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		nowTime = format.format(time);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.fragment_xuetang_shoudongshuru, null);
		initView(view);
		return view;
	}

	private void initView(View v) {
			// Defaults sent if the user never taps an option: "tnot" and "tbeforemeals".
			yaoWu = "tnot";
			tiaoJian = "tbeforemeals";
			dbServer = new DBServer(getActivity());
			// The user id is read from the local database once; it is later put into the archive
			// intent.
			uid = dbServer.getUserUid().getId();
			et_xuetangnum = (EditText) v.findViewById(R.id.et_xuetangnum);
			btn_savexuetang = (Button) v.findViewById(R.id.btn_savexuetang);
			tv_showxuetang = (TextView) v.findViewById(R.id.tv_showblood);
			
			weifuText = (TextView) v.findViewById(R.id.weifu_btn);
			yifuText = (TextView) v.findViewById(R.id.yifu_btn);
			canhouText = (TextView) v.findViewById(R.id.canhou_btn);
			kongfuText = (TextView) v.findViewById(R.id.kongfu_btn);
			mEditText = (EditText) v.findViewById(R.id.tv_jiancetime);
			mEditText.setOnClickListener(this);
			// With focus off, a tap fires the click listener instead of opening the keyboard, so
			// the time can only be set through the picker.
			mEditText.setFocusable(false);
	        mEditText.setFocusableInTouchMode(false);
	        String date = getCurrentDateYMDHMS();
			mEditText.setText(date);
			
			weifuText.setOnClickListener(this);
			yifuText.setOnClickListener(this);
			canhouText.setOnClickListener(this);
			kongfuText.setOnClickListener(this);
			btn_savexuetang.setOnClickListener(this);
			// Copies every edit into the display label as it is typed.
			et_xuetangnum.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					tv_showxuetang.setText(s);
							
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {			
				}
				
				@Override
				public void afterTextChanged(Editable s) {					
				}
			});			
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_jiancetime:			
			   String date = getCurrentDateYMDHMS();			
			    // The picker is seeded with the current time rather than the field's text, and
			    // mEditText is handed to it as its target.
			    DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
			            getActivity(), date);
			    dateTimePicKDialog.dateTimePicKDialog(mEditText);
			break;
		// 未服药
		case R.id.weifu_btn:
			// Each option pair works as a toggle: the picked label gets the filled drawable and
			// white text, and the other loses its background.
			weifuText.setBackgroundResource(R.drawable.xiaobanyuan);
			weifuText.setTextColor(0xffffffff);
			yifuText.setBackgroundDrawable(null);
			yifuText.setTextColor(0xff3079b2);
			yaoWu = "tnot";
			break;
		// 已服药
		case R.id.yifu_btn:
			weifuText.setBackgroundDrawable(null);
			weifuText.setTextColor(0xff3079b2);
			yifuText.setBackgroundResource(R.drawable.youbanyuan);
			yifuText.setTextColor(0xffffffff);
			yaoWu = "tyes";
			break;
		// 空腹
		case R.id.kongfu_btn:
			tiaoJian = "tbeforemeals";
			kongfuText.setBackgroundResource(R.drawable.xiaobanyuan);
			kongfuText.setTextColor(0xffffffff);
			canhouText.setBackgroundDrawable(null);
			canhouText.setTextColor(0xff3079b2);
			break;

		// 餐后
		case R.id.canhou_btn:
			tiaoJian = "taftermeals";
			kongfuText.setBackgroundDrawable(null);
			kongfuText.setTextColor(0xff3079b2);
			canhouText.setBackgroundResource(R.drawable.youbanyuan);
			canhouText.setTextColor(0xffffffff);
			break;
		// 保存血糖值
		case R.id.btn_savexuetang:
			// Disabled first so repeated taps cannot start a second upload while this one runs.
			btn_savexuetang.setEnabled(false);
			String blood = et_xuetangnum.getText().toString().trim(); // 获取输入的血糖值	
			// The value is trimmed, so input of only spaces counts as empty and ends in the toast
			// below.
			if (blood.length() > 0) {
				showLoading();
				tv_showxuetang.setText(blood);
				XueTangLoder loder = new XueTangLoder(getActivity(), this);
				String havepill = yaoWu;
				String condition = tiaoJian;
				float glucose;
				try {
					// For example, "5.6" becomes 5.6f, while "5..6" throws and stops the save
					// before any request is sent.
					glucose = Float.valueOf(blood);
				} catch (NumberFormatException e) {
					// Dismissing the dialog runs its dismiss listener, which enables the button again.
					dimissLoading();
					Toast.makeText(getActivity(), "请输入正确的血糖值", Toast.LENGTH_LONG).show();
					break;
				}
				String date2 = mEditText.getText().toString().trim(); 
				tag = SharedpreferenceUtil.getXueTangFlag(getActivity()); 
				// 1 means the record belongs to the relation at MyApp.getPosition() in the shared
				// relation list; any other value uploads the record for the user.
				if(tag == 1){
					List<Map<String, String>> mlist = MyApp.getmRelationList();
					if(mlist != null){
						String relationuid = mlist.get(MyApp.getPosition()).get("frelationuid");
						String fid = mlist.get(MyApp.getPosition()).get("id");
						// A frelationuid of "0" selects the overload that sends only the row's id;
						// otherwise both ids go out.
						if(!relationuid.equals("0")){
							loder.loadSubmitCommentByAsync(relationuid,fid,havepill, condition, glucose,
									date2);
						}else{
							loder.loadSubmitCommentByAsync(fid,havepill, condition, glucose,
									date2);
						}
					}else{
						// With no list, nothing is sent, and closing the dialog here is what
						// re-enables the button.
						dimissLoading();
					}
				}else{
					loder.loadSubmitCommentByAsync(havepill, condition, glucose,
							date2);
				}
			} else {
				Toast.makeText(getActivity(), "对不起，你还没有输入血糖值", Toast.LENGTH_LONG).show();
				 btn_savexuetang.setEnabled(true);
			}
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}  
	public static  String getCurrentDateYMDHMS() {  
	    SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
	    return formater.format(new Date());  
	} 
	@Override
	public void SubmitCommentSuccess(String record) {
		Log.d("xxx", "record==" + record);
		dimissLoading();
		// gson replaces the bean field; a null bean, like any status other than "success", ends in
		// the failure toast.
		gson(record);
		if (bean != null) {
			if (bean.status.equals("success")) {
				mEditText.setText(getCurrentDateYMDHMS());
				mEditText.invalidate();
				// Keeps the trimmed value under "xuetang_num" in preferences.
				SharedpreferenceUtil.setTag(getActivity(), "xuetang_num",
						et_xuetangnum.getText().toString().trim());
				Toast.makeText(getActivity(), "数据保存成功", Toast.LENGTH_SHORT).show();
				
				Intent intent = new Intent(getActivity(),BloodGlucoseArchiveActivity.class);
				String fid = null;
				// For a relation, the archive gets the row's id parsed as an int (for example "12"
				// becomes 12); for the user's own records it gets 0. uid is the same either way.
				if(tag == 1){//别人
					fid = MyApp.getmRelationList().get(MyApp.getPosition()).get("id");
					intent.putExtra("uid", uid);
					intent.putExtra("fid", Integer.valueOf(fid));
					Log.d("xxx", "uid==" + uid);
					Log.d("xxx", "fid==" + fid);
				}else{
					new DBServer(getActivity());
					intent.putExtra("uid", uid);
					intent.putExtra("fid", 0);
					Log.d("xxx", "uid==" + uid);
					Log.d("xxx", "fid==" + fid);
				}
				startActivity(intent);
			} else {
				Toast.makeText(getActivity(), "添加数据失败", Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(getActivity(), "添加数据失败", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Overwrites bean on every call, so a result from an earlier save is not reused.
	 */
	private void gson(String json){
		Gson gson = new Gson();
		bean = gson.fromJson(json, XueTangBean.class);
	}

	@Override
	public void SubmitCommentFailed(String record) {
		 dimissLoading();
		 Toast.makeText(getActivity(), "添加数据失败", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Listeners are attached only when the dialog is built; since dimissLoading drops the dialog,
	 * each save builds a fresh one with both listeners.
	 */
	private void showLoading() {
		if (mLoadDlg == null) {
			mLoadDlg = new CommonLoadDlg(getActivity());
			mLoadDlg.setTitle(R.string.now_uploadBGA);
			// Cancel and dismiss both enable the button, which covers the user closing the dialog
			// as well as code dismissing it.
			mLoadDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {
					btn_savexuetang.setEnabled(true);
				}

			});
			mLoadDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					btn_savexuetang.setEnabled(true);
				}
			});
		}
		mLoadDlg.show();
	}

	private void dimissLoading() {
		// Does nothing if the dialog was never shown or is already closed, so calling it twice has
		// no further effect.
		if (mLoadDlg != null && mLoadDlg.isShowing()) {
			mLoadDlg.dismiss();
			mLoadDlg = null;
		}
	}
}

/*
 * Shows the most recent glucose reading for either the user or a selected relation, and starts the
 * meter flow that takes a new reading. Each onResume builds a fresh GetXueTangMsgLoader, reads the
 * person flag from preferences, starts the matching request and shows a loading dialog that both
 * callbacks close. The success callback fills the time and value labels and highlights the
 * medication and meal options from the newest record. Tapping start writes the person choice into
 * preferences and MyApp, then launches FourSetpActivity for a result that is passed on to
 * FiveStepActivity.
 */
package com.lanrefen.healson.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanrefen.healson.FiveStepActivity;
import com.lanrefen.healson.FourSetpActivity;
import com.lanrefen.healson.app.MyApp;
import com.lanrefen.healson.bean.XueTangBeanMsg;
import com.lanrefen.healson.neth.GetXueTangMsgLoader;
import com.lanrefen.healson.util.SharedpreferenceUtil;
import com.lanrefen.healson.widget.CommonLoadDlg;
import com.lanrefen.health.healson.R;

import java.util.List;
import java.util.Map;

/**
 * 自动检测
 */
@SuppressLint("NewApi")
public class FragmentXueTangZidongjiance extends Fragment implements View.OnClickListener,GetXueTangMsgLoader.GetXueTangMsgListener {
	private TextView weifu_btn;
	private TextView yifu_btn;
	private TextView kongfu_btn;
	private TextView canhou_btn;
	private Button startDetect;
	static boolean bDiscoveryFinish = false;
	public static final int RESEND_COMMAND = 1974;
	private TextView mTextView;

	private GetXueTangMsgLoader mLoader = null;
	private String time = "";
	private String havepill = "";
	private String condition = "";
	private double glucose = 0;
	private TextView tv_showblood;
	private int flag;
	private int tag;
	/**
	 * relationuid and fid are copied from the selected relation row by youTiGe and huoQuData.
	 */
	private String relationuid;
	private String fid;
	private CommonLoadDlg mLoadDlg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		// The loader must exist before either request below is started.
		initView();
		tag = SharedpreferenceUtil.getXueTangFlag2(getActivity());
		Log.d("ddd", tag+"====tag");
		// -1 means the user's own data; any other value fetches data for the relation at
		// MyApp.getPosition().
		if(tag == -1){//本人数据
			Log.d("xxx", "本人数据");
			mLoader.loadGetXueTangMsgByAsync();
		}else{
			Log.d("xxx", "其他人数据");
			youTiGe();
		}
		// Shown after the request is queued; whichever callback runs closes it.
		showLoading();
		super.onResume();
	}
	
	 private void showLoading() {
	        if (mLoadDlg == null) {
	            mLoadDlg = new CommonLoadDlg(getActivity());
	            mLoadDlg.setTitle("加载中");
	        }
	        mLoadDlg.show();
	    }

	    /**
	     * The field is cleared only when a showing dialog was actually dismissed, so the next
	     * showLoading reuses a dialog that was never shown.
	     */
	    private void dimissLoading() {
	        if (mLoadDlg != null) {
	            if (mLoadDlg.isShowing()) {
	                mLoadDlg.dismiss();
	                mLoadDlg = null;
	            }
	        }

	    }

	private void youTiGe() {
		List<Map<String, String>> mlist = MyApp.getmRelationList();
		if(mlist != null){
			relationuid = mlist.get(MyApp.getPosition()).get("frelationuid");
			fid = mlist.get(MyApp.getPosition()).get("id");
			// When the row's frelationuid is "0", "-1" is sent in its place as the second
			// argument.
			if(!relationuid.equals("0")){
				mLoader.loadGetXueTangMsg2ByAsync(fid,relationuid);
			}else{
				mLoader.loadGetXueTangMsg2ByAsync(fid,"-1");
			}
		}
	}

	private void initView() {
				mLoader = new GetXueTangMsgLoader(getActivity(), this);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.fragment_xuetang_zidongjiance, null);
		mTextView = (TextView) view.findViewById(R.id.tv_jiancetime);
		startDetect = (Button) view
				.findViewById(R.id.zidongjiance_start);// 开始检测
		startDetect.setOnClickListener(this);
		weifu_btn = (TextView) view.findViewById(R.id.weifu_btn);
		yifu_btn = (TextView) view.findViewById(R.id.yifu_btn);
		kongfu_btn = (TextView) view.findViewById(R.id.kongfu_btn);
		canhou_btn = (TextView) view.findViewById(R.id.canhou_btn);
		tv_showblood = (TextView) view.findViewById(R.id.tv_showblood);
		// onResume runs after this and overwrites the value from preferences.
		tag = -1;
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 未服药
		case R.id.weifu_btn:
			// Highlight toggles: the chosen label gets white text and its drawable, and the other
			// gets colored text and no background.
			weifu_btn.setTextColor(0xffffffff);
			yifu_btn.setTextColor(0xff0000ff);
			weifu_btn.setBackgroundResource(R.drawable.xiaobanyuan);
			yifu_btn.setBackgroundDrawable(null);
			break;
		// 已服药
		case R.id.yifu_btn:
			yifu_btn.setTextColor(0xffffffff);
			yifu_btn.setBackgroundResource(R.drawable.youbanyuan);
			weifu_btn.setTextColor(0xff0000ff);
			weifu_btn.setBackgroundDrawable(null);
			break;
		// 空腹
		case R.id.kongfu_btn:
			kongfu_btn.setTextColor(0xffffffff);
			canhou_btn.setTextColor(0xff0000ff);
			kongfu_btn.setBackgroundResource(R.drawable.xiaobanyuan);
			canhou_btn.setBackgroundDrawable(null);
			break;
		// 餐后
		case R.id.canhou_btn:
			canhou_btn.setTextColor(0xffffffff);
			kongfu_btn.setTextColor(0xff0000ff);
			kongfu_btn.setBackgroundDrawable(null);
			canhou_btn.setBackgroundResource(R.drawable.youbanyuan);
			break;	
		// 开始检测
		case R.id.zidongjiance_start:
			Intent intent = new Intent(getActivity(), FourSetpActivity.class);
			// The flag is re-read at tap time and mirrored through setXueTang2Tag as -1 for the
			// user or 1 for a relation.
			tag = SharedpreferenceUtil.getXueTangFlag2(getActivity());
			if(tag == -1){//本人
				SharedpreferenceUtil.setXueTang2Tag(getActivity(),-1);
			}else{
				SharedpreferenceUtil.setXueTang2Tag(getActivity(),1);
				// Relation ids must be in MyApp before FourSetpActivity starts, so this call comes
				// before startActivityForResult.
				huoQuData();
			}
			startActivityForResult(intent, 1);
			break;
		}
	}

	/** The meter's reading (shuju) goes on to FiveStepActivity, which uploads it. */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code passes; only an OK result that carries data moves on.
		if (resultCode == Activity.RESULT_OK && data != null) {
			startActivity(new Intent(getActivity(), FiveStepActivity.class).putExtra("shuju", data.getStringExtra("shuju")));
		}
	}

	private void huoQuData() {
		List<Map<String, String>> mlist = MyApp.getmRelationList();
		Log.d("ddd", (mlist != null ? mlist.size() : 0)+"sssss");
		if(mlist != null){
			relationuid = mlist.get(MyApp.getPosition()).get("frelationuid");
			fid = mlist.get(MyApp.getPosition()).get("id");
			Log.d("xxx", "relationuid=="+relationuid);
			Log.d("xxx", "fid=="+fid);
			// A frelationuid other than "0" stores flag -1 with both ids; "0" stores flag 1 and
			// only the row id, through setfid2.
			if(!relationuid.equals("0")){
				Log.d("zzz", "2fid=="+fid);
				Log.d("zzz", "2relationuid=="+relationuid);
				MyApp.setFlag(-1);
				MyApp.setfid(fid);
				MyApp.setRelationuid(relationuid);
			}else{
				MyApp.setFlag(1);
				MyApp.setfid2(fid);//关联人的id
			}
		}
	}

	@Override
	public void GetXueTangMsgSuccess(String record) {
		dimissLoading();
		Log.d("ddd",  "record==" + record);
        Gson g = new Gson();
        XueTangBeanMsg bean = g.fromJson(record,XueTangBeanMsg.class);
        // A missing bean, results or datas, or an empty array, all take the reset branch:
        // not-taken and fasting are highlighted and both labels are cleared.
        if(bean == null || bean.results == null ||bean.results.datas == null ||bean.results.datas.length == 0){
        	weifu_btn.setTextColor(0xffffffff);
			yifu_btn.setTextColor(0xff0000ff);
			weifu_btn.setBackgroundResource(R.drawable.xiaobanyuan);
			yifu_btn.setBackgroundDrawable(null);
			kongfu_btn.setTextColor(0xffffffff);
			canhou_btn.setTextColor(0xff0000ff);
			kongfu_btn.setBackgroundResource(R.drawable.xiaobanyuan);
			canhou_btn.setBackgroundDrawable(null);
			
			tv_showblood.setText("");
			mTextView.setText("");
        }else{
        	// Only datas[0] is read, so the server's order decides which record shows.
        	time = bean.results.datas[0].check_date;
    		mTextView.setText(time);
    		havepill = bean.results.datas[0].havepill;
    		condition = bean.results.datas[0].condition;
    		glucose = bean.results.datas[0].glucose;
    		// The double is shown as Java prints it; for example 5.6 shows "5.6" and 6 shows
    		// "6.0".
    		tv_showblood.setText(""+glucose);
    		// Anything other than "tnot", including null, highlights the taken option.
    		if("tnot".equals(havepill)){
    			weifu_btn.setTextColor(0xffffffff);
    			yifu_btn.setTextColor(0xff0000ff);
    			weifu_btn.setBackgroundResource(R.drawable.xiaobanyuan);
    			yifu_btn.setBackgroundDrawable(null);
    		}else{
    			yifu_btn.setTextColor(0xffffffff);
    			yifu_btn.setBackgroundResource(R.drawable.youbanyuan);
    			weifu_btn.setTextColor(0xff0000ff);
    			weifu_btn.setBackgroundDrawable(null);
    		}
    		// Likewise, any condition other than "tbeforemeals" highlights the after-meal option.
    		if(condition.equals("tbeforemeals")){
    			kongfu_btn.setTextColor(0xffffffff);
    			canhou_btn.setTextColor(0xff0000ff);
    			kongfu_btn.setBackgroundResource(R.drawable.xiaobanyuan);
    			canhou_btn.setBackgroundDrawable(null);
    		}else{
    			canhou_btn.setTextColor(0xffffffff);
    			kongfu_btn.setTextColor(0xff0000ff);
    			kongfu_btn.setBackgroundDrawable(null);
    			canhou_btn.setBackgroundResource(R.drawable.youbanyuan);
    		}
        }
	}

	@Override
	public void GetXueTangMsgFailed(String record) {
		// Only the dialog closes on failure; the labels keep whatever they showed before.
		dimissLoading();
	}

}

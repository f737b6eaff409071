/*
 * Shows one blood-pressure reading (systolic, diastolic, heart rate and time), labels it with one
 * of six pressure bands, and lets the user choose medication and condition options before saving
 * it. On each resume a back flag in shared preferences picks the source. At -1 the latest record
 * is fetched from the server for the user's own account, or for the person selected in MyApp's
 * relation list when the blood-pressure tag is 1. Any other value shows the reading held in
 * MyApp's value map. Save reads the shown text back and sends it through one of three uploaders,
 * chosen by the tag and the selected entry's relation uid. Each success callback parses a status
 * bean and opens the blood-pressure archive on a matching message.
 */
package com.lanrefen.healson.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanrefen.healson.XueYaJianCe1Activity;
import com.lanrefen.healson.app.MyApp;
import com.lanrefen.healson.archive.pressure.BloodPressureArchiveActivity;
import com.lanrefen.healson.bean.BeanHH;
import com.lanrefen.healson.bean.BeanPublicStatu;
import com.lanrefen.healson.db.DBServer;
import com.lanrefen.healson.neth.GetXueYarLoader;
import com.lanrefen.healson.neth.XueYaDetectionLoader;
import com.lanrefen.healson.neth.XueYaDetectionLoaderFid;
import com.lanrefen.healson.neth.XueYaDetectionLoaderFidRelationId;
import com.lanrefen.healson.util.JsonUtil;
import com.lanrefen.healson.util.SharedpreferenceUtil;
import com.lanrefen.healson.widget.CommonLoadDlg;
import com.lanrefen.health.healson.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as click handler for all option views and buttons, as the listener of the own-account
 * uploader, and as the listener of the latest-record loader.
 */
@SuppressLint("NewApi")
public class FragmentXueYaZiDongJianCe extends Fragment implements
		View.OnClickListener, XueYaDetectionLoader.SubmitCommentListener,GetXueYarLoader.GetXueYarListener {
	private Button mStartBt;
	private TextView mWeiFuYaoTv;
	private TextView mYiFuYaoTv;
	private TextView mQuietTv;
	private TextView mDrinkTv;
	private TextView mYunDongTv;
	private TextView mShouShuoYaTv;
	private TextView mShuZhangYaTv;
	private TextView mXinLvTv;
	/**
	 * Six band labels, one per branch of showDuihuidialog, from mXueYaNumTv6 for the lowest band
	 * up to mXueYaNumTv1 for the highest; at most one is left visible at a time.
	 */
	private TextView mXueYaNumTv1;
	private TextView mXueYaNumTv2;
	private TextView mXueYaNumTv3;
	private TextView mXueYaNumTv4;
	private TextView mXueYaNumTv5;
	private TextView mXueYaNumTv6;
	/**
	 * Holds the cancel and save buttons and is swapped with mStartBt: one is VISIBLE while the
	 * other is GONE.
	 */
	private LinearLayout mEndLl;
	private Button mCancleBt;
	private Button mSaveBt;
	/**
	 * Medication code, "yno" or "yyes", sent as the last argument of every upload.
	 */
	private String strYaoWuValue ="yno";
	/**
	 * Condition code, "yquiet", "ydrink" or "yafter", sent just before the medication code in
	 * every upload.
	 */
	private String strTextValue ="yquiet";
	/**
	 * Created once in onCreateView for own-account saves; the two loaders below are rebuilt on
	 * every save that uses them.
	 */
	private XueYaDetectionLoader xueyaLoader;
	private XueYaDetectionLoaderFid xueyaLoaderFid;
	private XueYaDetectionLoaderFidRelationId xueyaLoaderFidRelation;
	/**
	 * Cleared after each successful save.
	 */
	private Map<String, String> mXueYaMap = new HashMap<String, String>();
	/**
	 * Status of the most recent save response, written by all three success callbacks.
	 */
	BeanPublicStatu publicstatu;
	private DBServer dbServer;
	/**
	 * Read from the local database in initView and passed to the archive activity after a save.
	 */
	private int uid;
	/**
	 * Set in onResume to the selected related person's id; the save path reads its own local fid
	 * from the relation list instead.
	 */
	private String fid;
	/**
	 * Back flag read on each resume; -1 selects the server path.
	 */
	private int bigFlag ;
	/**
	 * Blood-pressure tag; 1 means a related person is selected, any other value means the user's
	 * own account. It is read again at save time.
	 */
	private int flag;
	private TextView mTimeTv; 
	
	/**
	 * Created lazily by showLoading and set back to null by dimissLoading, so each load after a
	 * dismiss builds a new dialog.
	 */
	private CommonLoadDlg mLoadDlg;

	// 通过血压的收缩压值、舒张压值对比，显示血压值类型
	private void showDuihuidialog(int mShuoShuYaVlue, int mShuZhangYaVlue) {
		// When the two readings fall in different bands, the higher band is shown, e.g. 125/75
		// gives 正常血压.
		if ((mShuoShuYaVlue < 120) && (mShuZhangYaVlue < 80)) {
			// Each band needs both values under its limits. For example, 135/70 fails the first
			// two bands because 135 is not under 130, and passes the third, which shows 正常偏高. Zero
			// or negative values land in this first band.
			mXueYaNumTv6.setText("理想血压");
			mXueYaNumTv6.setVisibility(View.VISIBLE);
			mXueYaNumTv5.setVisibility(View.INVISIBLE);
			mXueYaNumTv4.setVisibility(View.INVISIBLE);
			mXueYaNumTv3.setVisibility(View.INVISIBLE);
			mXueYaNumTv2.setVisibility(View.INVISIBLE);
			mXueYaNumTv1.setVisibility(View.INVISIBLE);
		} else if ((mShuoShuYaVlue < 130)
				&& (mShuZhangYaVlue < 85)) {
			mXueYaNumTv5.setText("正常血压");
			mXueYaNumTv5.setVisibility(View.VISIBLE);
			mXueYaNumTv6.setVisibility(View.INVISIBLE);
			mXueYaNumTv4.setVisibility(View.INVISIBLE);
			mXueYaNumTv3.setVisibility(View.INVISIBLE);
			mXueYaNumTv2.setVisibility(View.INVISIBLE);
			mXueYaNumTv1.setVisibility(View.INVISIBLE);
		} else if ((mShuoShuYaVlue < 140)
				&& (mShuZhangYaVlue < 90)) {
			mXueYaNumTv4.setText("正常偏高");
			mXueYaNumTv4.setVisibility(View.VISIBLE);
			mXueYaNumTv6.setVisibility(View.INVISIBLE);
			mXueYaNumTv5.setVisibility(View.INVISIBLE);
			mXueYaNumTv3.setVisibility(View.INVISIBLE);
			mXueYaNumTv2.setVisibility(View.INVISIBLE);
			mXueYaNumTv1.setVisibility(View.INVISIBLE);
		} else if ((mShuoShuYaVlue < 160)
				&& (mShuZhangYaVlue < 100)) {
			mXueYaNumTv3.setText("轻度高血压");
			mXueYaNumTv3.setVisibility(View.VISIBLE);
			mXueYaNumTv6.setVisibility(View.INVISIBLE);
			mXueYaNumTv5.setVisibility(View.INVISIBLE);
			mXueYaNumTv4.setVisibility(View.INVISIBLE);
			mXueYaNumTv2.setVisibility(View.INVISIBLE);
			mXueYaNumTv1.setVisibility(View.INVISIBLE);
		} else if ((mShuoShuYaVlue < 180)
				&& (mShuZhangYaVlue < 110)) {
			mXueYaNumTv2.setText("中度高血压");
			mXueYaNumTv2.setVisibility(View.VISIBLE);
			mXueYaNumTv6.setVisibility(View.INVISIBLE);
			mXueYaNumTv5.setVisibility(View.INVISIBLE);
			mXueYaNumTv3.setVisibility(View.INVISIBLE);
			mXueYaNumTv4.setVisibility(View.INVISIBLE);
			mXueYaNumTv1.setVisibility(View.INVISIBLE);
		} else if ((mShuoShuYaVlue > 179) || (mShuZhangYaVlue > 109)) {
			mXueYaNumTv1.setText("严重高血压");
			mXueYaNumTv1.setVisibility(View.VISIBLE);
			mXueYaNumTv6.setVisibility(View.INVISIBLE);
			mXueYaNumTv5.setVisibility(View.INVISIBLE);
			mXueYaNumTv3.setVisibility(View.INVISIBLE);
			mXueYaNumTv4.setVisibility(View.INVISIBLE);
			mXueYaNumTv2.setVisibility(View.INVISIBLE);
		} else {
			mXueYaNumTv1.setVisibility(View.INVISIBLE);
			mXueYaNumTv6.setVisibility(View.INVISIBLE);
			mXueYaNumTv5.setVisibility(View.INVISIBLE);
			mXueYaNumTv3.setVisibility(View.INVISIBLE);
			mXueYaNumTv4.setVisibility(View.INVISIBLE);
			mXueYaNumTv2.setVisibility(View.INVISIBLE);
			Toast.makeText(getActivity(), "测量的数据不在血压取值范围内，请重新正确测量", 200).show();
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Resetting the back flag here makes the first onResume after creation fetch from the
		// server.
		SharedpreferenceUtil.setBackFlag(getActivity(), -1);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		//标记为-1时从服务器加载血压数据，否则显示测量得到的数据
		bigFlag = SharedpreferenceUtil.getBackFlag(getActivity());
		Log.d("ddd", "bigFlag=="+bigFlag);
		if(bigFlag==-1){
			//血压设置标记，为0时候是自己页面，为1时候是下拉框里面点进来的人者病人页面
			final GetXueYarLoader loader = new GetXueYarLoader(getActivity(),this);
			flag = SharedpreferenceUtil.getXueYaTag(getActivity());
			if(flag==1){
				List<Map<String, String>> mlist = MyApp.getmRelationList();
				// The related person's record is requested only when the relation list has an
				// entry with an id at MyApp's current position. Otherwise only a toast appears and
				// no loading dialog opens.
				if(mlist!=null && mlist.get(MyApp.getPosition())!=null
						&& mlist.get(MyApp.getPosition()).get("id")!=null){
					fid = mlist.get(MyApp.getPosition()).get("id");
					loader.loadGetXueTangMsg2ByAsync(fid);
					// The dialog is opened after the async request starts; either callback
					// dismisses it.
					showLoading();
					Log.d("xxx", "birenzhezoule");
				}else{
					Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();
				}
			}else{
				loader.loadGetXueYarByAsync();
				showLoading();
				Log.d("xxx", "bbbbbzijizhezoule");
			}
		}else{
			Log.d("xxx", "bbbbbzhezhixingle");
			// testSYS and testDIA must hold integer text, because both are parsed with
			// Integer.valueOf before the band is chosen.
			mXueYaMap = MyApp.getmXueYaValueMap();
			if(mXueYaMap.get("testSYS")!=null){
				mShouShuoYaTv.setText(mXueYaMap.get("testSYS"));
				mShuZhangYaTv.setText(mXueYaMap.get("testDIA"));
				mXinLvTv.setText(mXueYaMap.get("testPulse"));
				// The date and time are joined by two spaces; save later trims only the outer
				// whitespace of this text.
				mTimeTv.setText(mXueYaMap.get("testDate")+"  "+mXueYaMap.get("testTime"));
				showDuihuidialog(Integer.valueOf(mXueYaMap.get("testSYS")), Integer.valueOf(mXueYaMap.get("testDIA")));
				// A shown reading replaces the start button with the cancel/save layout.
				mStartBt.setVisibility(View.GONE);
				mEndLl.setVisibility(View.VISIBLE);
			}else{
				// Without a stored systolic value, the views fall back to "00" placeholders and
				// the start button.
				mShouShuoYaTv.setText("00");
				mShuZhangYaTv.setText("00");
				mXinLvTv.setText("00");
				mTimeTv.setText("");
				mXueYaNumTv1.setVisibility(View.INVISIBLE);
				mXueYaNumTv6.setVisibility(View.INVISIBLE);
				mXueYaNumTv5.setVisibility(View.INVISIBLE);
				mXueYaNumTv3.setVisibility(View.INVISIBLE);
				mXueYaNumTv4.setVisibility(View.INVISIBLE);
				mXueYaNumTv2.setVisibility(View.INVISIBLE);
				mStartBt.setVisibility(View.VISIBLE);
				mEndLl.setVisibility(View.GONE);
			}
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout's root layout parameters are not applied from
		// the container.
		View view = inflater.inflate(R.layout.fragment_xueya_zidongjiance, null);
		// The views are bound here, which comes before onResume in the fragment lifecycle, so
		// onResume can fill them.
		initView(view);
		xueyaLoader = new XueYaDetectionLoader(getActivity(), this);
		return view;
	}

	//初始化控件
	private void initView(View view) {

		dbServer = new DBServer(getActivity());
		
		// uid comes from the user record in the local database and is fixed for the fragment's
		// lifetime.
		uid = dbServer.getUserUid().getId();
		
		mTimeTv = (TextView) view.findViewById(R.id.textview_time);//显示测量血压的时间
		
		mWeiFuYaoTv = (TextView) view.findViewById(R.id.rb_weifu);// 有无服药换算成有无服药值

		mYiFuYaoTv = (TextView) view.findViewById(R.id.rb_yifu);

		mQuietTv = (TextView) view.findViewById(R.id.rb_anjing);// 测量时用户状态下

		mDrinkTv = (TextView) view.findViewById(R.id.rb_jiuhou);

		mYunDongTv = (TextView) view.findViewById(R.id.rb_yundonghou);

		mStartBt = (Button) view.findViewById(R.id.start_bt);// 开始按钮

		mXueYaNumTv1 = (TextView) view.findViewById(R.id.tv_xueyanum1);// 血压类型

		mXueYaNumTv2 = (TextView) view.findViewById(R.id.tv_xueyanum2);

		mXueYaNumTv3 = (TextView) view.findViewById(R.id.tv_xueyanum3);

		mXueYaNumTv4 = (TextView) view.findViewById(R.id.tv_xueyanum4);

		mXueYaNumTv5 = (TextView) view.findViewById(R.id.tv_xueyanum5);

		mXueYaNumTv6 = (TextView) view.findViewById(R.id.tv_xueyanum6);

		mShouShuoYaTv = (TextView) view.findViewById(R.id.tv_shousuoya);// 收缩压

		mShuZhangYaTv = (TextView) view.findViewById(R.id.tv_shuzhangya);// 舒张压

		mXinLvTv = (TextView) view.findViewById(R.id.tv_xinlv);// 心率值

		mEndLl = (LinearLayout) view.findViewById(R.id.end_bt_ll);// 结束按钮布局

		mCancleBt = (Button) view.findViewById(R.id.cancle_bt);// 取消按钮

		mSaveBt = (Button) view.findViewById(R.id.save_bt);// 保存按钮

		// All eight clickable views route to onClick, which switches on the view id.
		mWeiFuYaoTv.setOnClickListener(this);
		mYiFuYaoTv.setOnClickListener(this);
		mQuietTv.setOnClickListener(this);
		mDrinkTv.setOnClickListener(this);
		mYunDongTv.setOnClickListener(this);

		mStartBt.setOnClickListener(this);

		mCancleBt.setOnClickListener(this);

		mSaveBt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rb_weifu:
			// Each option group works like radio buttons. The chosen view gets white text and a
			// highlight drawable, the others get blue text and no background, and only the stored
			// code affects the upload.
			strYaoWuValue ="yno";
			mWeiFuYaoTv.setTextColor(Color.rgb(255, 255, 255));
			mYiFuYaoTv.setTextColor(Color.rgb(48, 121, 178));
			mWeiFuYaoTv.setBackgroundResource(R.drawable.xiaobanyuan);
			mYiFuYaoTv.setBackgroundResource(0);
			break;

		case R.id.rb_yifu:
			strYaoWuValue ="yyes";
			mYiFuYaoTv.setTextColor(Color.rgb(255, 255, 255));
			mWeiFuYaoTv.setTextColor(Color.rgb(48, 121, 178));
			mYiFuYaoTv.setBackgroundResource(R.drawable.youbanyuan);
			mWeiFuYaoTv.setBackgroundResource(0);
			break;

		case R.id.rb_anjing:
			strTextValue ="yquiet";
			mQuietTv.setTextColor(Color.rgb(255, 255, 255));
			mDrinkTv.setTextColor(Color.rgb(48, 121, 178));
			mYunDongTv.setTextColor(Color.rgb(48, 121, 178));
			mQuietTv.setBackgroundResource(R.drawable.xiaobanyuan);
			mDrinkTv.setBackgroundResource(0);
			mYunDongTv.setBackgroundResource(0);
			break;

		case R.id.rb_jiuhou:
			strTextValue ="ydrink";
			mDrinkTv.setTextColor(Color.rgb(255, 255, 255));
			mQuietTv.setTextColor(Color.rgb(48, 121, 178));
			mYunDongTv.setTextColor(Color.rgb(48, 121, 178));
			mDrinkTv.setBackgroundResource(R.drawable.nankuang);
			mQuietTv.setBackgroundResource(0);
			mYunDongTv.setBackgroundResource(0);
			break;

		case R.id.rb_yundonghou:
			strTextValue ="yafter";
			mYunDongTv.setTextColor(Color.rgb(255, 255, 255));
			mQuietTv.setTextColor(Color.rgb(48, 121, 178));
			mDrinkTv.setTextColor(Color.rgb(48, 121, 178));
			mYunDongTv.setBackgroundResource(R.drawable.youbanyuan);
			mQuietTv.setBackgroundResource(0);
			mDrinkTv.setBackgroundResource(0);
			break;
		// Opens the measuring screen; the next onResume shows either the server record or MyApp's
		// stored reading, depending on the back flag.
		case R.id.start_bt:
			Intent intent = new Intent(getActivity(),XueYaJianCe1Activity.class);
		
			startActivity(intent);
			break;

		// Cancel resets the numbers to "00" and hides the band labels with GONE; mTimeTv is left
		// as it was.
		case R.id.cancle_bt:
			mEndLl.setVisibility(View.GONE);
			mShouShuoYaTv.setText("00");
			mShuZhangYaTv.setText("00");
			mXinLvTv.setText("00");
			mStartBt.setVisibility(View.VISIBLE);
			mXueYaNumTv1.setVisibility(View.GONE);
			mXueYaNumTv2.setVisibility(View.GONE);
			mXueYaNumTv3.setVisibility(View.GONE);
			mXueYaNumTv4.setVisibility(View.GONE);
			mXueYaNumTv5.setVisibility(View.GONE);
			mXueYaNumTv6.setVisibility(View.GONE);
			break;

		case R.id.save_bt:
			// Values are read back from the text views, so a save sends whatever is displayed,
			// including "00" placeholders.
			String shousuya = mShouShuoYaTv.getText().toString();
			String shuzhangya = mShuZhangYaTv.getText().toString();
			String xinlv = mXinLvTv.getText().toString();
			String time = mTimeTv.getText().toString().trim();
			// Only emptiness is checked; non-numeric text makes the later Integer.parseInt calls
			// throw NumberFormatException.
			boolean b1 = shousuya.length()>0;
			boolean b2 = shuzhangya.length()>0;
			boolean b3 = xinlv.length()>0;
			if(b1&b2&b3){
				// The time is parsed and re-formatted with the same pattern; on ParseException the
				// trimmed text is sent unchanged.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				java.util.Date data;
				try {
					data = sdf.parse(time);
					time = sdf2.format(data);
				} catch (ParseException e) {
					e.printStackTrace();
				}

				// The tag is read again here so the uploader matches the current selection rather
				// than the one seen at resume.
				flag = SharedpreferenceUtil.getXueYaTag(getActivity());
				if(strYaoWuValue!=null&&strTextValue!=null){
					Log.d("ddd", "flag==="+flag);
					if(flag==1){
						List<Map<String, String>> mlist = MyApp.getmRelationList();
						// Nothing is sent when the selected entry has no id.
						if(mlist.get(MyApp.getPosition()).get("id")!=null){
							
							String relationuid = mlist.get(MyApp.getPosition()).get("frelationuid");
							String fid = mlist.get(MyApp.getPosition()).get("id");
							Log.d("xxx", "relationuid=="+relationuid);
							Log.d("xxx", "fid=="+fid);
							// A relation uid of "0" uses the fid-only uploader; any other value
							// also sends the relation uid, parsed as an integer.
							if(relationuid.equals("0")){
								getDataFid(Integer.valueOf(fid),Integer.parseInt(shousuya), Integer.parseInt(shuzhangya),Integer.parseInt(xinlv),time,strTextValue,strYaoWuValue);
							}else{
								getDatFidRelationId(Integer.valueOf(fid),Integer.valueOf(relationuid),Integer.parseInt(shousuya), Integer.parseInt(shuzhangya),Integer.parseInt(xinlv),time,strTextValue,strYaoWuValue);
							}
						}
					}else{
						// Own-account save; the response returns to this fragment's
						// SubmitCommentSuccess.
						xueyaLoader.loadSubmitCommentByAsync(Integer.parseInt(shousuya), Integer.parseInt(shuzhangya),Integer.parseInt(xinlv),time,strTextValue,strYaoWuValue);
					}
				}
				
			}
			
			break;
		default:
			break;
		}
	}
	//带关联用户的血压测量结果上传
	private void getDatFidRelationId(Integer fid,Integer frelationUid, int shousuya,
			int shuzhangya, int xinlv, String time, String textValue, String yaoWuValue) {
		// A new loader with its own anonymous listener is built for each save.
		xueyaLoaderFidRelation = new XueYaDetectionLoaderFidRelationId(getActivity(),new XueYaDetectionLoaderFidRelationId.SubmitCommentListener() {
			
			@Override
			public void SubmitCommentSuccess(String record) {
				Log.d("zzz", "血压检测 FidRelationId::"+record);
				Gson gson = new Gson();
				publicstatu = gson.fromJson(record, BeanPublicStatu.class);
				if (publicstatu != null) {
					// Success requires errMsg to equal "添加成功" exactly. Any other message shows the
					// failure toast, and a null bean shows nothing.
					if (publicstatu.errMsg.equals("添加成功")) {
						Toast.makeText(getActivity(), "保存成功！", 100).show();
						mXueYaMap.clear();
						Intent intent = new Intent(getActivity(), BloodPressureArchiveActivity.class);
						List<Map<String, String>> mlist = MyApp.getmRelationList();
						// The id is read again at callback time, using MyApp's position as it is
						// when the response arrives.
						int fid = Integer.parseInt(mlist.get(MyApp.getPosition()).get("id"));
						intent.putExtra("uid", uid);
						intent.putExtra("fid", fid);
						startActivity(intent);
					} else {
						Toast.makeText(getActivity(), "保存失败！", 100).show();
					}
				}
			}
			
			// A failed request shows no message and leaves the views unchanged.
			@Override
			public void SubmitCommentFailed(String record) {
				
			}
		});
		xueyaLoaderFidRelation.loadSubmitCommentByAsync(fid,frelationUid, shousuya,shuzhangya,xinlv,time,textValue,yaoWuValue);
		
	}
	//病人测量结果上传
	private void getDataFid(Integer fid, int shousuya,
			int shuzhangya, int xinlv, String time, String textValue, String yaoWuValue) {
		// Same flow as the relation-id upload, without the relation uid; the archive activity
		// receives the same uid and fid extras.
		xueyaLoaderFid = new XueYaDetectionLoaderFid(getActivity(), new XueYaDetectionLoaderFid.SubmitCommentListener() {
			
			@Override
			public void SubmitCommentSuccess(String record) {
				Log.i("tag", "血压检测 Fid::"+record);
				Gson gson = new Gson();
				publicstatu = gson.fromJson(record, BeanPublicStatu.class);
				if (publicstatu != null) {
					if (publicstatu.errMsg.equals("添加成功")) {
						Toast.makeText(getActivity(), "保存成功！", 100).show();
						mXueYaMap.clear();
						Intent intent = new Intent(getActivity(),BloodPressureArchiveActivity.class);
						List<Map<String, String>> mlist = MyApp.getmRelationList();
						// The id is read again from MyApp's relation list and position when the
						// response arrives.
						int fid = Integer.parseInt(mlist.get(MyApp.getPosition()).get("id"));
						intent.putExtra("uid", uid);
						intent.putExtra("fid", fid);
						Log.d("zzz", "uid=="+uid);
						Log.d("zzz", "fid=="+fid);
						startActivity(intent);
					} else {
						Toast.makeText(getActivity(), "保存失败！", Toast.LENGTH_LONG).show();
						Log.d("ddd", "record=="+record);
					}
				}
			}
			
			// A failed request shows no message and leaves the views unchanged.
			@Override
			public void SubmitCommentFailed(String record) {
				
			}
		} );
		xueyaLoaderFid.loadSubmitCommentByAsync(fid,shousuya,shuzhangya,xinlv,time,textValue, yaoWuValue);
	}

	private String getCurrentDateYMDHMS() {
		// Minute precision; seconds are not included in the result.
		SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date curDate = new Date(System.currentTimeMillis());
		return formater.format(curDate);
	}
// 进度条提示
		private void showLoading() {		
			// The dialog is reused while it is not null; a dismissed dialog has already been
			// nulled, so a new one is built.
			if(mLoadDlg==null){
				mLoadDlg = new CommonLoadDlg(getActivity());
				mLoadDlg.setTitle("正在加载...");
			}	
			mLoadDlg.show();
		}
		private void dimissLoading() {
			// Does nothing when no dialog exists or it is already hidden.
			if(mLoadDlg!=null&&mLoadDlg.isShowing()){
				mLoadDlg.dismiss();
				mLoadDlg = null;
			}
		}	

	@Override
	public void SubmitCommentSuccess(String record) {
		Log.i("tag", "血压检测::"+record);
		Gson gson = new Gson();
		publicstatu = gson.fromJson(record, BeanPublicStatu.class);
		if (publicstatu != null) {
			// Same success test as the related-person callbacks: errMsg must equal "添加成功" exactly.
			if (publicstatu.errMsg.equals("添加成功")) {
				Toast.makeText(getActivity(), "保存成功！", 100).show();
				mXueYaMap.clear();
				Intent intent = new Intent(getActivity(),BloodPressureArchiveActivity.class);
				DBServer db = new DBServer(getActivity());
				db.getUserUid();
				MyApp.getmRelationList();
				
				intent.putExtra("uid", uid);
				// Own-account records are opened in the archive with fid 0 rather than a relation
				// id.
				intent.putExtra("fid", 0);
				Log.d("zzz", "uid=="+uid);
				Log.d("zzz", "fid=="+fid);
				startActivity(intent);
			} else {
				Toast.makeText(getActivity(), "保存失败！", 100).show();
			}
		}

	}

	@Override
	public void SubmitCommentFailed(String record) {
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}

	@Override
	public void GetXueYarSuccess(String result) {
		Log.d("xxx", "LAOZIYOUSHUJU======"+result);
		// The dialog is dismissed before parsing, so it closes even when the result cannot be
		// parsed.
		dimissLoading();
		// A null bean leads to the reset branch below.
		BeanHH bean = JsonUtil.parseHH(getActivity(), result);
		// The option buttons, strYaoWuValue and strTextValue follow the record here. The category
		// labels and start/end buttons are not touched.
		if(bean!=null){
			Log.d("xxx", "bean===="+bean.toString());
			mTimeTv.setText(bean.getOperate_date());
			mShouShuoYaTv .setText(bean.getSbp()+"");
			mShuZhangYaTv.setText(bean.getDbp()+"");
			mXinLvTv.setText(bean.getHeart_rate()+"");
			// The medication code defaults to "yno" and changes only when havepill equals "yyes"
			// exactly.
			strYaoWuValue ="yno";
			if(bean.getHavepill().equals("yyes")){
				strYaoWuValue ="yyes";
				mYiFuYaoTv.setTextColor(Color.rgb(255, 255, 255));
				mWeiFuYaoTv.setTextColor(Color.rgb(48, 121, 178));
				mYiFuYaoTv.setBackgroundResource(R.drawable.youbanyuan);
				mWeiFuYaoTv.setBackgroundResource(0);
			}else{
				mWeiFuYaoTv.setTextColor(Color.rgb(255, 255, 255));
				mYiFuYaoTv.setTextColor(Color.rgb(48, 121, 178));
				mWeiFuYaoTv.setBackgroundResource(R.drawable.xiaobanyuan);
				mYiFuYaoTv.setBackgroundResource(0);
			}
			// A condition matching none of the three codes leaves strTextValue and the condition
			// buttons as they were.
			if(bean.getCondition().equals("yquiet")){
				strTextValue ="yquiet";
				mQuietTv.setTextColor(Color.rgb(255, 255, 255));
				mDrinkTv.setTextColor(Color.rgb(48, 121, 178));
				mYunDongTv.setTextColor(Color.rgb(48, 121, 178));
				mQuietTv.setBackgroundResource(R.drawable.xiaobanyuan);
				mDrinkTv.setBackgroundResource(0);
				mYunDongTv.setBackgroundResource(0);
			}else if(bean.getCondition().equals("ydrink")){
				strTextValue ="ydrink";
				mDrinkTv.setTextColor(Color.rgb(255, 255, 255));
				mQuietTv.setTextColor(Color.rgb(48, 121, 178));
				mYunDongTv.setTextColor(Color.rgb(48, 121, 178));
				mDrinkTv.setBackgroundResource(R.drawable.nankuang);
				mQuietTv.setBackgroundResource(0);
				mYunDongTv.setBackgroundResource(0);
			}else if(bean.getCondition().equals("yafter")){
				strTextValue ="yafter";
				mYunDongTv.setTextColor(Color.rgb(255, 255, 255));
				mQuietTv.setTextColor(Color.rgb(48, 121, 178));
				mDrinkTv.setTextColor(Color.rgb(48, 121, 178));
				mYunDongTv.setBackgroundResource(R.drawable.youbanyuan);
				mQuietTv.setBackgroundResource(0);
				mDrinkTv.setBackgroundResource(0);
			}
		}else{
			// Only the buttons and numbers are reset here; strYaoWuValue and strTextValue keep
			// whatever they held.
			mWeiFuYaoTv.setTextColor(Color.rgb(255, 255, 255));
			mYiFuYaoTv.setTextColor(Color.rgb(48, 121, 178));
			mWeiFuYaoTv.setBackgroundResource(R.drawable.xiaobanyuan);
			mYiFuYaoTv.setBackgroundResource(0);
			mQuietTv.setTextColor(Color.rgb(255, 255, 255));
			mDrinkTv.setTextColor(Color.rgb(48, 121, 178));
			mYunDongTv.setTextColor(Color.rgb(48, 121, 178));
			mQuietTv.setBackgroundResource(R.drawable.xiaobanyuan);
			mDrinkTv.setBackgroundResource(0);
			mYunDongTv.setBackgroundResource(0);
			mShouShuoYaTv.setText("00");
			mShuZhangYaTv.setText("00");
			mXinLvTv.setText("00");
		}
	}
	@Override
	public void GetXueYarFailed(String result) {
		Log.d("xxx", "record======="+result);
		// On failure the dialog is closed and the views keep their previous content.
		dimissLoading();
	}
}

/*
 * Builds a health-records screen with three lists: the signed-in user, users whose shared data
 * appears here, and family members. Each row opens QinQingjianceActivity with a "tag" extra
 * telling which list it came from. onResume resets the lists, starts the family-relation and
 * share-user loaders with the local user id, and builds the self row from local data. The family
 * callbacks post a message to mHandler, which rebuilds the family list and binds adapters for all
 * three lists. The share callback appends to the share list and refreshes lv1 only if it is
 * already bound.
 */
package com.lanrefen.healson.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lanrefen.healson.AddFamilyUserActivity;
import com.lanrefen.healson.HealsonApplication;
import com.lanrefen.healson.JianTangjianceActivity;
import com.lanrefen.healson.QinQingjianceActivity;
import com.lanrefen.healson.bean.BeanAddRelationList;
import com.lanrefen.healson.bean.ShareListBean;
import com.lanrefen.healson.bean.UserBean;
import com.lanrefen.healson.db.DBServer;
import com.lanrefen.healson.neth.GetShareUserLoader;
import com.lanrefen.healson.neth.KinShipLoder;
import com.lanrefen.healson.neth.ShareDataCommentLoader;
import com.lanrefen.healson.util.Tools;
import com.lanrefen.healson.widget.CommonLoadDlg;
import com.lanrefen.health.healson.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 
 * 
 * 亲情档案记录
 */
@SuppressLint("NewApi") public class FragmentQinQingRecord extends Fragment implements
		KinShipLoder.SubmitCommentListener,GetShareUserLoader.getShareUserListener {
	/**
	 * Set to the host activity in onCreateView; the click listeners and the share callback's
	 * DBServer use it.
	 */
	private Context mContent;
	/**
	 * Assigned by analysisData from the family response, then read by mHandler to rebuild
	 * mlistfamily.
	 */
	private BeanAddRelationList beanrelationclazz;// 家庭成员数据
	private GetShareUserLoader shareuserloader;// 获取被分享人的信息 
	private ShareDataCommentLoader shareallData;
	/**
	 * Parsed share response; a null record leaves the value from the previous call in place.
	 */
	private ShareListBean sharealluser;  
	private ListView lv_showmyself, lv_showalluser,lv1,lv2;//我自己、别人分享我的健康数据、拥有我的健康数据人的列表
	private TextView titleCenter, titleRight,tv_showmyselfname,mMyInfoDataTv;
	private LinearLayout ll_title_lr1;
	private ImageView title_right_img;
	private CommonLoadDlg mLoadDlg;
	/**
	 * Every row from the three sources; its size decides whether the sections are shown and bound,
	 * and MySelftAdapter takes row names from it by position.
	 */
	private List<Map<String,String>>mAllList=new ArrayList<Map<String, String>>();
	private ImageView jkdan_imageview1,jkdan_imageview2;
	private LinearLayout ll_show_ll_1,ll_show_ll_2,ll_show_ll_3,ll_show_ll_4;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Clearing here stops repeated resumes from piling up duplicate rows. mlistself is cleared
		// in getShareSelfData, and mlistfamily only when a family response with a send array
		// arrives.
		if(mAllList.size()>0){
			mAllList.clear();
		}
		if(mlistshare.size()>0){
			mlistshare.clear();
		}
		// Both loaders get this fragment as their listener, and both are keyed by the id stored
		// through DBServer.getUserUid.
		shareuserloader=new GetShareUserLoader(getActivity(), this);
		final KinShipLoder loder = new KinShipLoder(getActivity(), this);// 家庭成员
		DBServer db = new DBServer(getActivity());
		UserBean bean = db.getUserUid();
		loder.loadSubmitCommentByAsync(bean.getId());//获取家庭成员数据
		shareuserloader.loadSubmitCommentByAsync(bean.getId());//我分享给别人的数据
		// Shows the loading dialog, which only the two family callbacks dismiss.
		getShareSelfData();//我自己的数据
	}
	//制造“我”自己的数据
	private void getShareSelfData() {
		showLoading();
		try {
			DBServer db = new DBServer(getActivity());
			UserBean bean = db.getUserUid();
			Log.i("wxf", "name::::::" + bean.getName());
			Log.i("wxf", "uid::::::" + bean.getId());
			Log.i("wxf", "nickname::::::" + bean.getNickname());
			// Name rule: the nickname is used unless it is null, empty or the literal text "null".
			// For example, nickname "null" and name "Li" give "Li".
			String nickname=bean.getNickname();
			String name=bean.getName();
			if(mlistself.size()>0){
				mlistself.clear();
			}
			if (bean != null) {
				Map<String, String>map=new HashMap<String, String>();
				if(nickname!=null&&!nickname.isEmpty()){
					if(nickname.equals("null")){
						map.put("name",name);
					}else{
						map.put("name",nickname);
					}
				}else{
					map.put("name",name); 
				}
				map.put("uid",""+bean.getId());
				// fid "0" marks the self row. Height and birthday come from the application's
				// getUser_2, not from the DB bean.
				map.put("fid", "0");
				HealsonApplication application=(HealsonApplication) getActivity().getApplication();
				UserBean userBean=application.getUser_2();
				map.put("hight", userBean.getHeight());
				map.put("birthday",userBean.getBirthday());
				// The same map object goes into both mAllList and mlistself.
				mAllList.add(map);
				mlistself.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i("wxf","数组长度：："+mAllList.size());
	}
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_qinqingrecord, null);
		mContent = getActivity();
		initview(view);
		initadapter();
		return view;
	}

	/**
	 * The dialog is created lazily; dimissLoading nulls it, so the next call builds a fresh one.
	 */
	private void showLoading() {
		if (null == mLoadDlg) {
			mLoadDlg = new CommonLoadDlg(getActivity());
			mLoadDlg.setTitle("正在加载...");
		}
		mLoadDlg.show();
	}

	/**
	 * Does nothing unless a dialog exists and is showing.
	 */
	private void dimissLoading() {
		if (mLoadDlg != null && mLoadDlg.isShowing()) {
			mLoadDlg.dismiss();
			mLoadDlg = null;
		}
	}

	//初始化控件
	private void initview(View v) {
		lv_showmyself = (ListView) v.findViewById(R.id.lv_showmyself);
		titleCenter = (TextView) v.findViewById(R.id.text_title);
		titleRight = (TextView) v.findViewById(R.id.right_button);
		titleRight.setVisibility(View.GONE);
		titleCenter.setVisibility(View.VISIBLE);
		titleCenter.setText("健康档案");
		ll_title_lr1 = (LinearLayout) v.findViewById(R.id.ll_title_lr1);
		ll_title_lr1.setVisibility(View.VISIBLE);
		lv_showalluser = (ListView) v.findViewById(R.id.lv_showalluser);
		title_right_img = (ImageView) v.findViewById(R.id.title_right_img);
		mMyInfoDataTv = (TextView) v.findViewById(R.id.personal_body_data_tv);
		lv1=(ListView)v.findViewById(R.id.lv1);
		lv2=(ListView)v.findViewById(R.id.lv2);
		// The four sections are made visible in mHandler, once mAllList has at least one row.
		ll_show_ll_1=(LinearLayout) v.findViewById(R.id.ll_show_ll_1);
		ll_show_ll_2=(LinearLayout) v.findViewById(R.id.ll_show_ll_2);
		ll_show_ll_3=(LinearLayout) v.findViewById(R.id.ll_show_ll_3);
		ll_show_ll_4=(LinearLayout) v.findViewById(R.id.ll_show_ll_4);
		jkdan_imageview1=(ImageView) v.findViewById(R.id.jkdan_imageview1);
		jkdan_imageview2=(ImageView) v.findViewById(R.id.jkdan_imageview2);
	}

	private void initadapter() {
		lv_showmyself.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Always opens the first self row, whatever position was tapped.
				if(mlistself.size()>0){
					Intent intent = new Intent(mContent, QinQingjianceActivity.class);
					String name =mlistself.get(0).get("name");
					// The uid string came from bean.getId, so it parses as an int.
					int uid = Integer.parseInt(mlistself.get(0).get("uid"));
					intent.putExtra("name", name);
					intent.putExtra("tag", 1);//表示自己
					intent.putExtra("uid", uid);//自己的uid
					intent.putExtra("fid", 0);
					intent.putExtra("birthday", mlistself.get(0).get("birthday"));
					intent.putExtra("hight", mlistself.get(0).get("hight"));
					// The self map stores no "sex" key, so this extra is null.
					intent.putExtra("sex", mlistself.get(0).get("sex"));
					startActivity(intent);
				}
			}
		});
		//分享给所有人的数据
		lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				 Intent intent = new Intent(mContent,QinQingjianceActivity.class);
				 // Tag 2 and the share row's user id; the row order matches the order of the share
				 // response.
				 String name = mlistshare.get(position).get("name");
				 int uid = Integer.parseInt(mlistshare.get(position).get("uid"));
				 int fid = Integer.parseInt(mlistshare.get(position).get("fid"));
				 intent.putExtra("name", name);
				 intent.putExtra("tag", 2);//大于1，代表分享给我的人
				 intent.putExtra("uid", uid);//分享给不同人列表
				 intent.putExtra("fid", 0);//分享给不同人列表
				 startActivity(intent);
			}
		});
		lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mContent,QinQingjianceActivity.class);
				// In a family row, "uid" holds the linked user's id and "fid" holds the relation
				// record's id; both were set in mHandler.
				String name = mlistfamily.get(position).get("name");
				int uid = Integer.parseInt(mlistfamily.get(position).get("uid"));
				int fid = Integer.parseInt(mlistfamily.get(position).get("fid"));
				String result=mlistfamily.get(position).get("");
				intent.putExtra("name", name);
				Log.d("ddd","name=="+name);
				intent.putExtra("tag", 3);//家庭成员
				intent.putExtra("uid", uid);
				intent.putExtra("frelationuid", mlistfamily.get(position).get("frelationuid"));
				intent.putExtra("fid", fid);
				intent.putExtra("sex", mlistfamily.get(position).get("sex"));
				intent.putExtra("birthday", mlistfamily.get(position).get("birthday"));
				intent.putExtra("fuserlevel", mlistfamily.get(position).get("fuserlevel"));
				Log.d("ddd","level=="+mlistfamily.get(position).get("level"));
				intent.putExtra("relationtype", mlistfamily.get(position).get("relationtype"));
				intent.putExtra("hight", mlistfamily.get(position).get("hight"));
				startActivity(intent);
			}
		});
		jkdan_imageview1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContent,JianTangjianceActivity.class);
				startActivity(intent); 
			}
		});
		jkdan_imageview2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		/**
		 * 添加家庭成员
		 */
		ll_title_lr1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// After this activity returns, onResume runs again and reloads every list.
				Intent intent=new Intent(getActivity(),AddFamilyUserActivity.class);
				startActivity(intent);
			}
		});
	} 
	/**
	 * The self list holds at most one row, because getShareSelfData clears it before each add.
	 */
	private List<Map<String,String>>mlistself=new ArrayList<Map<String,String>>();
	private List<Map<String,String>>mlistshare=new ArrayList<Map<String,String>>();
	private List<Map<String,String>>mlistfamily=new ArrayList<Map<String,String>>();
	/**
	 * A Handler built without a Looper argument uses the Looper of the thread that constructs the
	 * fragment, so the list binding in handleMessage runs on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// A parse or request failure sends 2: the family list is then left as it was, and the
			// self and share lists are still bound.
			case 2:
			case 1:// 拉取数据成功
				try {
				// The family rows are rebuilt only when the response has a send array; otherwise
				// the previous family rows stay as they were.
				if(beanrelationclazz!=null&& beanrelationclazz.results!=null&& beanrelationclazz.results.send!=null){
					if(mlistfamily.size()>0){
						mlistfamily.clear();
					}
					for(int i=0;i<beanrelationclazz.results.send.length;i++){
						// "name" and "uid" are each put twice. The second "uid" put overwrites the
						// first with user.id. For an entry with id 7 and user.id 42, this gives
						// uid "42" and fid "7".
						Map<String, String>map=new HashMap<String, String>();
						map.put("name", beanrelationclazz.results.send[i].fusername);
						map.put("uid", ""+beanrelationclazz.results.send[i].id);
						map.put("frelationuid", ""+beanrelationclazz.results.send[i].frelationuid);
						map.put("name", beanrelationclazz.results.send[i].fusername);
						map.put("fid", ""+beanrelationclazz.results.send[i].id);
						map.put("uid",""+beanrelationclazz.results.send[i].user.id);
						map.put("sex",""+beanrelationclazz.results.send[i].fusersex);
						// Concatenating with "" turns a null field into the text "null".
						map.put("birthday",""+beanrelationclazz.results.send[i].fuserbrithday);
						map.put("fuserlevel", ""+beanrelationclazz.results.send[i].fuserlevel);
						if(i==0){
							Log.d("ddd","fuserlevel=="+beanrelationclazz.results.send[i].fuserlevel);
						}
						map.put("hight", ""+beanrelationclazz.results.send[i].fuserheight);
						map.put("relationtype", ""+beanrelationclazz.results.send[i].relationtype);
						mlistfamily.add(map);
						// Family rows are appended to mAllList, which is cleared only in onResume.
						mAllList.add(map);
					}
				}
				Log.i("wxf", "数组长度哈啊哈啊：："+mAllList.size());
				// All three lists, including the self and share lists, are bound only here, once the
				// family request has ended, whether or not it gave a send array.
				if (mAllList.size()>0) {
					ll_show_ll_1.setVisibility(View.VISIBLE);
					ll_show_ll_2.setVisibility(View.VISIBLE);
					ll_show_ll_3.setVisibility(View.VISIBLE);
					ll_show_ll_4.setVisibility(View.VISIBLE);
					// Each pass makes new adapters over the live lists. The height helper is
					// called after every setAdapter so it sees the new rows.
					lv_showmyself.setAdapter(new MySelftAdapter(mlistself));
					Tools.setListViewHeightBasedOnChildren(lv_showmyself);
					lv1.setAdapter(new MyAdapter1(mlistshare));
					Tools.setListViewHeightBasedOnChildren(lv1);
					lv2.setAdapter(new MyAdapter2(mlistfamily));
					Tools.setListViewHeightBasedOnChildren(lv2);
					Log.i("wxf", "mlistfamily   length：："+mlistfamily.size());
					Log.i("wxf", "mlistself   length：："+mlistself.size());
					Log.i("wxf", "mlistshare   length：："+mlistshare.size());
				}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	// 家庭成员成功
	@Override
	public void SubmitCommentSuccess(String record) {
		Log.i("tag", "请求所有用户:: ok：：" + record);
		// Only an outcome code travels in the message; the parsed data is handed over through
		// beanrelationclazz.
		Message msg = Message.obtain();
		dimissLoading();
		// The dialog is dismissed before parsing, so it closes on both outcomes.
		if (analysisData(record)) {
			msg.what = 1;
		} else {
			msg.what = 2;
		}
		mHandler.sendMessage(msg);
	}

	// 家庭成员失败
	@Override
	public void SubmitCommentFailed(String record) {

		Log.i("tag", "请求所有用户:: no：：" + record);
		dimissLoading();
		// Code 2 falls through to the binding branch, so the self and share rows still appear.
		mHandler.sendEmptyMessage(2);
	}
	//解析成员列表
	private boolean analysisData(String record) {
		Log.i("wxf", "家庭成员数据：：" + record);
		// Returns true only when Gson produced a non-null object. Gson gives null for a null or
		// empty record, and the result is then false.
		boolean flag = false;
		Gson gson = new Gson();
		try {
			// On a syntax error this assignment never runs, so the previous value stays. A null
			// result, though, replaces it.
			beanrelationclazz = gson.fromJson(record,BeanAddRelationList.class);
			if (beanrelationclazz != null) {
				flag = true;
			}

		} catch (JsonSyntaxException e) {

			e.printStackTrace();
		}
		return flag;
	}
	//获得共享数据，解析后加入分享列表
	@Override
	public void getShareUserSuccess(String record) {
		Log.i("wxf","档案管理：get sharedata："+ record);
		try {
			if(record!=null){
				Gson gson=new Gson();
				sharealluser=gson.fromJson(record, ShareListBean.class);
			}
			Log.i("wxf", "我是分享人：："+record);
			DBServer db=new DBServer(mContent);
			UserBean bean=db.getUserUid();
			if(sharealluser!=null&&sharealluser.results!=null){
				for(int i=0;i<sharealluser.results.length;i++){
					// Skips entries whose user is the local user. The name is the nickname when it
					// is non-null, otherwise the username.
					if(bean.getId()!=sharealluser.results[i].user.id){
						Map<String, String>map=new HashMap<String, String>();
						if(sharealluser.results[i].user.nickname!=null){
							map.put("name",sharealluser.results[i].user.nickname);
						}else{
							map.put("name",sharealluser.results[i].user.username);	
						}
						map.put("uid",""+sharealluser.results[i].user.id);
						// fid is the share record's id, and uid is the sharing user's id.
						map.put("fid",""+sharealluser.results[i].id);
						mlistshare.add(map);
						mAllList.add(map);
					}
				}
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace(); 
		}
		Log.i("wxf", "我是list长度："+mAllList.size());
		// The family response may have bound mlistshare already.
		if (lv1.getAdapter() != null) {
			((BaseAdapter) lv1.getAdapter()).notifyDataSetChanged();
			Tools.setListViewHeightBasedOnChildren(lv1);
		}
	}
	/**
	 * A failure leaves mlistshare empty and does not touch the loading dialog.
	 */
	@Override
	public void getShareUserFailed(String record) {
		
	}
	//分享给别人的数据适配器
	private class MyAdapter1 extends BaseAdapter {
		/**
		 * Held by reference, so rows added later show after notifyDataSetChanged.
		 */
		List<Map<String,String>>list;
		public MyAdapter1(List<Map<String,String>>mlist) {
			super();
			this.list=mlist;
		}
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(getActivity()).inflate( R.layout.item_blood_text, null);
			TextView tv_text = (TextView) view.findViewById(R.id.tv_showtext);
			tv_text.setText(list.get(position).get("name")+"的健康数据");
			return view;
		}
	}
	//家庭成员的健康数据适配器
	private class MyAdapter2 extends BaseAdapter {
		/**
		 * Wraps mlistfamily by reference; mHandler replaces this adapter on every family response.
		 */
		List<Map<String,String>>list;
		public MyAdapter2(List<Map<String,String>>mlist) {
			super();
			this.list=mlist;
		}
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(getActivity()).inflate( R.layout.item_blood_text, null);
			TextView tv_text = (TextView) view.findViewById(R.id.tv_showtext);
			tv_text.setText(list.get(position).get("name")+"的健康数据");
			return view;
		}
	}
	//“我自己”的数据适配器
	private class MySelftAdapter extends BaseAdapter {
		/**
		 * getCount uses the given list, which is mlistself and holds at most one row.
		 */
		List<Map<String,String>>list;
		public MySelftAdapter(List<Map<String,String>>mlist) {
			super();
			this.list=mlist;
		}
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(getActivity()).inflate( R.layout.item_blood_text, null);
			TextView tv_text = (TextView) view.findViewById(R.id.tv_showtext);
			tv_text.setText(mAllList.get(position).get("name")+"的健康数据");
			return view;
		}
	}
}

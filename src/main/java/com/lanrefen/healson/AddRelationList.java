/*
 * Shows a person and their family relations as a list, and hands the tapped row back to the
 * caller. onCreate requests the relation-type dictionary once. onResume requests the person's own
 * profile and the relation list (by the id from DBServer) each time the screen resumes, so
 * returning from AddFamilyUserActivity reloads both. Each loader callback parses its JSON with
 * Gson and posts to mHandler, which rebuilds mList only after both replies have parsed. MyAdapter
 * draws mList, turning relation codes into names through the codeNo/codeName arrays that
 * GetCodeSuccess fills, and a tap stores the choice in Tools, MyApp and SharedpreferenceUtil
 * before finishing.
 */
package com.lanrefen.healson;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lanrefen.healson.app.MyApp;
import com.lanrefen.healson.bean.BeanAddRelationList;
import com.lanrefen.healson.bean.BeanDictionary;
import com.lanrefen.healson.bean.UserBean;
import com.lanrefen.healson.bean.UserInfoBean;
import com.lanrefen.healson.db.DBServer;
import com.lanrefen.healson.neth.GeMyselfDataLoader;
import com.lanrefen.healson.neth.GetCode2Loader;
import com.lanrefen.healson.neth.KinShipLoder;
import com.lanrefen.healson.util.SharedpreferenceUtil;
import com.lanrefen.healson.util.Tools;
import com.lanrefen.healson.widget.CommonLoadDlg;
import com.lanrefen.health.healson.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddRelationList extends BaseActivity implements KinShipLoder.SubmitCommentListener,
		GeMyselfDataLoader.GetUserInfoListener, GetCode2Loader.GetCode2Listener {

	private KinShipLoder kinshiploder;

	private Context mContext;
	private BeanAddRelationList beanrelationlist;

	// 蒙板
	private CommonLoadDlg mLoadDlg;
	/**
	 * Static, so the last tapped row index stays readable after this activity finishes; -1 until a
	 * row is tapped.
	 */
	public static int cursor = -1;
	private String title;
	private UserBean bean;

	private GeMyselfDataLoader myselfloader;
	private UserInfoBean userinfobean;
	/**
	 * Row 0 is the person's own row and rows 1..n follow the order of results.send. The adapter
	 * keeps a reference to this same list, so clearing it also empties what the adapter sees.
	 */
	private List<Map<String, String>> mList = new ArrayList<Map<String, String>>();

	private MyAdapter myadapter;
	/**
	 * Posted after the relation-list reply parses; the user-info reply posts the literal 2222
	 * instead, and both failures post ANALYSISFALITURE.
	 */
	private static final int ANALYSISOK = 1111;
	private static final int ANALYSISFALITURE = 1112;
	// 字典
	private GetCode2Loader getcode2loader;
	private BeanDictionary beandictionary;
	private List<Map<String, String>> mListdictionary = new ArrayList<Map<String, String>>();

	/**
	 * Parallel arrays: codeName[i] is the display name for relation code codeNo[i]. They stay null
	 * until the dictionary reply arrives.
	 */
	private String[] codeNo;
	private String[] codeName;
	private LinearLayout ll_title_lr1;

	/**
	 * -1 (also the default when the extra is absent) makes a tap return the chosen name with
	 * result code 20; any other value finishes without a result.
	 */
	private int tag = -1;
	
	/**
	 * Selects which of Tools.sel_position1..5 this screen reads and writes, so up to five callers
	 * each keep their own highlighted row; values outside 1..5 highlight nothing.
	 */
	private int sel_position;
	@ViewInject(R.id.lv_showrelaton)
	private ListView lv_showrelaton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		SharedpreferenceUtil.setBackFlag(AddRelationList.this, -1);
		setContentView(R.layout.activity_addrelationlist);
		title = getIntent().getStringExtra("title");
		setActivityTitle(title);
		beanrelationlist = new BeanAddRelationList();

		registerBackBtn();
		ViewUtils.inject(this);

		// Placeholder value that stays in place unless a row is tapped, which overwrites it with
		// -1 or 1.
		SharedpreferenceUtil.setBingLi(AddRelationList.this, 100000);

		tag = getIntent().getIntExtra("tag", -1);
		sel_position=getIntent().getIntExtra("sel_position", -1);
		mContext = this;

		kinshiploder = new KinShipLoder(mContext, this);
		getcode2loader = new GetCode2Loader(mContext, this);
		// Requested only here and not in onResume, so the relation names load once per activity
		// instance.
		getcode2loader.loadSubmitCommentByAsync("JTCYGX");
		DBServer db = new DBServer(mContext);
		bean = db.getUserUid();
		Log.i("wxf", "请亲号码 关联状态  uid::" + bean.getId());
		// Dismissed only after a successful relation list and user info are handled, so a failed or
		// null reply leaves the dialog showing.
		showLoading();
		ll_title_lr1 = (LinearLayout) findViewById(R.id.ll_title_lr1);
		ll_title_lr1.setVisibility(View.VISIBLE);
		ll_title_lr1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						AddFamilyUserActivity.class);
				startActivity(intent);
			}
		});
		myselfloader = new GeMyselfDataLoader(mContext, this);

		lv_showrelaton = (ListView) findViewById(R.id.lv_showrelaton);

		lv_showrelaton.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is never below 0, so each > -1 test below always passes. Example: with
				// sel_position 3, tapping row 2 stores 2 in Tools.sel_position3, and the next
				// rebuild of this screen with sel_position 3 highlights and scrolls to row 2.
				if(sel_position==1){
					Tools.sel_position1 = position;
					if (Tools.sel_position1 > -1) {
						myadapter.setSelectItem(Tools.sel_position1);
						myadapter.notifyDataSetInvalidated();
					}
				}else if(sel_position==2){
					Tools.sel_position2 = position;
					if (Tools.sel_position2 > -1) {
						myadapter.setSelectItem(Tools.sel_position2);
						myadapter.notifyDataSetInvalidated();
					}
				}else if(sel_position==3){
					Tools.sel_position3 = position;
					if (Tools.sel_position3 > -1) {
						myadapter.setSelectItem(Tools.sel_position3);
						myadapter.notifyDataSetInvalidated();
					}
				}else if(sel_position==4){
					Tools.sel_position4 = position;
					if (Tools.sel_position4 > -1) {
						myadapter.setSelectItem(Tools.sel_position4);
						myadapter.notifyDataSetInvalidated();
					}
				}else if(sel_position==5){
					Tools.sel_position5 = position;
					if (Tools.sel_position5 > -1) {
						myadapter.setSelectItem(Tools.sel_position5);
						myadapter.notifyDataSetInvalidated();
					}
				}
				
				
				// All four flags are -1 for self (row 0) and 1 for anyone else.
				if (position == 0) {
					// 第0项为本人

					SharedpreferenceUtil.setBingLi(AddRelationList.this, -1);
					SharedpreferenceUtil.setXueYaTag(AddRelationList.this, -1);
					SharedpreferenceUtil
							.setXueTangFlag(AddRelationList.this, -1);
					SharedpreferenceUtil.setXueTangFlag2(AddRelationList.this,
							-1);
				} else {

					SharedpreferenceUtil.setBingLi(AddRelationList.this, 1);
					SharedpreferenceUtil.setXueYaTag(AddRelationList.this, 1);
					SharedpreferenceUtil.setXueTangFlag(AddRelationList.this, 1);
					SharedpreferenceUtil
							.setXueTangFlag2(AddRelationList.this, 1);
				}
				Log.d("tag", "tag="
						+ SharedpreferenceUtil
								.getXueYaTag(AddRelationList.this));

				MyApp.setPosition(position);

				cursor = position;
				// The name is read from mList at the tapped position; it is the nickname (or the
				// name if there is none) for row 0 and fusername for other rows.
				if (tag == -1) {
					Intent data = new Intent();
					data.putExtra("fusername",
							mList.get(position).get("name"));
					setResult(20, data);
				}

				finish();

			}
		});
	}

	@Override
	protected void onResume() {
		// Both requests go out together and their replies can arrive in either order; mHandler
		// waits for both before building the list.
		super.onResume();
		myselfloader.loadSubmitCommentByAsync();
		kinshiploder.loadSubmitCommentByAsync(bean.getId());

	}

	@Override
	public void SubmitCommentSuccess(String record) {
		Log.i("wxf", "添加关系人 成功::" + record);
		Message msg = Message.obtain();
		if (record != null) {
			if (analysisRelationList(record)) {
				msg.what = ANALYSISOK;
			} else {
				msg.what = ANALYSISFALITURE;
			}

		}
		mHandler.sendMessage(msg);
	}

	@Override
	public void SubmitCommentFailed(String record) {
		Log.i("wxf", "添加关系人 失败::" + record);
	}

	/**
	 * Returns true only when Gson yields an object; an empty reply makes Gson return null and so
	 * gives false. If parsing throws, the field keeps its earlier value but the result is still
	 * false.
	 */
	private boolean analysisRelationList(String record) {
		boolean flag = false;
		try {

			Gson gson = new Gson();
			beanrelationlist = gson.fromJson(record,
					BeanAddRelationList.class);
			
			if (beanrelationlist != null) {
				System.out.println(beanrelationlist);
				flag = true;

			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return flag;
	}

	@Override
	public void GetUserInfoSuccess(String record) {
		Log.i("wxf", "所有 人  ::" + record);
		Message msg = Message.obtain();
		if (record != null) {
			if (initData(record)) {

				msg.what = 2222;
			} else {
				msg.what = ANALYSISFALITURE;

			}

		}
		mHandler.sendMessage(msg);
	}

	@Override
	public void GetUserInfoFailed(String record) {
		Log.i("wxf", "所有   ::" + record);
	}

	/**
	 * Unlike analysisRelationList, the result tests the field, so a parse failure after an earlier
	 * success still returns true with the old profile.
	 */
	private boolean initData(String record) {
		Gson gson = new Gson();

		if (record != null) {

			try {

				userinfobean = gson.fromJson(record, UserInfoBean.class);
				
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
		}
		return userinfobean != null;
	}

	/**
	 * ANALYSISOK once the user info is there, and 2222 once a relation list is there, rebuild the
	 * list, so the "本人" row is row 0 whichever reply comes first. ANALYSISFALITURE and 0 (a null
	 * record) change nothing.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// No break: a parsed relation list falls through to the ANALYSISOK rebuild, which then
			// also requires the user info.
			case 2222:
				if (beanrelationlist == null || beanrelationlist.results == null) break;
			case ANALYSISOK:
				if (userinfobean == null) break;
				// The list is cleared before the send check, so when send is null the list stays
				// empty and no new adapter is set.
				mList.clear();
				try {
					if (beanrelationlist != null
							&& beanrelationlist.results.send != null) {
						
						// The "本人" row comes first once the user-info reply is parsed.
						if(userinfobean!=null){
							
							// Self row. It has no "id" or "frelationuid" key, and its "relation"
							// is the literal text shown as is, not a dictionary code.
							Map<String, String> map = new HashMap<String, String>();
							map.put("gender", userinfobean.results.getSex());
							Log.i("wxf", "关系列表昵称：：：："
									+ userinfobean.results.getNickname());
							Log.i("wxf", "关系列表name：：：："
									+ userinfobean.results.getName());
							if (userinfobean.results.getNickname() != null) {
								map.put("name", userinfobean.results
										.getNickname());
							} else {
								map.put("name", userinfobean.results.getName());
							}
							map.put("height", userinfobean.results
									.getHeight() + "");
							map.put("birth", userinfobean.results.getBrithday());
							map.put("relation", "本人");
							map.put("uid", userinfobean.results.getId() + "");
							map.put("fuserbrithday", userinfobean.results
									.getBrithday());
							map.put("fuserheight", userinfobean.results
									.getHeight()
									+ "");
							map.put("fusersex", userinfobean.results.getSex());
							map.put("fusername", userinfobean.results.getName());
							map.put("level", userinfobean.results.getLevel());
							mList.add(map);
						}
						
						if (beanrelationlist != null
								&& beanrelationlist.results.send != null) {

							for (int i = 0; i < beanrelationlist.results.send.length; i++) {

								// Relative row. "id" and "uid" both hold the relation record id,
								// and the values built with + "" are never null (a null becomes
								// the text "null").
								Map<String, String> map = new HashMap<String, String>();
								map.put("id", beanrelationlist.results.send[i].id
										+ "");
								map.put("gender",
										beanrelationlist.results.send[i].user.sex);
								map.put("name",
										beanrelationlist.results.send[i].fusername);
								map.put("height",
										beanrelationlist.results.send[i].user.height
												+ "");
								map.put("birth",
										beanrelationlist.results.send[i].user.brithday);
								map.put("relation",
										beanrelationlist.results.send[i].relationtype);

								map.put("uid",
										beanrelationlist.results.send[i].id
												+ "");

								map.put("fuserbrithday",
										beanrelationlist.results.send[i].fuserbrithday
												+ "");
								map.put("fuserheight",
										beanrelationlist.results.send[i].fuserheight
												+ "");
								map.put("fusersex",
										beanrelationlist.results.send[i].fusersex
												+ "");
								map.put("frelationuid",
										beanrelationlist.results.send[i].frelationuid
												+ "");
								Log.d("vivi", beanrelationlist.results.send[i].frelationuid+""  );
								
								map.put("fusername",
										beanrelationlist.results.send[i].fusername
												+ "");
								Log.i("wxf",
										"frationid::::"
												+ beanrelationlist.results.send[i].frelationuid);

								mList.add(map);
								
								

							}
						}

						// Reached only on a full rebuild, so the loading dialog from onCreate
						// stays up until both replies have parsed.
						dimissLoading();
						myadapter = new MyAdapter(mList);
						
						MyApp.setmRelationList(mList);
						
						
						   // The highlight must be set before setAdapter so the first draw already
						   // shows it.
						   if(sel_position==1){
			                    if(Tools.sel_position1>-1){
			                    	myadapter.setSelectItem(Tools.sel_position1);
			                    }
			                   }else if(sel_position==2){
			                    	if(Tools.sel_position2>-1){
			                    		myadapter.setSelectItem(Tools.sel_position2);
			                    	}
			                    }else if(sel_position==3){
			                    	if(Tools.sel_position3>-1){
			                    		myadapter.setSelectItem(Tools.sel_position3);
			                    	}
			                    }else if(sel_position==4){
			                    	if(Tools.sel_position4>-1){
			                    		myadapter.setSelectItem(Tools.sel_position4);
			                    	}
			                    }else if(sel_position==5){
			                    	if(Tools.sel_position5>-1){
			                    		myadapter.setSelectItem(Tools.sel_position5);
			                    	}
			                    }
						
						

						// Any exception in the rebuild, such as a null user or profile field,
						// lands in the catch below after mList was cleared.
						lv_showrelaton.setAdapter(myadapter);
					   if(sel_position==1){
	                    if(Tools.sel_position1>-1){
	                    	lv_showrelaton.setSelection(Tools.sel_position1);
	                    }
	                   }else if(sel_position==2){
	                    	if(Tools.sel_position2>-1){
	                    		lv_showrelaton.setSelection(Tools.sel_position2);
	                    	}
	                    }else if(sel_position==3){
	                    	if(Tools.sel_position3>-1){
	                    		lv_showrelaton.setSelection(Tools.sel_position3);
	                    	}
	                    }else if(sel_position==4){
	                    	if(Tools.sel_position4>-1){
	                    		lv_showrelaton.setSelection(Tools.sel_position4);
	                    	}
	                    }else if(sel_position==5){
	                    	if(Tools.sel_position5>-1){
	                    		lv_showrelaton.setSelection(Tools.sel_position5);
	                    	}
	                    }
						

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

	// 适配器
	private class MyAdapter extends BaseAdapter {
		/**
		 * The same list object as the activity's mList, not a copy.
		 */
		private List<Map<String, String>> mlist;
		private int selectItem = -1;

		public MyAdapter(List<Map<String, String>> mlist) {
			super();
			this.mlist = mlist;
		}

		@Override
		public int getCount() {
			Log.d("ddd", "mlist==="+mlist.toString());
			return mlist.size();
		}

		@Override
		public Object getItem(int position) {
			return mlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// Views are recycled; a TextView that a branch below leaves unset keeps the text from
			// whichever row last used this view.
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.item_showrelaton, null);
			}

			TextView tv_name = (TextView) convertView
					.findViewById(R.id.tv_username);
			TextView tv_gender = (TextView) convertView
					.findViewById(R.id.tv_gender);
			TextView tv_guanxi = (TextView) convertView
					.findViewById(R.id.tv_relative_guanxi);
			TextView tv_birthday = (TextView) convertView
					.findViewById(R.id.tv_birthday);
			TextView tv_shengao = (TextView) convertView
					.findViewById(R.id.tv_shenggao);

			RelativeLayout relation_tag_id = (RelativeLayout) convertView
					.findViewById(R.id.relation_tag_id);

			tv_name.setText(mlist.get(position).get("name"));
			// "0" shows male and any other value, including the text "null", shows female. Only
			// the self row can hold a real null here, and then the gender text is not set.
			if (mlist.get(position).get("fusersex") != null) {

				if (mlist.get(position).get("fusersex").equals("0")) {
					tv_gender.setText("性别：男");
				} else {
					tv_gender.setText("性别：女");
				}
			}

			// Rows after 0 show the name whose code matches the row's relation, stopping at the
			// first match. With no dictionary yet or no match the text is not set, and nothing
			// here refreshes rows when the dictionary arrives later.
			if (position > 0) {
				// 字典未加载时不显示关系
				if (codeNo != null) {
					for (int i = 0; i < codeNo.length; i++) {

						if (codeNo[i].equals(mlist.get(position).get("relation"))) {

							tv_guanxi.setText("户主关系：" + codeName[i]);
							break;
						}
					}
				}
			} else {
				tv_guanxi.setText("户主关系："
						+ mlist.get(position).get("relation"));
			}

			// Only the self row can reach the null branch; relative rows were built with + "" and
			// show "null" as text instead.
			if (mlist.get(position).get("fuserbrithday") == null) {

				tv_birthday.setText("出生日期：" + "");
			} else {

				tv_birthday.setText("出生日期："
						+ mlist.get(position).get("fuserbrithday"));
			}
			tv_shengao.setText("身高："
					+ mlist.get(position).get("fuserheight") + "cm");

			// selectItem is -1 until setSelectItem is called, so by default no row is highlighted.
			if (position == selectItem) {

				relation_tag_id.setBackgroundColor(Color.rgb(172, 201, 224));
			} else {

				relation_tag_id.setBackgroundColor(Color.TRANSPARENT);
			}

			return convertView;
		}

		public void setSelectItem(int selectItem) {
			this.selectItem = selectItem;
		}

	}

	// 蒙板
	private void showLoading() {
		if (mLoadDlg == null) {
			mLoadDlg = new CommonLoadDlg(this);
			mLoadDlg.setTitle("加载中......");
		}
		mLoadDlg.show();
	}

	/**
	 * Clearing the field makes a later showLoading create a new dialog rather than reuse this one.
	 */
	private void dimissLoading() {
		if (mLoadDlg != null && mLoadDlg.isShowing()) {
			mLoadDlg.dismiss();
			mLoadDlg = null;
		}
	}

	// 字典
	@Override
	public void GetCodeSuccess(String record) {

		// Entries are appended to mListdictionary, so a second reply adds duplicates; the lookup
		// in getView stops at the first match, so the names shown do not change.
		Log.i("wxf", "我是字典 success：" + record);
		if (record != null) {
			Gson gson = new Gson();
			try {
				beandictionary = gson.fromJson(record, BeanDictionary.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			if (beandictionary != null && beandictionary.results != null) {

				for (int i = 0; i < beandictionary.results.length; i++) {

					Map<String, String> map = new HashMap<String, String>();
					map.put("codeNo", beandictionary.results[i].codeNo);
					map.put("codeName", beandictionary.results[i].codeName);
					mListdictionary.add(map);

				}
				// Both arrays are rebuilt from the whole list at the same length, keeping index i
				// of codeNo and codeName paired.
				if (mListdictionary.size() > 0) {
					codeNo = new String[mListdictionary.size()];
					codeName = new String[mListdictionary.size()];
					for (int i = 0; i < mListdictionary.size(); i++) {
						codeNo[i] = mListdictionary.get(i).get("codeNo");
						codeName[i] = mListdictionary.get(i).get("codeName");
					}
				}
			}
		}
	}

	@Override
	public void GetCodeFailed(String record) {

	}

}

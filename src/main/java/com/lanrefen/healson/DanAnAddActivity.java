/*
 * Lists the family members stored in the local database, and when one is tapped, saves that member
 * again through addSelectedUser and closes the screen. For relations other than "户主", it also
 * writes the relation into BodyAnalysisActivity's static NowUser label. The add-member button
 * opens AddFamilyUserActivity. Separately, onCreate and onResume copy any entry waiting in the
 * shared GloableValue.mMap into mlist and then clear that map, while the adapter draws its rows
 * only from mListBean.
 */
package com.lanrefen.healson;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrefen.healson.bean.BeanGetSelectUser;
import com.lanrefen.healson.data.GloableValue;
import com.lanrefen.healson.db.DBServer;
import com.lanrefen.health.healson.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 档案添加
 */
public class DanAnAddActivity extends BaseActivity {
	private ListView lv_showlist;
	private MyAdapter mMyAdapter;
	 /**
	  * Loaded once in initView; it stays null if the database query throws, and then no adapter is
	  * set.
	  */
	 List<BeanGetSelectUser> mListBean;
	private DBServer dbserver;
	private List<Map<String, String>> mlist = new ArrayList<Map<String, String>>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adddanan);
		setActivityTitle("全部成员");
		registerBackBtn();
		ViewUtils.inject(this);
		dbserver = new DBServer(this);
		initView();
		if (!(GloableValue.mMap == null)) {
			addToMlist();
		}

	}

	@Override
	protected void onResume() {

		super.onResume();
		// onCreate has already copied and cleared the shared map, so on first start this branch
		// only refreshes the list.
		if (GloableValue.mMap == null || GloableValue.mMap.isEmpty()) {

			mMyAdapter.notifyDataSetChanged();

		} else {
			addToMlist();
		}
	}

	/**
	 * Copies seven keys, renaming the source key "high" to "height". Clearing the shared map
	 * afterwards stops a later onResume from adding the same entry twice.
	 */
	private void addToMlist() {

		Map<String, String> map = new HashMap<String, String>();
		map.put("name", GloableValue.mMap.get("name"));
		map.put("gender", GloableValue.mMap.get("gender"));
		map.put("height", GloableValue.mMap.get("high"));
		map.put("guanxi", GloableValue.mMap.get("guanxi"));
		map.put("weight", GloableValue.mMap.get("weight"));
		map.put("birthday", GloableValue.mMap.get("birthday"));
		map.put("phone", GloableValue.mMap.get("phone"));

		mlist.add(map);
		mMyAdapter.notifyDataSetChanged();
		GloableValue.mMap.clear();

	}

	/**
	 * 初始化列表并设置点击事件
	 */
	private void initView() {

		lv_showlist = (ListView) findViewById(R.id.lv_showlist);

		try {
			mListBean = dbserver.getAllSelectedUser();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		mMyAdapter = new MyAdapter();
		// The adapter reads mListBean.size(), so it is attached only when the query returned a
		// list.
		if (mListBean != null) {// 一开始就设置adapter
			lv_showlist.setAdapter(mMyAdapter);
		}else {
			Toast.makeText(this, "没有数据", Toast.LENGTH_LONG).show();
		}

		lv_showlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 从最后传回的选单数据中选择
				String name=mListBean.get(position).getName();
				String gender = mListBean.get(position).getGender();
				String height = mListBean.get(position).getHeight();
				String guanxi = mListBean.get(position).getGuanxi();
				String weight = mListBean.get(position).getWeight();
				String birthday = mListBean.get(position).getBirthday();
				String phone = mListBean.get(position).getPhone();
				
				// For the relation "户主" the label keeps its current text.
				if (!"户主".equals(guanxi)) {
					BodyAnalysisActivity.NowUser.setText(guanxi);
				}
				try {
					// finish() is reached only if the insert and the read-back both succeed; an
					// exception is printed and the screen stays open.
					dbserver.addSelectedUser(name, birthday, gender, guanxi, height, phone,
							weight);
					BeanGetSelectUser getTest = dbserver.getFirstSelectedUser();
					Log.i("DanAnAdd", "mListBean::"+DanAnAddActivity.this.mListBean.get(position).getGender());
					Log.i("DanAnAdd", "得到数据：："+getTest.getBirthday());
					
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

	}

	@OnClick(R.id.tv_addMember)
	public void tvAddClick(View v) {

		Intent intent = new Intent(this, AddFamilyUserActivity.class);
		startActivity(intent);
	}

	/**
	 * 初始化listview数据
	 */
	private void initData() {
		// 这里先初始化数据
		for (int i = 0; i < 5; i++) {

			Map<String, String> map = new HashMap<String, String>();
			map.put("name", "测试用户");
			map.put("gender", "男");
			map.put("height", "170cm");
			map.put("guanxi", "户主");
			map.put("weight", "80kg");
			map.put("birthday", "1988-02-0" + i);
			map.put("phone", "1000000000" + i);

			mlist.add(map);
		}
		
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return mListBean.size();
		}

		@Override
		public Object getItem(int position) {

			return mListBean.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
			
		}

		/**
		 * Inflates a new row on every call and ignores convertView, then fills seven fields from
		 * the member at this position.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.item_testadd, null);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			TextView tv_gender = (TextView) view.findViewById(R.id.tv_gender);// 用户性别
			TextView tv_height = (TextView) view.findViewById(R.id.tv_height);// 用户身高
			TextView tv_guanxi = (TextView) view.findViewById(R.id.tv_guanxi);// 用户关系
			TextView tv_weight = (TextView) view.findViewById(R.id.tv_weight);// 用户体重
			TextView tv_birthday = (TextView) view.findViewById(R.id.tv_birthday);// 用户生日
			TextView tv_mobile = (TextView) view.findViewById(R.id.tv_mobile);


			tv_name.setText(mListBean.get(position).getName());
			tv_gender.setText(mListBean.get(position).getGender());
			tv_height.setText(mListBean.get(position).getHeight());
			tv_guanxi.setText(mListBean.get(position).getGuanxi());
			tv_weight.setText(mListBean.get(position).getWeight());
			tv_birthday.setText(mListBean.get(position).getBirthday());
			tv_mobile.setText(mListBean.get(position).getPhone());
			
			return view;
		}

	}
}

/*
 * Shows the associated-patients list (title 关联患者) through an inner BaseAdapter that reads mList
 * directly. initData adds five identical entries with the same name, age, gender and number.
 * onCreate runs it before attaching the adapter, so the first layout already sees five rows.
 */
package com.lanrefen.healson;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrefen.health.healson.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GuanLianSufferActivity extends BaseActivity {
	private ListView lv_show_suffer;
	private List<Map<String, String>> mList = new ArrayList<Map<String,String>>();
	private MyAdapter mAdapter;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guanliansuffer);
		setActivityTitle("关联患者");
		registerBackBtn();
		
		initView();
		initData();
		mAdapter = new MyAdapter();
		lv_show_suffer.setAdapter(mAdapter);
	}
	
	private void initView() {
		lv_show_suffer = (ListView) findViewById(R.id.lv_show_suffer);
	}
	
	/**
	 * Appends on each call, so calling it a second time would double the rows.
	 */
	private void initData() {
		for (int i = 0; i < 5; i++) {
			Map<String, String> map=new HashMap<String, String>();
			map.put("name", "张三");
			map.put("age", "22");
			map.put("gender", "男");
			map.put("num", "221");
			mList.add(map);
		}
	}
	
	/**
	 * Count and items come straight from mList, and each item id is just its position.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new item_suffer row is inflated on every call instead of reusing convertView. Its
			// four text views are then filled from the map at position.
			convertView = LayoutInflater.from(GuanLianSufferActivity.this).inflate(R.layout.item_suffer, null);
			TextView tv_age, tv_gender, tv_num, tv_name;
			tv_age = (TextView) convertView.findViewById(R.id.tv_suffer_age);
			tv_gender = (TextView) convertView.findViewById(R.id.tv_suffer_gender);
			tv_num = (TextView) convertView.findViewById(R.id.tv_suffer_num);
			tv_name = (TextView) convertView.findViewById(R.id.tv_suffer_name);
			
			
			tv_age.setText(mList.get(position).get("age"));
			tv_gender.setText(mList.get(position).get("gender"));
			tv_num.setText(mList.get(position).get("num"));
			tv_name.setText(mList.get(position).get("name"));
			
			return convertView;
		}
		
	}
	
}

/*
 * Shows a fixed list of top-level departments and routes a tap either straight to HealsonTwo or to
 * PartSelectorTwoActivity for a finer choice. initData fills the array before the adapter is
 * attached, because every adapter method reads it.
 */
package com.lanrefen.healson.addr;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.healson.counter.holder.CtxUtils;
import com.lanrefen.healson.main.HealsonTwo;
import com.lanrefen.health.healson.R;

public class PartSelectorOneActivity extends BaseActivity {
	private String[] datas;
	private ListView listView;
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selector);
		registerBackBtn();
		setActivityTitle("科室");
		initData();
		listView = (ListView) findViewById(R.id.list);
		adapter = new SelectorAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The first entry stands for every department: it sends "all" as detailPart and
				// skips the second level.
				if (position == 0) {
					Intent intent = new Intent(PartSelectorOneActivity.this,
							HealsonTwo.class);
					intent.putExtra("detailPart", "all");
					startActivity(intent);
				} else {
					// The label itself is passed on and used there as a map key, so each entry
					// after the first must match a key in PartSelectorTwoActivity.initData
					// exactly.
					String part = datas[position];
					Intent intent = new Intent(PartSelectorOneActivity.this,
							PartSelectorTwoActivity.class);
					intent.putExtra("part", part);
					startActivity(intent);
				}
			}
		});
	}

	private void initData() {
		datas = new String[]{"所有","内科","外科","妇产科","男科","儿科","五官科","肿瘤科","皮肤性病科",
		"中医科","传染科","精神心理科","整形美容科","营养科","生殖中心","麻醉医学科","医学影像科","其它科室"};
	}

	private class SelectorAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return datas.length;
		}

		@Override
		public Object getItem(int position) {
			return datas[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled. A row is inflated and its TextView cached in a ViewHolder tag
			// only when convertView is null; otherwise the cached holder is reused and only the
			// text is reset for the new position.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = CtxUtils.inflate(R.layout.item_cities_choice);
				holder = new ViewHolder();
				holder.nameText = (TextView) convertView
						.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.nameText.setText(datas[position]);
			return convertView;
		}
	}

	private static class ViewHolder {
		TextView nameText;
	}
}

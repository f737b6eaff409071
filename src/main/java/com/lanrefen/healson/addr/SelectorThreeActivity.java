/*
 * Lists the entries under one province and one city, chosen by the "pid" and "cid" extras, and
 * sends the tapped entry to HealsonTwo as "addr". Loading runs through DBManager: the database
 * file is ensured on a worker thread, then the callback queries it, fills two parallel lists and
 * refreshes the adapter. If either extra is missing, the screen stays empty and no click listener
 * is installed, because setListeners is called only from loadData.
 */
package com.lanrefen.healson.addr;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.healson.counter.holder.CtxUtils;
import com.lanrefen.healson.main.HealsonTwo;
import com.lanrefen.health.healson.R;

import java.util.ArrayList;
import java.util.List;

public class SelectorThreeActivity extends BaseActivity {
	private List<String> datas;
	private List<String> cities;
	private ListView listView;
	private BaseAdapter adapter;
	private int pid;
	private int cid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selector);
		setActivityTitle("区县");
		registerBackBtn();
		listView = (ListView) findViewById(R.id.list);
		datas = new ArrayList<String>();
		cities = new ArrayList<String>();
		adapter = new SelectorAdapter();
		listView.setAdapter(adapter);
		// -1 marks a missing extra, and both ids must be present before anything is loaded.
		pid = getIntent().getIntExtra("pid", -1);
		cid = getIntent().getIntExtra("cid", -1);
		if (pid!=-1 && cid!=-1) {
			loadData();
		}
	}

	private void loadData() {
		DBManager manager = new DBManager(this,
				new DBManager.OnCreateDBListener() {

					@Override
					public void onFilished() {
						SQLiteDatabase database = SQLiteDatabase
								.openOrCreateDatabase(getDatabasePath(DBManager.DB_NAME).getPath(), null);
						Cursor cursor = database
								.rawQuery(
										"select * from city where ssdm=? and djsdm=? and xjsdm>?",
										new String[] { pid + "", cid + "", "0" });
						while (cursor.moveToNext()) {
							// Each row feeds both lists at once: xjsmc is what the list shows, and
							// qxmc is what a tap passes on, so the two lists stay index-aligned.
							String qxmc = cursor.getString(cursor.getColumnIndex("qxmc"));
							String cname = cursor.getString(cursor.getColumnIndex("xjsmc"));
							datas.add(cname);
							cities.add(qxmc);
						}
						cursor.close();
						database.close();
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onError(String msg) {
						Toast.makeText(SelectorThreeActivity.this, msg,
								Toast.LENGTH_SHORT).show();
					}
				});
		manager.openDatabase();
		// Installed right after the asynchronous load starts; until the callback fills the lists
		// there are no rows to tap.
		setListeners();
	}

	private void setListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SelectorThreeActivity.this,
						HealsonTwo.class);
				intent.putExtra("addr", cities.get(position));
				startActivity(intent);
			}
		});
	}

	private class SelectorAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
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
			holder.nameText.setText(datas.get(position));
			return convertView;
		}
	}

	private static class ViewHolder {
		TextView nameText;
	}
}

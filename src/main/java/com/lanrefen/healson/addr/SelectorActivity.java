/*
 * Lists provinces read from the bundled city database and routes a tap either to HealsonTwo with
 * "all" or to SelectorTwoActivity with the chosen id and name. The list starts with one
 * placeholder row and is attached to the adapter at once. DBManager then makes sure the database
 * file exists on a worker thread and calls back on the UI thread, where the rows are appended and
 * the adapter is refreshed.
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectorActivity extends BaseActivity {
	/**
	 * Parallel lists: datas holds the display names and ids the matching ssdm values, so index i
	 * in both describes the same row.
	 */
	private List<String> datas;
	private List<Integer> ids;
	private ListView listView;
	private BaseAdapter adapter;
	private DBManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selector);
		setActivityTitle("省份");
		registerBackBtn();
		listView = (ListView) findViewById(R.id.list);
		datas = new ArrayList<String>();
		datas.add("所有");
		ids = new ArrayList<Integer>();
		// The placeholder id keeps ids aligned with datas, so position 0 stays the "all" row.
		ids.add(0);
		adapter = new SelectorAdapter();
		listView.setAdapter(adapter);
		loadData();
		setListeners();
	}

	private void loadData() {
		manager = new DBManager(this, new DBManager.OnCreateDBListener() {

			@Override
			public void onFilished() {
				SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(
						getDatabasePath(DBManager.DB_NAME).getPath(), null);
				// Only rows with ssdm above zero are read, and group by ssdm collapses them to one
				// row per distinct ssdm, which gives one ssmc name per value.
				Cursor cursor = database
						.rawQuery(
								"select * from city where ssdm>? group by ssdm",
								new String[] { "0" });
				while (cursor.moveToNext()) {
					int pid = cursor.getInt(cursor.getColumnIndex("ssdm"));
					String pname = cursor.getString(cursor
							.getColumnIndex("ssmc"));
					datas.add(pname);
					ids.add(pid);
				}
				cursor.close();
				database.close();
				// Runs on the looper of the thread that ran onCreate, so changing datas and
				// notifying the adapter here stays on the UI thread.
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onError(String msg) {
				Toast.makeText(SelectorActivity.this, msg, Toast.LENGTH_SHORT)
						.show();
			}
		});

		manager.openDatabase();
	}

	private void setListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) {
					String addr = "all";
					Intent intent = new Intent(SelectorActivity.this,
							HealsonTwo.class);
					intent.putExtra("addr", addr);
					startActivity(intent);
				} else {
					Intent intent = new Intent(SelectorActivity.this,
							SelectorTwoActivity.class);
					// Both extras are taken from the same position, so the id and name handed on
					// belong together; "end" is always false from this screen.
					intent.putExtra("id", (Serializable) ids.get(position));
					intent.putExtra("pname", datas.get(position));
					intent.putExtra("end", false);
					startActivity(intent);
				}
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

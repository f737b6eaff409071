/*
 * Shows the cities of one province, read from a local SQLite table, and passes the chosen city on.
 * The caller supplies the province code as "id" and a boolean "end". When "end" is set, a tap
 * sends the province name and the city name to HealsonTwo. Otherwise it opens
 * SelectorThreeActivity with both codes. The database callback fills cities and ids together, and
 * the list adapter reads cities directly.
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

public class SelectorTwoActivity extends BaseActivity {

  /**
   * Province code from the "id" extra, where -1 means none was given. In that case loadData never
   * runs, so neither the list nor the click listener is set up.
   */
  private int id;

  private ListView listView;

  private BaseAdapter adapter;

  /**
   * Parallel to ids: entry i here is the display name for the code at entry i of ids. Both are
   * appended in the same loop step, so their sizes stay equal and a list position indexes both.
   */
  private List<String> cities;

  private List<Integer> ids;

  /**
   * Taken from the "end" extra. When true, the city is the final choice and no third-level
   * selector is opened.
   */
  private boolean isEnd;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_selector);
    setActivityTitle("市");
    registerBackBtn();

    listView = (ListView) findViewById(R.id.list);

    ids = new ArrayList<Integer>();
    cities = new ArrayList<String>();
    adapter = new SelectorAdapter();
    listView.setAdapter(adapter);

    id = getIntent().getIntExtra("id", -1);
    isEnd = getIntent().getBooleanExtra("end", false);

    if (id != -1) {
      loadData();
    }
  }

  private void loadData() {
    // The table is only read inside onFilished, after DBManager has prepared the database file. If
    // preparation fails, the message goes to a toast and the lists stay empty.
    DBManager manager = new DBManager(this, new DBManager.OnCreateDBListener() {

      @Override
      public void onFilished() {
        SQLiteDatabase db =
                SQLiteDatabase.openOrCreateDatabase(getDatabasePath(DBManager.DB_NAME).getPath(),
                        null);
        // djsdm>0 drops rows whose city code is zero or below. "group by djsdm" keeps one row per
        // city code, so rows with codes 101, 101 and 102 give two list entries.
        String sql = "select * from city where ssdm=? and djsdm>? group by djsdm";
        // Both bind values are strings, so a province code of 13 is bound as "13".
        Cursor cursor = db.rawQuery(sql, new String[] { id + "", "0" });
        while (cursor.moveToNext()) {
          int cid = cursor.getInt(cursor.getColumnIndex("djsdm"));
          String cname = cursor.getString(cursor.getColumnIndex("djsmc"));
          cities.add(cname);
          ids.add(cid);
        }
        cursor.close();
        db.close();
        // The adapter reads cities directly, so it must be told to redraw after the lists grow.
        adapter.notifyDataSetChanged();

      }

      @Override
      public void onError(String errMsg) {
        Toast.makeText(SelectorTwoActivity.this, errMsg, Toast.LENGTH_SHORT).show();
      }
    });
    manager.openDatabase();

    // Registered only on this path, so rows do nothing when no province id was supplied.
    setListeners();

  }

  private void setListeners() {
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
        if (isEnd) {
          Intent intent = new Intent(SelectorTwoActivity.this, HealsonTwo.class);
          String pname = getIntent().getStringExtra("pname");
          // The two names are joined with a "|" separator, so "A" and "B" become "A|B".
          String addr = pname + "|" + cities.get(position);
          intent.putExtra("addr", addr);
          startActivity(intent);
        } else {

          Intent intent = new Intent(SelectorTwoActivity.this, SelectorThreeActivity.class);
          intent.putExtra("pid", id);
          // Relies on the parallel-list rule: the row position picks the matching city code from
          // ids.
          intent.putExtra("cid", ids.get(position));
          startActivity(intent);
        }
      }
    });
  }

  private static class ViewHolder {
    TextView nameText;
  }

  /**
   * Backed by cities. The item id is the row position rather than the city code, so code lookups
   * go through ids.
   */
  private class SelectorAdapter extends BaseAdapter {

    @Override
    public int getCount() {
      return cities.size();
    }

    @Override
    public Object getItem(int position) {
      return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      // Recycled rows keep their ViewHolder in the view tag, which skips the findViewById lookup
      // on reuse.
      View view = convertView;
      ViewHolder holder = null;
      if (view == null) {
        view = CtxUtils.inflate(R.layout.item_cities_choice);
        holder = new ViewHolder();
        holder.nameText = (TextView) view.findViewById(R.id.tv_name);
        view.setTag(holder);
      } else {
        holder = (ViewHolder) view.getTag();
      }

      holder.nameText.setText(cities.get(position));

      return view;
    }
  }
}

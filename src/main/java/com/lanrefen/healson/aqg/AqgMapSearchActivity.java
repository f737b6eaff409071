/*
 * Runs an AMap POI search for the typed keyword and lists the hits. pois and the adapter rows are
 * filled together in onPoiSearched, so a row's position indexes the same PoiItem in pois. Each
 * result clears both lists before adding, and the callback also hides the loading indicator that
 * search showed.
 */
package com.lanrefen.healson.aqg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.health.healson.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches places by keyword (AMap POI search); a tapped place finishes RESULT_OK with its
 * double extras lat and lng.
 */
public class AqgMapSearchActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener {

	private EditText keywordEdit;
	/**
	 * Kept parallel to the adapter rows; change it only together with them.
	 */
	private List<PoiItem> pois = new ArrayList<PoiItem>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aqg_map_search);
		setActivityTitle("搜索");
		registerBackBtn();

		keywordEdit = (EditText) findViewById(R.id.et_name);
		ListView listView = (ListView) findViewById(R.id.lv);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PoiItem poi = pois.get(position);
				Intent data = new Intent();
				// The extras are doubles, so the caller reads them back with getDoubleExtra.
				data.putExtra("lat", poi.getLatLonPoint().getLatitude());
				data.putExtra("lng", poi.getLatLonPoint().getLongitude());
				setResult(RESULT_OK, data);
				finish();
			}
		});
		findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String keyword = keywordEdit.getText().toString().trim();
				// The text is trimmed, so a keyword of only spaces counts as empty and no request
				// is sent.
				if (keyword.length() == 0) {
					showToast("请输入搜索内容");
				} else {
					search(keyword);
				}
			}
		});
	}

	private void search(String keyword) {
		try {
			// The constructor can throw AMapException before showLoading runs, so no loading
			// indicator is left showing on that path.
			PoiSearch poiSearch = new PoiSearch(this, new PoiSearch.Query(keyword, "", ""));
			poiSearch.setOnPoiSearchListener(this);
			showLoading();
			poiSearch.searchPOIAsyn();
		} catch (AMapException e) {
			showToast("高德错误码：" + e.getErrorCode());
		}
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		dismissLoading();
		pois.clear();
		adapter.clear();
		// This callback treats 1000 as success; any other code is shown as the AMap error code,
		// with an empty list.
		if (rCode != 1000) {
			showToast("高德错误码：" + rCode);
		} else if (result == null || result.getPois() == null || result.getPois().isEmpty()) {
			showToast("没有搜索结果");
		} else {
			for (PoiItem poi : result.getPois()) {
				pois.add(poi);
				adapter.add(poi.getTitle() + "  " + poi.getSnippet());
			}
		}
	}

	@Override
	public void onPoiItemSearched(PoiItem item, int rCode) {
	}
}

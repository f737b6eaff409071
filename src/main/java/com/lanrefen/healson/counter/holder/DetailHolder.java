/*
 * Shows ten fixed body measurements as a list, each row pairing an icon and a label with the value
 * at the same index of the holder's String[] data. init fills the parallel names and imgIds
 * arrays, inflates the layout and attaches BodyInfoAdapter to its ListView. refresh only asks the
 * adapter to redraw, and getView reads data by row position, so a non-null data array needs at
 * least ten entries in the order of names.
 */
package com.lanrefen.healson.counter.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrefen.health.healson.R;

public class DetailHolder extends BaseHolder<String[]>{
	private String[] names;
	private ListView listView;
	private BaseAdapter adapter;
	/**
	 * Parallel to names: index i of both arrays describes the same row, so reordering one needs
	 * the same change in the other.
	 */
	private int[] imgIds;
	
	@Override
	protected View init() {
		names = new String[] {"生理年龄", "身体重量", "身体质量", "体脂肪率", "基础代谢",
				"内脏脂肪", "体水份率", "肌肉含量", "体型判断", "骨        量"};
		imgIds = new int[]{R.drawable.base_btn_age, R.drawable.base_btn_weight, R.drawable.base_btn_bmi,
				R.drawable.base_btn_bodyfat, R.drawable.base_btn_basebody, R.drawable.base_btn_viscus,
				R.drawable.base_btn_water, R.drawable.base_btn_muscle, R.drawable.base_btn_somatotype,
				R.drawable.base_btn_skeleton};
		View view = CtxUtils.inflate(R.layout.dayrecord_element);
		listView = (ListView)view.findViewById(R.id.datalist);
		listView.setCacheColorHint(0); //没这句会黑
		adapter = new BodyInfoAdapter();
		listView.setAdapter(adapter);
		return view;
	}

	@Override
	public void refresh() {
		adapter.notifyDataSetChanged();
	}
	
	public class BodyInfoAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			// The row count comes from names, not from data, so the list shows ten rows even
			// before any data is set.
			return names.length;
		}
		
		@Override
		public Object getItem(int pos) {
			return names[pos];
		}
		
		@Override
		public long getItemId(int pos) {
			return pos;
		}
		
		@Override
		public View getView(int pos, View view, ViewGroup parent) {
			ViewHolder holder;
			// A new row view gets a ViewHolder stored as its tag; a recycled view hands it back
			// through getTag, so findViewById runs once per row view.
			if (view == null) {
				view = CtxUtils.inflate(R.layout.record_detiel_three);
				holder = new ViewHolder();
				holder.nameText = (TextView)view.findViewById(R.id.tv_name);
				holder.dataText = (TextView)view.findViewById(R.id.tv_data);
				holder.imgView = (ImageView)view.findViewById(R.id.iv_icon);
				view.setTag(holder);
			}else {
				holder = (ViewHolder)view.getTag();
			}
			holder.imgView.setImageResource(imgIds[pos]);
			holder.nameText.setText(names[pos]);
			// With no data yet, the value TextView keeps whatever text it already holds.
			if (data != null) {
				holder.dataText.setText(data[pos]);
			}
			return view;
		}
		
	}
	
	private static class ViewHolder{
		TextView nameText;
		TextView dataText;
		ImageView imgView;
	}

}

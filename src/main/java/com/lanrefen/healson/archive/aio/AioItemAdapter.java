/*
 * Feeds a ListView with one row per detection item, each showing name, value, unit and normal
 * range. Rows are reused through a ViewHolder kept in the view tag, and rows at odd positions get
 * a tinted background.
 */
package com.lanrefen.healson.archive.aio;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrefen.health.healson.R;

import java.util.List;

public class AioItemAdapter extends BaseAdapter {
	/**
	 * Kept as given; getCount, getItem and getView all read this list directly.
	 */
	private List<Aio.AioDetectItem> items;

	public AioItemAdapter(List<Aio.AioDetectItem> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflating with the parent and false takes layout params from the list without
			// attaching the row, which the list does itself.
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_aio_detect, parent, false);
			holder = new ViewHolder();
			holder.detectNameText = (TextView) convertView
					.findViewById(R.id.tv_detect_name);
			holder.detectValueText = (TextView) convertView
					.findViewById(R.id.tv_detect_value);
			holder.detectUnitText = (TextView) convertView
					.findViewById(R.id.tv_detect_unit);
			holder.detectNormalText = (TextView) convertView
					.findViewById(R.id.tv_detect_normal);
			holder.contentLayout =(LinearLayout) convertView.findViewById(R.id.ll_content);
			
			// Keeping the holder in the tag lets recycled rows skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Aio.AioDetectItem bean = items.get(position);

		holder.detectNameText.setText(bean.getDetectItem());
		holder.detectValueText.setText(bean.getValue());
		holder.detectUnitText.setText(bean.getUnit());
		holder.detectNormalText.setText(bean.getNormalValue());

		// Both branches set a colour because a recycled row keeps its previous background.
		// Positions 1 and 3 get the light tint, and 0 and 2 get white.
		if (position % 2 == 1) {
			holder.contentLayout.setBackgroundColor(Color.rgb(234, 244, 254));
		} else {
			holder.contentLayout.setBackgroundColor(Color.rgb(255, 255, 255));
		}
		return convertView;
	}

	private static class ViewHolder {
		private TextView detectNameText;
		private TextView detectValueText;
		private TextView detectUnitText;
		private TextView detectNormalText;
		private LinearLayout contentLayout;
	}

}

/*
 * Shows the records in a BingliRecordBean's results.datas array. Each row shows the check date,
 * the medical name, a photo count summed from the record's mrscts entries, and the same name
 * string passed to the constructor. getCount gates every row on the bean's status being "success"
 * with results and datas present, so getView only runs when datas can be read. setBean swaps the
 * bean without notifying the view.
 */
package com.lanrefen.healson.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrefen.healson.bean.BingliRecordBean;
import com.lanrefen.health.healson.R;

public class BingliAdapter extends BaseAdapter {
	private Context context; 
	private LayoutInflater inflater;
	private BingliRecordBean bean;
	/**
	 * Shown unchanged on every row, because it comes from the constructor and not from the bean.
	 */
	private String  name;
	
	public BingliAdapter(Context context,BingliRecordBean bean,String name) {
		this.context = context;
		this.bean = bean;
		this.name = name;
		inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		// No rows unless the bean exists, its status is "success" and results and its datas are present.
		return ((bean!=null) && "success".equals(bean.status) && (bean.results != null) && (bean.results.datas != null))
				? bean.results.datas.length : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the record at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold hold = null;
		if (convertView == null) {
			hold = new ViewHold();
			convertView = inflater.inflate(R.layout.item_healrecordmedical, null);
			hold.tv_data = (TextView) convertView.findViewById(R.id.tv_data);
			hold.tv_bingyin = (TextView) convertView.findViewById(R.id.tv_bingyin);
			hold.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			hold.tv_photo = (TextView) convertView.findViewById(R.id.tv_photo);
			convertView.setTag(hold);
		}else{
			hold = (ViewHold) convertView.getTag();
		}
		hold.tv_data.setText(bean.results.datas[position].checkDate);
		hold.tv_bingyin.setText(bean.results.datas[position].medicalname);
		// Counts only photopaths of entries whose checkType is "assay", "inspect" or "case". For
		// example, entries of assay with 2 paths, case with 1 and any other type with 3 give
		// "照片：3".
		int photoNum = 0;
		for (int j = 0; j < bean.results.datas[position].mrscts.length; j++) {
			if (bean.results.datas[position].mrscts[j].checkType.equals("assay")) {
				photoNum = photoNum + bean.results.datas[position].mrscts[j].photopaths.length;
			}else if (bean.results.datas[position].mrscts[j].checkType.equals("inspect")) {
				photoNum = photoNum + bean.results.datas[position].mrscts[j].photopaths.length;
			}else if (bean.results.datas[position].mrscts[j].checkType.equals("case")) {
				photoNum = photoNum + bean.results.datas[position].mrscts[j].photopaths.length;
			}
		}
		hold.tv_photo.setText("照片："+photoNum);
		hold.tv_name.setText(name);
		return convertView;
	}
	/**
	 * Does not call notifyDataSetChanged, so the owner must refresh the list after swapping beans.
	 */
	public void setBean(BingliRecordBean bean) {
		this.bean = bean ;
	}
	class ViewHold{
		TextView tv_data;
		TextView tv_bingyin;
		TextView tv_shifouchuan;
		TextView tv_name;
		TextView tv_photo;
	}
}

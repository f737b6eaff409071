/*
 * Shows BeanYiYuanBingLiZhanShi entries as rows of patient name, time, status, photo text and sync
 * flag, each value coming from the bean's getter. Rows are recycled through a HolderView kept in
 * the view's tag. getList returns the very list the adapter reads. setList replaces that list
 * without notifying, so either change shows only after the owner calls notifyDataSetChanged.
 */
package com.lanrefen.healson.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrefen.healson.bean.BeanYiYuanBingLiZhanShi;
import com.lanrefen.health.healson.R;

import java.util.ArrayList;

/**
 * 医院病例适配器
 *
 */
public class AdapterRecord extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<BeanYiYuanBingLiZhanShi> mList;


	/**
	 * The list is kept as given. getCount calls size() on it, so it must not be null.
	 */
	public AdapterRecord(Context context, ArrayList<BeanYiYuanBingLiZhanShi> bingLiList) {
		this.context = context;
		this.mList = bingLiList;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Returns the adapter's own list rather than a copy, so edits to it change what the adapter
	 * displays.
	 */
	public ArrayList<BeanYiYuanBingLiZhanShi> getList() {
		return this.mList;
	}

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
		HolderView vh;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_healrecordmedical,
					null);
			vh = new HolderView();
			vh.tv_bingren =(TextView) convertView.findViewById(R.id.tv_name);
			vh.tv_data =(TextView) convertView.findViewById(R.id.tv_data);
			vh.tv_bingyin =(TextView) convertView.findViewById(R.id.tv_bingyin);
			vh.tv_picture =(TextView) convertView.findViewById(R.id.tv_photo);
			vh.tv_tongbu =(TextView) convertView.findViewById(R.id.tv_shifouchuan);
			convertView.setTag(vh);
		}else{
			vh = (HolderView) convertView.getTag();
		}
		// All five fields are set on every bind, so a recycled row never keeps text from its
		// previous item.
		vh.tv_data.setText(mList.get(position).getTime());
		vh.tv_bingren.setText(mList.get(position).getName());
		vh.tv_bingyin.setText(mList.get(position).getStatus());
		vh.tv_picture.setText(mList.get(position).getZhanPian());
		vh.tv_tongbu.setText(mList.get(position).getIsTongBu());
		
		return convertView;
	}

	public void setList(ArrayList<BeanYiYuanBingLiZhanShi> list) {
		this.mList = list;
	}

	class HolderView {
		TextView tv_data;
		TextView tv_bingren;
		TextView tv_bingyin;
		TextView tv_picture;
		TextView tv_tongbu;
	}
}

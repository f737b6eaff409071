/*
 * Supplies one ImageView per item to an adapter view. Each time a row is drawn, it decodes that
 * item's Base64 text into a bitmap through Tools.stringtoBitmap.
 */
package com.lanrefen.healson.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lanrefen.healson.bean.BeanTu;
import com.lanrefen.healson.util.Tools;

import java.util.ArrayList;

/**
 * 病历采集的缩略图(Base64)
 */
public class AdapterImageView extends BaseAdapter {
	private Context context;
	private ArrayList<BeanTu> list;

	public AdapterImageView(Context context, ArrayList<BeanTu> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Only the list reference is swapped; the caller must then call notifyDataSetChanged for the
	 * view to redraw.
	 */
	public void Become(ArrayList<BeanTu> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is cast and reused as is, so every row must be an ImageView.
		ImageView iv = convertView == null ? new ImageView(context) : (ImageView) convertView;
		iv.setImageBitmap(Tools.stringtoBitmap(list.get(position).getBase64()));
		return iv;
	}
}

/*
 * Shows one ImageView per uploaded record photo and lets Universal Image Loader fetch each one by
 * URL. setList and getList swap or expose the backing list.
 */
package com.lanrefen.healson.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lanrefen.healson.bean.BeanBingLiImage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 已上传病历的照片: 图片服务器 + path
 */
public class BingliRecodeAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<BeanBingLiImage> list;

	public BingliRecodeAdapter(Context context, ArrayList<BeanBingLiImage> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * The view is not notified; call notifyDataSetChanged afterwards.
	 */
	public void setList(ArrayList<BeanBingLiImage> list) {
		this.list = list;
	}

	public ArrayList<BeanBingLiImage> getList() {
		return list;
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
		ImageView iv = convertView == null ? new ImageView(context) : (ImageView) convertView;
		// The path is appended to the host with no separator, so it has to start with a slash. The
		// loader ties each load to its view, so a recycled view ends up with the latest image.
		ImageLoader.getInstance().displayImage("http://www.image-host.example" + list.get(position).getPath(), iv);
		return iv;
	}
}

/*
 * Binds a list of BeanRelationReceiveList requests to rows that show each sender's name and
 * message. Each row has an agree button and a reject button. A click passes the item's id, the
 * string "agree" or "reject", and its message to the CallBackRelationListener supplied by the
 * owner, which decides what happens next. Rows are recycled through a ViewHolder stored as the
 * view's tag. setList swaps the backing list without notifying the view, so the owner has to call
 * notifyDataSetChanged afterwards.
 */
package com.lanrefen.healson.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrefen.healson.bean.BeanRelationReceiveList;
import com.lanrefen.healson.listener.CallBackRelationListener;
import com.lanrefen.health.healson.R;

import java.util.ArrayList;

/**
 * 接收或拒绝 关系的请求
 * 
 */
public class AdapterHandleRelation extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Held by reference, so getCount, getItem and the click handlers all read whatever list is
	 * current at the moment they run.
	 */
	private ArrayList<BeanRelationReceiveList> list;
	private CallBackRelationListener callBackListener;

	public AdapterHandleRelation(Context context,
			ArrayList<BeanRelationReceiveList> list,
			CallBackRelationListener callBackListener) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.callBackListener = callBackListener;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh = new ViewHolder();
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.item_querry_relation_list, null);
			vh.tv_name = (TextView) convertView
					.findViewById(R.id.item_querry_relation_name);
			vh.tv_liuyan = (TextView) convertView
					.findViewById(R.id.item_querry_relation_liuyan);
			vh.bt_yes = (TextView) convertView
					.findViewById(R.id.item_querry_relation_yes);
			vh.bt_no = (TextView) convertView
					.findViewById(R.id.item_querry_relation_no);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.tv_name.setText(list.get(position).getName());
		vh.tv_liuyan.setText(list.get(position).getMessage());
		// Both listeners are reattached on every bind, so a recycled row acts on the position it
		// now shows. The list is read at click time, so after setList the same index refers to the
		// new list.
		vh.bt_yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callBackListener.callBackAgreeOrNot(list.get(position).getId(),
						"agree", list.get(position).getMessage());
			}
		});
		vh.bt_no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callBackListener.callBackAgreeOrNot(list.get(position).getId(),
						"reject", list.get(position).getMessage());
			}
		});
		return convertView;
	}

	/**
	 * Does not call notifyDataSetChanged, so the new rows appear only once the owner notifies.
	 */
	public void setList(ArrayList<BeanRelationReceiveList> list) {
		this.list = list;
	}

	class ViewHolder {
		TextView tv_name;
		TextView tv_liuyan;
		TextView bt_yes;
		TextView bt_no;
	}
}

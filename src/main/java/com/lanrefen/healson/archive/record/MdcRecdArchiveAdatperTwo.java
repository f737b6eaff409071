/*
 * Fills list rows with the same five fields as MdcRecdArchiveAdatper, but holds no activity or
 * ListView and handles no taps, so the code that attaches it must set any listeners itself. Rows
 * are inflated from the container's context and reused through a ViewHolder stored as the view
 * tag. Each row shows the record name, the user or the relation, the summed photo count and the
 * formatted operate date.
 */
package com.lanrefen.healson.archive.record;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrefen.healson.archive.CalendarUtils;
import com.lanrefen.healson.db.record.show.MdcRecdCache;
import com.lanrefen.healson.db.record.show.MrsctCache;
import com.lanrefen.healson.db.user.UserCache;
import com.lanrefen.healson.login.bean.RelationBean;
import com.lanrefen.health.healson.R;

import java.util.List;

public class MdcRecdArchiveAdatperTwo extends BaseAdapter{
	private List<MdcRecdCache> records;
	private UserCache user;
	private String relationName;
	private RelationBean realtion;

	/**
	 * Only data is stored; unlike the other adapter, constructing this one registers nothing on a
	 * ListView.
	 */
	public MdcRecdArchiveAdatperTwo(UserCache user, List<MdcRecdCache> records, String relationName, RelationBean realtion) {
		super();
		this.records = records;
		this.user=user;
		this.relationName = relationName;
		this.realtion = realtion;
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	@Override
	public View getView(int position, View conv, ViewGroup container) {
		View convertView=conv;
		ViewHolder holder;
		if (convertView == null) {
			// Inflating against the container with attachToRoot false applies the parent's layout
			// params without adding the row; the ListView adds it itself.
			convertView = LayoutInflater.from(container.getContext()).inflate(
					R.layout.item_mdc_recd_archive_two, container, false);
			holder = new ViewHolder();
			holder.familyNameText = ((TextView) convertView.findViewById(R.id.tv_user_name));
			holder.familyRelationText=((TextView) convertView.findViewById(R.id.tv_user_relation));
			holder.mdcNameText=((TextView) convertView.findViewById(R.id.tv_mdc_name));
			holder.picNumText=((TextView) convertView.findViewById(R.id.tv_pic_num));
			holder.uploadTimeText=((TextView) convertView.findViewById(R.id.tv_upload_time));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MdcRecdCache record=records.get(position);
		holder.mdcNameText.setText(record.getMedicalname());
		// With no relation every row shows the user's own name and a fixed self label; otherwise
		// it shows relationName and the relation's name.
		if(realtion == null ){
			String name = user.getShowName();
			holder.familyNameText.setText(name);
			holder.familyRelationText.setText("本人");
		}else {
			holder.familyRelationText.setText(relationName);
			holder.familyNameText.setText(realtion.getFusername());
		}

		// A record with two sub-entries of 4 and 1 photo paths shows 5.
		int picNum=0;
		for (MrsctCache mrsct : record.getMrscts()) {
			picNum+=(mrsct.getPhotopaths().size());
		}
		// Kept as text, because an int argument would be read as a resource id.
		holder.picNumText.setText(""+picNum);
		holder.uploadTimeText.setText(CalendarUtils.getFormatTime("yy年MM月dd日",record.getOperateDate()));
		return convertView;
	}


	
	private static class ViewHolder {

		private TextView familyNameText;
		private TextView familyRelationText;
		private TextView mdcNameText;
		private TextView picNumText;
		private TextView uploadTimeText;
	}




}

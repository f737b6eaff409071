/*
 * Binds a list of cached medical records to list rows and passes row taps on to the owning
 * activity. The constructor registers this adapter as the ListView's click and long-click
 * listener, so building it is enough to wire both. getView fills each row, from a recycled view or
 * a newly inflated layout, through a ViewHolder: the record name, the person (the user when no
 * relation is given, otherwise the relation), the total photo count and the operate date. Both tap
 * handlers subtract the header rows before calling the activity, so it receives an index into
 * records.
 */
package com.lanrefen.healson.archive.record;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrefen.healson.archive.CalendarUtils;
import com.lanrefen.healson.db.record.show.MdcRecdCache;
import com.lanrefen.healson.db.record.show.MrsctCache;
import com.lanrefen.healson.db.user.UserCache;
import com.lanrefen.healson.login.bean.RelationBean;
import com.lanrefen.health.healson.R;

import java.util.List;

public class MdcRecdArchiveAdatper extends BaseAdapter implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{
	/**
	 * Stored without copying, and getCount and getView read it directly, so the caller's later
	 * edits to the list appear after notifyDataSetChanged.
	 */
	private List<MdcRecdCache> records;
	private MdcRecdArchiveActivity activity;
	private UserCache user;
	private  ListView listView;
	private String relationName;
	private RelationBean realtion;
	public MdcRecdArchiveAdatper(MdcRecdArchiveActivity activity,UserCache user,ListView listView,List<MdcRecdCache> records,String relationName,RelationBean realtion) {
		super();
		this.records = records;
		this.activity=activity;
		this.user=user;
		this.listView=listView;
		this.relationName = relationName;
		this.realtion = realtion;
		// The listeners are set on the ListView itself, so whichever adapter was built last for
		// that ListView receives its taps.
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
	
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
		// The position doubles as the id, so an id follows the row slot, not the record, when the
		// list changes.
		return position;
	}

	
	@Override
	public View getView(int position, View conv, ViewGroup container) {
		View convertView=conv;
		ViewHolder holder;
		// A layout is inflated only when the ListView has no recycled row; a recycled row carries
		// its ViewHolder as its tag, which saves the five findViewById lookups.
		if (convertView == null) {
			// Inflated with no parent, so the layout params declared on the row layout's root are
			// not applied.
			convertView = View.inflate(activity, R.layout.item_mdc_recd_archive_two, null);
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
		// The choice depends on the adapter-wide relation, not on the record, so every row shows
		// the same person.
		if(realtion == null ){
			String name = user.getShowName();
			holder.familyNameText.setText(name);
			holder.familyRelationText.setText("本人");
		}else {
			holder.familyRelationText.setText(relationName);
			holder.familyNameText.setText(realtion.getFusername());
		}

		// Photos are summed over all sub-entries; for example, entries with 3 and 2 paths give 5,
		// and a record with no sub-entries shows 0.
		int picNum=0;
		for (MrsctCache mrsct : record.getMrscts()) {
			picNum+=(mrsct.getPhotopaths().size());
		}
		// Joining with an empty string passes text; passing the int itself would make setText
		// treat it as a string resource id.
		holder.picNumText.setText(""+picNum);
		// The pattern gives a two-digit year, month and day, each followed by its unit character.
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

	
 
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// ListView positions count header rows; with one header, a tap at position 3 reaches the
		// activity as index 2.
		int currentPosition=position-listView.getHeaderViewsCount();
		activity.itemLongClick(currentPosition);
		// Returning true consumes the long press, so no ordinary click is delivered after it.
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int currentPosition=position-listView.getHeaderViewsCount();
		activity.itemClick(currentPosition);
	}

}

/*
 * Dialog that lists TabCategory items by name in a ListView. The caller passes the list at
 * construction and gets the ListView and adapter back to attach click handling or read the chosen
 * item. The adapter keeps the caller's list reference, so later changes to that list show only
 * after notifyDataSetChanged.
 */
package com.lanrefen.healson.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrefen.healson.entry.TabCategory;
import com.lanrefen.health.healson.R;

import java.util.ArrayList;

public class TopicSectionDlg extends Dialog {

	private ListView mListView;
	private SectionAdapter mSectionAdapter;
	private Context mContext;

	public TopicSectionDlg(Context context, ArrayList<TabCategory> secs) {
		super(context, R.style.custom_dialog);
		mContext = context;
		init(context, secs);
	}

	private void init(Context context, ArrayList<TabCategory> secs) {
		View v = LayoutInflater.from(context).inflate(R.layout.layout_section_dlg, null);
		mListView = (ListView) v.findViewById(R.id.share_list);

		mSectionAdapter = new SectionAdapter(secs);
		mListView.setAdapter(mSectionAdapter);

		setContentView(v);
		setCanceledOnTouchOutside(false);
	}



	public ListView getListView() {
		return mListView;
	}

	public SectionAdapter getAdapter() {
		return mSectionAdapter;
	}

	public class SectionAdapter extends BaseAdapter {

		private ArrayList<TabCategory> secs = null;

		public SectionAdapter(ArrayList<TabCategory> secs) {
			this.secs = secs;
		}

		@Override
		public int getCount() {
			return secs.size();
		}

		@Override
		public TabCategory getItem(int position) {
			return secs.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids are not stable when the list changes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses rows handed back by the ListView and inflates a new one only when none is
			// given. The new row is inflated against the parent without being attached, so its
			// layout params apply.
			if(convertView==null){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_section_item, parent, false);
			}
			TextView tv = (TextView) convertView.findViewById(R.id.share_txt);
			TabCategory tab = getItem(position);
			tv.setText(tab.getName());
			return convertView;
		}
	}
}

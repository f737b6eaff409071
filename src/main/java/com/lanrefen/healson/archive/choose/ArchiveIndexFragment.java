/*
 * Shows a grid of archive tiles for one ArchiveUser and opens the matching screen when a tile is
 * tapped. The tile list comes from ArchiveIndexItemFactory: the self list when the user's fid is
 * 0, otherwise the family list. Exam counts arrive later through setDatas, keyed by the same page
 * names, and ItemAdapter reads them in each getView to show a count or a zero hint. fillData must
 * run after initView, since it attaches the adapter and click listener to the grid found there.
 */
package com.lanrefen.healson.archive.choose;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrefen.healson.archive.bean.EaxmTimes;
import com.lanrefen.healson.base.BaseFrg;
import com.lanrefen.healson.data.SharedData;
import com.lanrefen.health.healson.R;

import java.util.HashMap;
import java.util.Map;

public class ArchiveIndexFragment extends BaseFrg implements OnItemClickListener{

	private GridView gridView;
	private ItemAdapter adapter;
	private String[] examNames;
	/**
	 * Page name to exam counts; getView looks entries up by the page-name strings from
	 * ArchiveIndexItemFactory, so the keys must use those names.
	 */
	private Map<String, EaxmTimes> eaxmMap = new HashMap<String, EaxmTimes>();
	private ArchiveUser archiveUser;

	/**
	 * Leaves examNames and archiveUser unset, so setInfos must run before the grid is filled or
	 * tapped, because getCount reads examNames.length.
	 */
	public ArchiveIndexFragment() {
		
	}

	public ArchiveIndexFragment(ArchiveUser archiveUser) {
		this.archiveUser = archiveUser;
		if(archiveUser.getFid()==0){
			examNames = ArchiveIndexItemFactory.getSelfPages();
		}else{
			examNames = ArchiveIndexItemFactory.getFamilyPages();
		}
		eaxmMap = new HashMap<String, EaxmTimes>();
	}
	
	/**
	 * Resets the user, the page list and the counts without notifying the adapter; setDatas is
	 * what triggers a redraw.
	 */
	public void setInfos(ArchiveUser archiveUser) {
		this.archiveUser = archiveUser;
		if(archiveUser.getFid()==0){
			examNames = ArchiveIndexItemFactory.getSelfPages();
		}else{
			examNames = ArchiveIndexItemFactory.getFamilyPages();
		}
		// After setDatas this clears the caller's map, because the field then holds that same
		// reference.
		eaxmMap.clear();
	}

	/**
	 * Keeps the given map by reference and redraws the grid only if fillData has already created
	 * the adapter.
	 */
	public void setDatas(Map<String, EaxmTimes> eaxmMap) {
		this.eaxmMap = eaxmMap;
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position indexes examNames directly, matching the adapter's item order.
		ArchiveIndexItemFactory.goPage(getActivity(),examNames[position],archiveUser);
	}

	@Override
	public int getViewLayoutId() {
		return R.layout.holder_archive_index;
	}

	@Override
	public void initView(View view) {
		gridView = (GridView) view.findViewById(R.id.gridview);	
	}

	@Override
	public void fillData() {
		adapter = new ItemAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
	}
	
	/**
	 * One tile per page name; each tile's look comes from the factory item, and its count comes
	 * from preferences or eaxmMap depending on the item type.
	 */
	private class ItemAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return examNames.length;
		}

		@Override
		public Object getItem(int position) {
			return examNames[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates and caches child views only for a new row; recycled rows reuse the holder
			// stored in the tag.
			if(convertView==null){
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.item_archive_index, parent, false);
				holder = new ViewHolder();
				holder.titleText = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.iconImage = (ImageView) convertView
						.findViewById(R.id.iv_icon);
				holder.hintTimesText = (TextView) convertView
						.findViewById(R.id.tv_hint_times);
				holder.hintTimesLayout = (LinearLayout) convertView
						.findViewById(R.id.ll_eaxm_times);
				holder.reportSumText = (TextView) convertView
						.findViewById(R.id.tv_report_num);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			ArchiveIndexItem indexItem = ArchiveIndexItemFactory
					.getIndexItem(examNames[position]);
			holder.titleText.setText(indexItem.getTitle());
			holder.iconImage.setImageResource(indexItem.getIcon());
			// Type 1 reads a stored report count from the "htoh_family" preferences, not from
			// eaxmMap. A count of 3 shows the prefix followed by 3, and a count of 0 shows the
			// suffix.
			if(indexItem.getType()==1){
				holder.hintTimesLayout.setVisibility(View.GONE);
				holder.reportSumText.setVisibility(View.VISIBLE);
				SharedPreferences preferences = getActivity().getSharedPreferences("htoh_family", Context.MODE_PRIVATE);
				int sum = SharedData.getReportCount(preferences);
				if(sum > 0){
					holder.reportSumText.setText(indexItem.getPrefix()+sum);
					holder.reportSumText.setTextColor(Color.parseColor("#0096fd"));
				}else{
					holder.reportSumText.setText(indexItem.getSuffix());
					holder.reportSumText.setTextColor(Color.parseColor("#0096fd"));
				}
			}else if(indexItem.getType()==2){
				holder.hintTimesLayout.setVisibility(View.GONE);
				holder.reportSumText.setVisibility(View.VISIBLE);
				String examName = examNames[position];
				EaxmTimes eaxmTimes = eaxmMap.get(examName);
				if(eaxmTimes!=null && eaxmTimes.getExamTimes()>0){
					holder.reportSumText.setText(indexItem.getPrefix()+eaxmTimes.getExamTimes());
					holder.reportSumText.setTextColor(Color.parseColor("#0096fd"));
				}else{
					holder.reportSumText.setText(indexItem.getSuffix());
					holder.reportSumText.setTextColor(Color.parseColor("#0096fd"));
				}
			}else{
				holder.hintTimesLayout.setVisibility(View.VISIBLE);
				holder.reportSumText.setVisibility(View.GONE);
				String examName = examNames[position];
				EaxmTimes eaxmTimes = eaxmMap.get(examName);
				if(eaxmTimes!=null){
					int sum = eaxmTimes.getExamTimes();
					if(sum>0){
						holder.hintTimesText.setText(sum+"");
						holder.hintTimesText.setTextColor(Color.parseColor("#0096fd"));
					}else{
						holder.hintTimesText.setText("0");
						holder.hintTimesText.setTextColor(Color.parseColor("#ff4f46"));
					}
				}else{
					holder.hintTimesText.setText("0");
					holder.hintTimesText.setTextColor(Color.parseColor("#ff4f46"));
				}
			}
			return convertView;
		}

	}
	
	private static class ViewHolder{
		private TextView titleText;
		private ImageView iconImage;
		private TextView hintTimesText;
		private LinearLayout hintTimesLayout;
		private TextView reportSumText;
	}

}

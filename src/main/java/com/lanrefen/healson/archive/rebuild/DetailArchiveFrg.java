/*
 * Detail tab with the same month picker as the data tab above a ListView whose adapter also
 * handles item clicks. The adapter can arrive before or after the list exists: setDetailAdapter
 * binds at once only while the fragment is visible, otherwise it only stores the adapter and
 * fillData binds it later.
 */
package com.lanrefen.healson.archive.rebuild;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ListView;

import com.lanrefen.healson.archive.rebuild.adapter.DetailArchiveAdapter;
import com.lanrefen.healson.base.BaseFrg;
import com.lanrefen.health.healson.R;

public class DetailArchiveFrg extends BaseFrg{
	private ListView lv;
	private DetailArchiveAdapter adapter;
	private ArchiveBaseActivity activity;
    private ArchiveTimeFrg archiveTimeFrg;
    
	public DetailArchiveFrg(ArchiveBaseActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public int getViewLayoutId() {
		return R.layout.frg_archive_base_detail;
	}

	@Override
	public void initView(View view) {
		lv = (ListView) view.findViewById(R.id.lv);
	}
	
	/**
	 * The list is enabled again each time the fragment resumes.
	 */
	@Override
	public void onResume() {
		super.onResume();
		lv.setEnabled(true);
	}
	
	@Override
	public void fillData() {
		// Built anew on each fillData so the picker reflects the activity's current month.
		archiveTimeFrg = new ArchiveTimeFrg(activity.getDataYearAndMonth(),activity.isSameMoth());
        archiveTimeFrg.setOnMonthClickListener(new OnMonthClickListener() {
            
            @Override
            public String onPreMonth() {
                return activity.preMonth();
            }
            
            @Override
            public String onNexMonth() {
                // Stepping forward into the current month disables the next button.
                String time =  activity.nextMonth();
                if (activity.isSameMoth()) {
                    archiveTimeFrg.setEnableNextMonth(false);
                }
                return time;
            }
        });
        
        if (!archiveTimeFrg.isAdded()) {
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction tran = fm.beginTransaction();
            tran.replace(R.id.fl_content_time, archiveTimeFrg);
            tran.commit();
        }
        
		if (adapter != null) {
			// The adapter is given the host activity before binding and serves as the item-click
			// listener as well.
			adapter.setActivity(getActivity());
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(adapter);
		}
	}
	
	public void setDetailAdapter(DetailArchiveAdapter adapter) {
		this.adapter = adapter;
		if (isVisible()) {
			this.adapter.setActivity(getActivity());
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(adapter);
		}
	}

}

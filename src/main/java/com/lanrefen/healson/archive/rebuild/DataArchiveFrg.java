/*
 * Data tab that pairs an ArchiveTimeFrg month picker, placed in fl_content_time, with a content
 * view supplied by the activity. Month changes go through the activity, which reloads the month;
 * new views come in through setDataAdapter. The last view is kept so fillData can show it again
 * whenever the fragment's layout is rebuilt.
 */
package com.lanrefen.healson.archive.rebuild;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanrefen.healson.base.BaseFrg;
import com.lanrefen.health.healson.R;

public class DataArchiveFrg extends BaseFrg {
	private	FrameLayout contentLayout;
    private View view;
    private ArchiveTimeFrg archiveTimeFrg;
    private ArchiveBaseActivity activity;
    
    public DataArchiveFrg(ArchiveBaseActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.frg_archive_base_data;
    }

    @Override
    public void initView(View view) {
        contentLayout = (FrameLayout) view.findViewById(R.id.fl_content);
    }

    @Override
    public void fillData() {
        // A new picker is made on each fillData so its label and next-button state match the
        // activity's month at that moment.
        archiveTimeFrg = new ArchiveTimeFrg(activity.getDataYearAndMonth(),activity.isSameMoth());
        archiveTimeFrg.setOnMonthClickListener(new OnMonthClickListener() {
            
            @Override
            public String onPreMonth() {
                return activity.preMonth();
            }
            
            @Override
            public String onNexMonth() {
                // After stepping forward, reaching the current month disables next so the user
                // cannot go past it.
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
        
        if (view != null) {
            // A View can have only one parent, so the kept view is detached from its previous
            // container before being added here.
            if (view.getParent() != null && (view.getParent() instanceof ViewGroup)) {
                ((ViewGroup)view.getParent()).removeAllViews();
            }
        	contentLayout.removeAllViews();
            contentLayout.addView(view);
        }
    }
    
    /**
     * Null views are ignored, keeping whatever was shown before.
     */
    public void setDataAdapter(View view) {
    	if (view != null) {
    		this.view = view;
    		contentLayout.removeAllViews();
    		contentLayout.addView(view);
    	}
    }

}

/*
 * Shows one measurement as a line chart, with a user info header above it and a month selector.
 * onCreateView inflates the layout, finds its three containers and calls initData, which puts a
 * holder view into each container. The chart is filled only when a show bean was passed to the
 * constructor. setShowHolder can swap the chart holder at any time: before the view exists it only
 * stores the holder, and afterwards it also replaces the chart view and reapplies the bean.
 */
package com.lanrefen.healson.archive;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lanrefen.healson.archive.holder.ArchiveTimeHolder;
import com.lanrefen.healson.archive.holder.ArchiveUserInfoHolder;
import com.lanrefen.healson.archive.holder.LineChartHolder;
import com.lanrefen.health.healson.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class ArchiveLineChartFragment extends Fragment
{
    private LineChartHolder showHolder;

    private FrameLayout infoLayout;
    private LinearLayout showLayout;
    private FrameLayout timeLayout;

    private ArchiveTimeHolder timeHolder;
    private ArchiveUserInfoHolder userInfoHolder;

    private ArchiveShowBean showBean;
    private ArchiveTimeHolder.OnMonthClickListener listener;
    private Calendar calendar;

    /** For the system to re-create it: an empty month until the host activity has loaded again. */
    public ArchiveLineChartFragment(){
        this(null, null, new GregorianCalendar());
    }

    /**
     * The bean, listener and calendar are stored as given and used later by initData.
     * BodyArchiveActivity passes its own calendar field, so both hold the same Calendar object.
     */
    public ArchiveLineChartFragment(ArchiveShowBean _showBean, ArchiveTimeHolder.OnMonthClickListener _listener, Calendar c){
        showBean = _showBean;
        listener = _listener;
        calendar = c;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View v = inflater.inflate(R.layout.fragment_body_archive, null);
        infoLayout = (FrameLayout) v.findViewById(R.id.fl_content_info);
        showLayout = (LinearLayout) v.findViewById(R.id.ll_content_show);
        timeLayout = (FrameLayout) v.findViewById(R.id.fl_content_time);

        initData();
        return v;
    }

    private void initData(){

        // Keeps a holder that setShowHolder stored before the view was created, rather than
        // replacing it with a default one.
        if(showHolder == null){
            showHolder = new LineChartHolder();
        }

        timeHolder = new ArchiveTimeHolder();

        //init user info show
        String name = getActivity().getIntent().getStringExtra("name");
        String birthday = getActivity().getIntent().getStringExtra("birthday");
        String height = getActivity().getIntent().getStringExtra("height");
        // The result is read at indexes 0 to 2, so UserUtils.getUserInfo must return at least
        // three entries.
        String[] infos = UserUtils.getUserInfo(name,birthday,height);
        userInfoHolder = new ArchiveUserInfoHolder(infos[0],infos[1],infos[2]);

        showLayout.addView(showHolder.getContentView());
        infoLayout.addView(userInfoHolder.getContentView());
        timeLayout.addView(timeHolder.getContentView());

        timeHolder.setData(calendar);
        timeHolder.setOnPartClickListener(listener);

        // A null bean, as from the no-argument constructor, leaves the chart without data.
        if(showBean != null){
            showHolder.setData(showBean);
        }
    }

    public void setShowHolder(LineChartHolder _holder){
        showHolder = _holder;
        // showLayout is null until onCreateView has run. In that case initData attaches the stored
        // holder later.
        if(showLayout != null){
            showLayout.removeAllViews();
            showLayout.addView(showHolder.getContentView());
            if(showBean != null){
                showHolder.setData(showBean);
            }
        }
    }

}

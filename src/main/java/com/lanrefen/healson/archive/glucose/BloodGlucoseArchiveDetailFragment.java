/*
 * Lists a month of blood glucose readings under a header that shows the month and has previous and
 * next buttons. The constructor copies the given readings and orders them by reversing their
 * natural order. The header forwards month clicks to the listener passed in. Each row shows a
 * reading's date, time, meal condition and value.
 */
package com.lanrefen.healson.archive.glucose;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrefen.healson.archive.bean.BloodGlucoseLoaderBean;
import com.lanrefen.healson.archive.holder.ArchiveDetailHeadHolder;
import com.lanrefen.healson.archive.holder.ArchiveTimeHolder;
import com.lanrefen.healson.counter.holder.CtxUtils;
import com.lanrefen.health.healson.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * 血糖详细档案信息布局
 */
public class BloodGlucoseArchiveDetailFragment extends Fragment implements
        AdapterView.OnItemClickListener {
    /**
     * The fragment's own list, so sorting it does not reorder the caller's list.
     */
    private List<BloodGlucoseLoaderBean> beans = new ArrayList<BloodGlucoseLoaderBean>();
    private ArchiveTimeHolder.OnMonthClickListener listener;
    private ListView listView;
    private Calendar calendar;

    /** For the system to re-create it: an empty month until the host activity has loaded again. */
    public BloodGlucoseArchiveDetailFragment() {
        this(new ArrayList<BloodGlucoseLoaderBean>(), null, new GregorianCalendar());
    }

    public BloodGlucoseArchiveDetailFragment(List<BloodGlucoseLoaderBean> beans,
            ArchiveTimeHolder.OnMonthClickListener listener,Calendar calendar) {
        this.beans.addAll(beans);
        // Sorting by the beans' Comparable order and then reversing gives descending order; for
        // example, a<b<c is listed as c, b, a.
        Collections.sort(this.beans);
        Collections.reverse(this.beans);
        this.listener = listener;
        // The calendar is held by reference and read when the header is built in onCreateView.
        this.calendar = calendar;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        listView = new ListView(getActivity());
        listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        ArchiveDetailHeadHolder detailHeadHolder = new ArchiveDetailHeadHolder();
        detailHeadHolder.setOnMonthClickListener(listener);
        detailHeadHolder.setData(calendar);
        // The header is added before setAdapter, which older platform versions require.
        listView.addHeaderView(detailHeadHolder.getContentView());
        listView.setAdapter(new DetailAdapter());
        // Ten density-independent pixels of padding, converted with the device density; for
        // example, a density of 2.0 gives 20 px.
        int padding = (int) (CtxUtils.getDensity() * 10);
        listView.setPadding(padding, padding, padding, padding);
        listView.setOnItemClickListener(this);
        return listView;
    }

    private class DetailAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return beans.size();
        }

        @Override
        public Object getItem(int position) {
            return beans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;
            // Rows are recycled: a new row is inflated and its text views cached in the tag only
            // when there is no convertView to reuse.
            if (convertView == null) {
                view = View.inflate(getActivity(), R.layout.item_archive_glucose_detail, null);
                holder = new ViewHolder();
                holder.dateText = (TextView) view.findViewById(R.id.tv_date);
                holder.timeText = (TextView) view.findViewById(R.id.tv_time);
                holder.mealText = (TextView) view.findViewById(R.id.tv_meals);
                holder.glucoseText = (TextView) view.findViewById(R.id.tv_glucose);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            BloodGlucoseLoaderBean bean = beans.get(position);
            // check_date is split on a space; part 0 fills the date column and part 1 the time
            // column, so the value needs both parts.
            String[] times = bean.getCheck_date().split(" ");
            // 时间
            holder.dateText.setText(times[0]);
            holder.timeText.setText(times[1]);
            // 餐类
            String meals = "未设定";
            if (bean.getCondition().equalsIgnoreCase("tbeforemeals")) {
                meals = "餐前";
            } else if (bean.getCondition().equalsIgnoreCase("taftermeals")) {
                meals = "餐后";
            }
            holder.mealText.setText(meals);
            // 刻度
            holder.glucoseText.setText(""+bean.getGlucose());
            return view;
        }
    }

    private static class ViewHolder {
        TextView dateText;
        TextView timeText;
        TextView mealText;
        TextView glucoseText;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // ListView positions count the header row, so subtracting the header count gives the index
        // into beans.
        position = position -listView.getHeaderViewsCount();
    }
}

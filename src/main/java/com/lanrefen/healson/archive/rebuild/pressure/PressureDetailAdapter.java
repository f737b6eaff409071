/*
 * Lists blood-pressure records in the order of the list it is given, which
 * PressureArchiveDataFactory has already sorted. Each row shows month and day, HH:mm time,
 * diastolic, systolic and pulse. Rows alternate between a gray background with a divider and a
 * white one without. Taps and long presses do nothing.
 */
package com.lanrefen.healson.archive.rebuild.pressure;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrefen.healson.archive.CalendarUtils;
import com.lanrefen.healson.archive.rebuild.adapter.DetailArchiveAdapter;
import com.lanrefen.healson.archive.rebuild.bean.BloodPressureSimpleBean;
import com.lanrefen.health.healson.R;

import java.util.Calendar;
import java.util.List;

/**
 * 血压档案详情信息
 */
public class PressureDetailAdapter extends DetailArchiveAdapter {

    private List<BloodPressureSimpleBean> beans;

    public PressureDetailAdapter(List<BloodPressureSimpleBean> beans) {
        this.beans = beans;
    }

    /**
     * Item clicks are deliberately left without any action.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        // Returning false leaves long presses unhandled.
        return false;
    }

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
        if (convertView == null) {
            // Inflates with the inherited activity field, which must be set before the list asks
            // for rows.
            view = View.inflate(activity, R.layout.item_archive_pressure_detail_two, null);
            holder = new ViewHolder();
            holder.dateText = (TextView) view.findViewById(R.id.tv_date);
            holder.timeText = (TextView) view.findViewById(R.id.tv_time);
            holder.lowText = (TextView) view.findViewById(R.id.tv_low);
            holder.highText = (TextView) view.findViewById(R.id.tv_high);
            holder.rateText = (TextView) view.findViewById(R.id.tv_rate);

            holder.lineView = view.findViewById(R.id.view_line);
            holder.itemLayout = (LinearLayout) view.findViewById(R.id.ll_item);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        BloodPressureSimpleBean bean = beans.get(position);

        String dateStr = bean.getCheck_date();

        Calendar calendar = Calendar.getInstance();
        // Parses check_date into a Calendar. Calendar months count from 0, so a MONTH of 2 is
        // shown as 3月.
        calendar.setTime(CalendarUtils.getParseTime(dateStr));

        holder.dateText.setText(calendar.get(Calendar.MONTH) + 1 + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日");
        // The time is formatted separately from the same date string.
        holder.timeText.setText(CalendarUtils.getFormatTime("HH:mm", dateStr));
        holder.lowText.setText("舒张压：" + bean.getDbp());
        holder.highText.setText("收缩压："+ bean.getSbp());
        holder.rateText.setText("脉率："+bean.getHeart_rate());


        // Both properties are set in each branch because recycled rows would otherwise keep the
        // previous row's background and divider state.
        if (position % 2 == 0) {
            holder.itemLayout.setBackgroundColor(Color.parseColor("#fafafa"));
            holder.lineView.setVisibility(View.VISIBLE);
        } else {
            holder.itemLayout.setBackgroundColor(Color.WHITE);
            holder.lineView.setVisibility(View.GONE);
        }
        return view;
    }

    private static class ViewHolder {
        private TextView dateText, timeText, lowText, highText,rateText;
        private LinearLayout itemLayout;
        private View lineView;
    }
}

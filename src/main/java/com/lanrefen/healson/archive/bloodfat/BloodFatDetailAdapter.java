/*
 * Lists blood-fat readings as rows in the order of the list it was given, with alternating row
 * shading. Tapping a row opens the detail pager with a copy of the whole list and the tapped
 * index, so the pager opens on the same reading. The activity field used for inflating and
 * launching comes from the superclass.
 */
package com.lanrefen.healson.archive.bloodfat;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrefen.healson.archive.CalendarUtils;
import com.lanrefen.healson.archive.rebuild.adapter.DetailArchiveAdapter;
import com.lanrefen.health.healson.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BloodFatDetailAdapter extends DetailArchiveAdapter {

    private List<BloodFat> beans;

    public BloodFatDetailAdapter(List<BloodFat> beans) {
        this.beans = beans;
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

    /**
     * Uses the holder pattern: a new row is inflated only when no recycled view is offered, and
     * its looked-up views are stored in the tag.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View contentView = null;
        ViewHolder holder = null;
        if (convertView == null) {
            contentView = View.inflate(activity, R.layout.item_archive_bloodfat_detail, null);
            holder = new ViewHolder();
            holder.dateText = (TextView) contentView.findViewById(R.id.tv_date);
            holder.timeText = (TextView) contentView.findViewById(R.id.tv_time);
            holder.tchoText = (TextView) contentView.findViewById(R.id.tv_tcho);
            holder.tgText = (TextView) contentView.findViewById(R.id.tv_tg);
            holder.ldlText = (TextView) contentView.findViewById(R.id.tv_ldl);
            holder.hdlText = (TextView) contentView.findViewById(R.id.tv_hdl);

            holder.lineView = contentView.findViewById(R.id.view_line);
            holder.itemLayout = (LinearLayout) contentView.findViewById(R.id.ll_item);

            contentView.setTag(holder);
        } else {
            contentView = convertView;
            holder = (ViewHolder) contentView.getTag();
        }

        BloodFat bean = beans.get(position);

        String dateStr = bean.getCheck_date();

        Calendar calendar = Calendar.getInstance();
        // The stored date string is parsed once to get the month and day for the label.
        calendar.setTime(CalendarUtils.getParseTime(dateStr));

        // Calendar.MONTH counts from zero, so one is added; a date of 5 March gives "3月5日".
        holder.dateText.setText((calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日");
        holder.timeText.setText(CalendarUtils.getFormatTime("HH:mm", dateStr));
        // A non-positive value leaves its cell blank rather than showing 0.
        if (bean.getTcho() <= 0) {
            holder.tchoText.setText("");
        } else {
            holder.tchoText.setText(bean.getTcho() + "");
        }
        if (bean.getTg() <= 0) {
            holder.tgText.setText("");
        } else {
            holder.tgText.setText(bean.getTg() + "");
        }
        if (bean.getLdl() <= 0) {
            holder.ldlText.setText("");
        } else {
            holder.ldlText.setText(bean.getLdl() + "");
        }
        if (bean.getHdl() <= 0) {
            holder.hdlText.setText("");
        } else {
            holder.hdlText.setText(bean.getHdl() + "");
        }
        // Both branches set colour and divider visibility, because a recycled row keeps the state
        // of its last position. Even rows get light grey with a divider, odd rows white without
        // one.
        if (position % 2 == 0) {
            holder.itemLayout.setBackgroundColor(Color.parseColor("#fafafa"));
            holder.lineView.setVisibility(View.VISIBLE);
        } else {
            holder.itemLayout.setBackgroundColor(Color.WHITE);
            holder.lineView.setVisibility(View.GONE);
        }
        return contentView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows shift ListView positions, so subtracting them makes position index the list;
        // taps on a header become negative and are ignored.
        if (parent instanceof ListView) {
            position -= ((ListView) parent).getHeaderViewsCount();
        }
        if (position >= 0) {
            // The list is disabled before launching so further taps do not start another detail
            // screen.
            parent.setEnabled(false);
            Intent intent = new Intent(activity, BloodFatArchiveDetailActivity.class);
            intent.putExtra("detail_index", position);

            // The extra needs an ArrayList, so the list is copied in the same order to keep the
            // index valid.
            ArrayList<BloodFat> list = new ArrayList<BloodFat>(beans);
            intent.putParcelableArrayListExtra("detail_data", list);

            activity.startActivity(intent);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning false leaves long presses unconsumed.
        return false;
    }

    private static class ViewHolder {
        private TextView dateText;
        private TextView timeText;
        private TextView tchoText, tgText, ldlText, hdlText;
        private View lineView;
        private LinearLayout itemLayout;
    }
}

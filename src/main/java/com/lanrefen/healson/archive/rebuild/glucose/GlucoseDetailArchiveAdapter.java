/*
 * List adapter for the glucose detail list, with one row per reading in the order of the list it
 * is given. getView recycles rows through a ViewHolder and fills the date, time, meal condition
 * and glucose value. The condition code is resolved to its display name through the dictionary
 * list, and rows alternate background colours. Clicks do nothing and long clicks are not consumed.
 */
package com.lanrefen.healson.archive.rebuild.glucose;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrefen.healson.archive.CalendarUtils;
import com.lanrefen.healson.archive.rebuild.adapter.DetailArchiveAdapter;
import com.lanrefen.healson.archive.rebuild.bean.BloodGlucoseSimpleBean;
import com.lanrefen.healson.db.dict.Dictionary;
import com.lanrefen.health.healson.R;

import java.util.Calendar;
import java.util.List;

public class GlucoseDetailArchiveAdapter extends DetailArchiveAdapter {

    /**
     * Caches a row's child views so a recycled row skips its findViewById lookups.
     */
    private static class ViewHolder {
        TextView dateText;
        TextView timeText;
        TextView mealText;
        TextView glucoseText;
        private View lineView;
        private LinearLayout itemLayout;
    }

    private List<BloodGlucoseSimpleBean> beans;
    private List<Dictionary> codes;

    public GlucoseDetailArchiveAdapter(List<BloodGlucoseSimpleBean> beans, List<Dictionary> codes) {
        this.beans = beans;
        this.codes = codes;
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
        ViewHolder holder;
        // A new row is inflated only when the list has none to recycle. The inflation uses the
        // inherited activity as its context.
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_archive_glucose_detail_two, null);
            holder = new ViewHolder();
            holder.dateText = (TextView) convertView.findViewById(R.id.tv_date);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            holder.mealText = (TextView) convertView.findViewById(R.id.tv_meals);
            holder.glucoseText = (TextView) convertView.findViewById(R.id.tv_glucose);
            holder.lineView = convertView.findViewById(R.id.view_line);
            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.ll_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BloodGlucoseSimpleBean bean = beans.get(position);
        String time = bean.getCheck_date();
        Calendar calendar = Calendar.getInstance();
        // The check_date string is parsed once here for the month and day and again below for the
        // time.
        calendar.setTime(CalendarUtils.getParseTime(time));
        // Calendar.MONTH starts at zero, so 1 is added: a March reading reports 2 and shows as 3月.
        holder.dateText.setText((calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DATE) +"日");
        holder.timeText.setText(CalendarUtils.getFormatTime("HH:mm", time));
        // A condition code with no match in the dictionary shows this fallback label.
        String str = "未设定";
        for (int i = 0; i < codes.size(); i++) {
            if (bean.getCondition().equals(codes.get(i).getCodeNo())) {
                str = codes.get(i).getCodeName();
                break;
            }
        }
        holder.mealText.setText(str);
        holder.glucoseText.setText("血糖：" + bean.getGlucose());
        // Even rows get a light grey background and a visible divider. Odd rows are white with no
        // divider.
        if (position % 2 == 0) {
            holder.itemLayout.setBackgroundColor(Color.parseColor("#fafafa"));
            holder.lineView.setVisibility(View.VISIBLE);
        } else {
            holder.itemLayout.setBackgroundColor(Color.WHITE);
            holder.lineView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Rows do nothing on click. onItemLongClick returns false, so long presses are not consumed.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }
}

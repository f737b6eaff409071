/*
 * Lists body-check records as rows of date, time, fat rate and body mass, and a tap opens
 * BodyArchiveDetailTwoActivity at the tapped record. Rows reuse a ViewHolder kept in the view tag,
 * so recycled views skip the lookups. A click converts every record to a BodyInfo using the
 * birthday and sex extras of the hosting activity's intent. It then passes the whole list and the
 * tapped index. The activity field, used both for inflating and for reading those extras, is
 * inherited from DetailArchiveAdapter.
 */
package com.lanrefen.healson.archive.rebuild.body;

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
import com.lanrefen.healson.archive.rebuild.bean.BodyInfoSimpleBean;
import com.lanrefen.healson.detection.body.bean.BodyInfo;
import com.lanrefen.health.healson.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BodyInfoDetailAdapter extends DetailArchiveAdapter {

    private List<BodyInfoSimpleBean> beans;

    public BodyInfoDetailAdapter(List<BodyInfoSimpleBean> beans) {
        this.beans = beans;
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int i) {
        return beans.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id because rows have no stable key.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_archive_detail_three, null);
            holder = new ViewHolder();
            holder.dateText = (TextView) convertView.findViewById(R.id.tv_date);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            holder.fatRateText = (TextView) convertView.findViewById(R.id.tv_fat_rate);
            holder.bodyMassText = (TextView) convertView.findViewById(R.id.tv_body_mass);

            holder.lineView = convertView.findViewById(R.id.view_line);
            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.ll_item);
            convertView.setTag(holder);
        } else {
            // A recycled view already carries its holder, so the findViewById calls are not
            // repeated.
            holder = (ViewHolder) convertView.getTag();
        }
        BodyInfoSimpleBean bean = beans.get(position);
        String dateStr = bean.getCheck_date();

        Calendar date = Calendar.getInstance();
        date.setTime(CalendarUtils.getParseTime(dateStr));
        // Calendar.MONTH counts from 0, so a March check date yields 2 and is shown as 3月.
        holder.dateText.setText((date.get(Calendar.MONTH) + 1) + "月" + date.get(Calendar.DAY_OF_MONTH) + "日");

        holder.timeText.setText(CalendarUtils.getFormatTime("HH:mm", dateStr));

        holder.fatRateText.setText("体脂肪率：" + bean.getBody_fat_rate() + "%");
        holder.bodyMassText.setText("身体质量：" + bean.getBody_mass());

        // Even rows get a light grey background and a visible divider, while odd rows are white
        // with no divider, which gives alternating stripes.
        if (position % 2 == 0) {
            holder.itemLayout.setBackgroundColor(Color.parseColor("#fafafa"));
            holder.lineView.setVisibility(View.VISIBLE);
        } else {
            holder.itemLayout.setBackgroundColor(Color.WHITE);
            holder.lineView.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int p = position;
        if (parent instanceof ListView) {
            // Header rows are counted in the click position. Subtracting them maps the tap to an
            // index in beans, and a negative result means a header was tapped and is ignored.
            p = position - ((ListView) parent).getHeaderViewsCount();
        }
        if (p >= 0) {
            // Disabled so repeated taps cannot start several detail screens. It is re-enabled only
            // when parsing fails, since on success the new activity takes over.
            parent.setEnabled(false);
            ArrayList<BodyInfo> infos = new ArrayList<>();

            String birthday = activity.getIntent().getStringExtra("birthday");
            try {
                // only validates the height extra
                Float.parseFloat(activity.getIntent().getStringExtra("height"));
                // A non-numeric sex extra throws here and skips the launch.
                int sex = Integer.parseInt(activity.getIntent().getStringExtra("sex"));
                for (BodyInfoSimpleBean bean : beans) {
                    BodyInfo info = BodyInfo.createBodyInfo(bean, birthday, sex);
                    infos.add(info);
                }
                Intent intent = new Intent(activity, BodyArchiveDetailTwoActivity.class);
                // p is the same index in infos because every bean is converted in order.
                intent.putExtra("detail_index", p);
                intent.putParcelableArrayListExtra("detail_data", infos);
                activity.startActivity(intent);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                parent.setEnabled(true);
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning false leaves long presses unhandled.
        return false;
    }

    private static class ViewHolder {
        TextView dateText;
        TextView timeText;
        TextView fatRateText;
        TextView bodyMassText;
        private View lineView;
        private LinearLayout itemLayout;
    }
}

/*
 * Shows one month of body measurement records as a list, with a header above one row per record;
 * ArchiveDetailHeadHolder builds the header from the given calendar and month listener.
 * DetailAdapter reads the same bean list the fragment was constructed with, so the rows reflect
 * that list's contents. Tapping a row disables the list, derives a body style from the host
 * intent's birthday and sex extras, and opens BodyArchiveDetailActivity with ten formatted values.
 * onResume enables the list again when the fragment comes back.
 */
package com.lanrefen.healson.archive.bady;

import android.content.Intent;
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

import com.lanrefen.healson.archive.CalendarUtils;
import com.lanrefen.healson.archive.bean.BodyInfoLoaderBean;
import com.lanrefen.healson.archive.holder.ArchiveDetailHeadHolder;
import com.lanrefen.healson.archive.holder.ArchiveTimeHolder;
import com.lanrefen.healson.counter.BodyInfo;
import com.lanrefen.healson.counter.holder.CtxUtils;
import com.lanrefen.health.healson.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Description Body archive detailed fragment display
 */
public class BodyArchiveDetailFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Held by reference rather than copied; the adapter and the click handler index into it
     * directly.
     */
    private List<BodyInfoLoaderBean> beans;
    private ListView listView;
    private ArchiveTimeHolder.OnMonthClickListener listener;
    private Calendar calendar;

    /** For the system to re-create it: an empty month until the host activity has loaded again. */
    public BodyArchiveDetailFragment() {
        this(new ArrayList<BodyInfoLoaderBean>(), null, new GregorianCalendar());
    }

    public BodyArchiveDetailFragment(List<BodyInfoLoaderBean> beans,
       ArchiveTimeHolder.OnMonthClickListener listener, Calendar calendar) {
        this.beans = beans;
        this.listener = listener;
        this.calendar = calendar;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(getActivity());
        // A transparent divider: rows show no visible divider line.
        listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        // The header is added before setAdapter because older ListView versions reject
        // addHeaderView once an adapter is set.
        ArchiveDetailHeadHolder headHolder = new ArchiveDetailHeadHolder();
        headHolder.setOnMonthClickListener(listener);
        headHolder.setData(calendar);
        listView.addHeaderView(headHolder.getContentView());
        listView.setAdapter(new DetailAdapter());
        // Ten units scaled by the value from getDensity, e.g. a value of 2.0 gives 20 pixels of
        // padding on every side.
        int padding = (int) (CtxUtils.getDensity() * 10);
        listView.setPadding(padding, padding, padding, padding);
        listView.setOnItemClickListener(this);
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onItemClick disabled the list so that a second tap cannot launch another detail screen;
        // resuming makes the rows tappable again.
        if (listView != null) {
            listView.setEnabled(true);
        }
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
            // Rows are recycled: a row is inflated, and its six text views are cached in a
            // ViewHolder tag, only when convertView is null.
            if (convertView == null) {
                view = View.inflate(getActivity(), R.layout.item_archive_detail, null);
                holder = new ViewHolder();
                holder.dateText = (TextView) view.findViewById(R.id.tv_date);
                holder.timeText = (TextView) view.findViewById(R.id.tv_time);
                holder.ageText = (TextView) view.findViewById(R.id.tv_age);
                holder.weightText = (TextView) view.findViewById(R.id.tv_weight);
                holder.fatRateText = (TextView) view.findViewById(R.id.tv_fat_rate);
                holder.bodyMassText = (TextView) view.findViewById(R.id.tv_body_mass);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            BodyInfoLoaderBean bean = beans.get(position);
            // check_date must hold a date and a time separated by a space, as in the yyyy-MM-dd
            // HH:mm:ss form parsed in BodyInfoLoaderBean; with no space, times[1] would not exist.
            String[] times = bean.getCheck_date().split(" ");
            holder.dateText.setText(times[0]);
            holder.timeText.setText(times[1]);
            holder.ageText.setText(bean.getAge() + "");
            holder.fatRateText.setText(bean.getBody_fat_rate() + "%");
            holder.weightText.setText(bean.getWeight() + "");
            holder.bodyMassText.setText(bean.getBody_mass() + "");
            return view;
        }
    }

    private static class ViewHolder {
        TextView dateText, timeText, ageText, fatRateText, weightText, bodyMassText;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView positions include the header, so the first record arrives as 1 and maps to 0,
        // while a tap on the header gives -1 and is ignored.
        position = position - listView.getHeaderViewsCount();
        if (position >= 0) {
            listView.setEnabled(false);
            BodyInfoLoaderBean infoBean = beans.get(position);
            // The body style uses the age computed from the intent's birthday extra, while the
            // displayed age comes from the record itself.
            int age = CalendarUtils.countAge(getActivity().getIntent().getStringExtra("birthday"));
            String sex = getActivity().getIntent().getStringExtra("sex");
            int s = 0;
            // Any sex value other than "1", including a missing extra, maps to 0.
            if ("1".equalsIgnoreCase(sex)) {
                s = 1;
            }
            String style = BodyInfo.getBodyStyle(age, s, infoBean.getBody_fat_rate(), infoBean.getBody_mass());
            // The receiving activity reads these ten strings by position, so their order must stay
            // in step with it.
            String[] data = new String[]{infoBean.getAge() + "岁", infoBean.getWeight() + "kg",
                infoBean.getBody_mass() + "", infoBean.getBody_fat_rate() + "%",
                infoBean.getCalorie() + "kcal", infoBean.getVisceral_fat_level() + "",
                infoBean.getBody_water_content() + "%",infoBean.getMusle_mass() + "kg",
                style, infoBean.getBone_mass() + "kg"};
            Intent intent = new Intent(getActivity(), BodyArchiveDetailActivity.class);
            intent.putExtra("detail_data", data);
            getActivity().startActivity(intent);
        }
    }
}

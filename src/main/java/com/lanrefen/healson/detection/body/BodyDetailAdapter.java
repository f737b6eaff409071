/*
 * Binds a list of BodySingleData to rows of the body detail list. Every row but the last shows a
 * name, value, hint and icon, and isNormal picks the normal or the warning color and icon. The
 * last row shows only a date text in its own layout. Icons are taken by row position from imgIds
 * or warnImgIds, so the order of the data must match the icon order; setDatas swaps the list and
 * refreshes the view.
 */
package com.lanrefen.healson.detection.body;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrefen.healson.counter.holder.CtxUtils;
import com.lanrefen.healson.detection.body.bean.BodySingleData;
import com.lanrefen.health.healson.R;

import java.util.List;

public class BodyDetailAdapter extends BaseAdapter {
    private List<BodySingleData> datas;
    private static final int TYPE_DATA = 0;
    private static final int TYPE_DATE = 1;

    /**
     * The default ten icons, with age first, are used by the one-argument constructor; each index
     * equals a row position.
     */
    private int[] imgIds = new int[] {
        R.drawable.icon_body_age,
        R.drawable.icon_body_weight,
        R.drawable.icon_body_bmi,
        R.drawable.icon_body_fat,
        R.drawable.icon_body_cal,
        R.drawable.icon_body_visceral_fat,
        R.drawable.icon_body_water,
        R.drawable.icon_body_muscle,
        R.drawable.icon_body_judge,
        R.drawable.icon_body_bone
    };
    /**
     * Warning icons follow the same order as imgIds, so one position picks the matching pair.
     */
    private int[] warnImgIds = new int[] {
        R.drawable.icon_body_age_warn,
        R.drawable.icon_body_weight_warn,
        R.drawable.icon_body_bmi_warn,
        R.drawable.icon_body_fat_warn,
        R.drawable.icon_body_cal_warn,
        R.drawable.icon_body_visceral_fat_warn,
        R.drawable.icon_body_water_warn,
        R.drawable.icon_body_muscle_warn,
        R.drawable.icon_body_judge_warn,
        R.drawable.icon_body_bone_warn
    };
    private int warnColor;
    private int normalColor;

    public BodyDetailAdapter(List<BodySingleData> datas) {
        this.datas = datas;
        // Both constructors set the same normal and warning colors.
        this.normalColor = Color.rgb(47, 165, 244);
        this.warnColor = Color.rgb(255, 156, 66);
    }

    public BodyDetailAdapter(List<BodySingleData> datas, boolean isDetection) {
        // With isDetection true the age icon is left out, so position 0 maps to weight and nine
        // data rows have icons; with false the ten-icon default is rebuilt.
        if (isDetection) {
            imgIds = new int[] {
                R.drawable.icon_body_weight,
                R.drawable.icon_body_bmi,
                R.drawable.icon_body_fat,
                R.drawable.icon_body_cal,
                R.drawable.icon_body_visceral_fat,
                R.drawable.icon_body_water,
                R.drawable.icon_body_muscle,
                R.drawable.icon_body_judge,
                R.drawable.icon_body_bone
            };
            warnImgIds = new int[] {
                R.drawable.icon_body_weight_warn,
                R.drawable.icon_body_bmi_warn,
                R.drawable.icon_body_fat_warn,
                R.drawable.icon_body_cal_warn,
                R.drawable.icon_body_visceral_fat_warn,
                R.drawable.icon_body_water_warn,
                R.drawable.icon_body_muscle_warn,
                R.drawable.icon_body_judge_warn,
                R.drawable.icon_body_bone_warn
            };
        } else {
            imgIds = new int[] {
                R.drawable.icon_body_age,
                R.drawable.icon_body_weight,
                R.drawable.icon_body_bmi,
                R.drawable.icon_body_fat,
                R.drawable.icon_body_cal,
                R.drawable.icon_body_visceral_fat,
                R.drawable.icon_body_water,
                R.drawable.icon_body_muscle,
                R.drawable.icon_body_judge,
                R.drawable.icon_body_bone
            };
            warnImgIds = new int[] {
                R.drawable.icon_body_age_warn,
                R.drawable.icon_body_weight_warn,
                R.drawable.icon_body_bmi_warn,
                R.drawable.icon_body_fat_warn,
                R.drawable.icon_body_cal_warn,
                R.drawable.icon_body_visceral_fat_warn,
                R.drawable.icon_body_water_warn,
                R.drawable.icon_body_muscle_warn,
                R.drawable.icon_body_judge_warn,
                R.drawable.icon_body_bone_warn
            };
        }
        this.datas = datas;
        this.normalColor = Color.rgb(47, 165, 244);
        this.warnColor = Color.rgb(255, 156, 66);
    }

    public void setDatas(List<BodySingleData> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the date row, e.g. with 10 items, positions 0 to 8 are data rows
        // and 9 is the date row.
        return position < datas.size() - 1 ? TYPE_DATA : TYPE_DATE;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types let ListView hand back convertView only from rows of the same type, so
        // the ViewHolder tag cast below holds.
        return 2;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        // A position past the list returns the position itself instead of throwing.
        return position < datas.size() ? datas.get(position) : position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // The date row is inflated each time, and convertView is not reused for it.
        if (getItemViewType(position) == TYPE_DATE) {
            BodySingleData singleData = datas.get(position);
            view = CtxUtils.inflate(R.layout.item_body_detection_detail_time);
            TextView textView = (TextView) view.findViewById(R.id.tv_detail_time);
            textView.setText(singleData.getData());
        } else {
            ViewHolder holder;
            // A data row is inflated once and keeps its child views in a ViewHolder tag, which
            // recycled rows reuse.
            if (convertView == null) {
                view = CtxUtils.inflate(R.layout.item_body_detection_detail);
                holder = new ViewHolder();
                holder.nameText = (TextView) view.findViewById(R.id.tv_name);
                holder.dataText = (TextView) view.findViewById(R.id.tv_data);
                holder.imgView = (ImageView) view.findViewById(R.id.iv_icon);
                holder.hintText = (TextView) view.findViewById(R.id.tv_hint);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            BodySingleData singleData = datas.get(position);

            holder.nameText.setText(singleData.getName());
            holder.dataText.setText(singleData.getData());
            holder.hintText.setText(singleData.getHint());

            // An empty hint is hidden with INVISIBLE, which keeps its space, so row heights stay
            // the same.
            if ("".equals(singleData.getHint())) {
                holder.hintText.setVisibility(View.INVISIBLE);
            } else {
                holder.hintText.setVisibility(View.VISIBLE);
            }

            // Position indexes the icon arrays, so a data row needs a position below their length
            // (9 or 10); icon, text colors and hint background switch together.
            if (singleData.isNormal()) {
                holder.imgView.setImageResource(imgIds[position]);
                holder.nameText.setTextColor(normalColor);
                holder.dataText.setTextColor(normalColor);
                holder.hintText.setBackgroundColor(normalColor);
            } else {
                holder.imgView.setImageResource(warnImgIds[position]);
                holder.nameText.setTextColor(warnColor);
                holder.dataText.setTextColor(warnColor);
                holder.hintText.setBackgroundColor(warnColor);
            }
        }
        return view;
    }

    /**
     * Holds a data row's child views so findViewById runs only when the row is first inflated.
     */
    private static class ViewHolder {
        TextView nameText;
        TextView dataText;
        ImageView imgView;
        TextView hintText;
    }
}

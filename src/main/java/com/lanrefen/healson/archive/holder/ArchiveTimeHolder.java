/*
 * Shows the month of a calendar between previous and next labels. Taps on those labels are
 * reported through OnMonthClickListener as TYPE_PER or TYPE_NEXT, the same codes the detail header
 * sends and the archive activity switches on.
 */
package com.lanrefen.healson.archive.holder;

import android.view.View;
import android.widget.TextView;

import com.lanrefen.healson.archive.CalendarUtils;
import com.lanrefen.healson.counter.holder.BaseHolder;
import com.lanrefen.healson.counter.holder.CtxUtils;
import com.lanrefen.health.healson.R;

import java.util.Calendar;

/**
 * 显示用户体征曲线图的时间
 */
public class ArchiveTimeHolder extends BaseHolder<Calendar> implements View.OnClickListener {
    private TextView timeText;// 中间时间
    private TextView preMonthText;// 上一月
    private TextView nextMonthText;// 下一月
    private OnMonthClickListener listener;
    /**
     * TYPE_NEXT is 0 and TYPE_PER is 1; the activity's onMonthClick handles these two values and
     * ignores any other.
     */
    public static final int TYPE_NEXT = 0;
    public static final int TYPE_PER = 1;

    @Override
    protected View init() {
        View view = CtxUtils.inflate(R.layout.activity_body_archive_info);
        timeText = (TextView) view.findViewById(R.id.tv_info_time);
        preMonthText = (TextView) view.findViewById(R.id.tv_pre);
        nextMonthText = (TextView) view.findViewById(R.id.tv_next);
        nextMonthText.setOnClickListener(this);
        preMonthText.setOnClickListener(this);
        return view;
    }

    @Override
    public void refresh() {
        // 显示时间
        String time = CalendarUtils.getCalendarMonth(getData());
        timeText.setText(time);
    }

    /**
     * Sets the listener that onClick reports to; until it is set, taps are ignored.
     */
    public void setOnPartClickListener(OnMonthClickListener listener) {
        this.listener = listener;
    }

    public interface OnMonthClickListener {
        public void onMonthClick(int type);
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id, so only the two labels wired in init lead to a listener call.
        switch (v.getId()) {
        case R.id.tv_pre:
            if (listener != null) {
                listener.onMonthClick(TYPE_PER);
            }
            break;
        case R.id.tv_next:
            if (listener != null) {
                listener.onMonthClick(TYPE_NEXT);
            }
            break;

        default:
            break;
        }
    }
}

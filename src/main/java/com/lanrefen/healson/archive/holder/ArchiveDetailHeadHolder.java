/*
 * Header for the detail list. It shows the month of the held calendar and turns taps on the left
 * and right arrows into previous-month and next-month callbacks, using ArchiveTimeHolder's type
 * constants.
 */
package com.lanrefen.healson.archive.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrefen.healson.archive.CalendarUtils;
import com.lanrefen.healson.counter.holder.BaseHolder;
import com.lanrefen.healson.counter.holder.CtxUtils;
import com.lanrefen.health.healson.R;

import java.util.Calendar;

/**
 * 档案详细信息界面头部
 */
public class ArchiveDetailHeadHolder extends BaseHolder<Calendar> implements View.OnClickListener {

    private ImageView perMonthImage, nextMonthImage;
    private TextView timeText;
    private ArchiveTimeHolder.OnMonthClickListener listener;

    @Override
    protected View init() {
        View view = CtxUtils.inflate(R.layout.holder_archive_detail_head);
        perMonthImage = (ImageView) view.findViewById(R.id.btn_left);
        nextMonthImage = (ImageView) view.findViewById(R.id.btn_right);
        timeText = (TextView) view.findViewById(R.id.tv_time);
        perMonthImage.setOnClickListener(this);
        nextMonthImage.setOnClickListener(this);
        return view;
    }

    @Override
    public void refresh() {
        // The text comes from CalendarUtils.getCalendarMonth applied to the held calendar.
        timeText.setText(CalendarUtils.getCalendarMonth(getData()));
    }

    @Override
    public void onClick(View v) {
        // Left maps to TYPE_PER and right to TYPE_NEXT; with no listener set, taps are dropped.
        switch (v.getId()) {
        case R.id.btn_left:
            if (listener != null) {
                listener.onMonthClick(ArchiveTimeHolder.TYPE_PER);
            }
            break;
        case R.id.btn_right:
            if (listener != null) {
                listener.onMonthClick(ArchiveTimeHolder.TYPE_NEXT);
            }
            break;

        default:
            break;
        }
    }

    /**
     * May be null, as the detail fragment's no-argument constructor passes, which leaves both
     * arrows without effect.
     */
    public void setOnMonthClickListener(ArchiveTimeHolder.OnMonthClickListener listener) {
        this.listener = listener;
    }
}

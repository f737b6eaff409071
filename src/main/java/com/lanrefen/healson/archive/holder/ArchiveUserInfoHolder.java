/*
 * Shows a patient's name, age and height in a small info view. The constructor fills the texts,
 * turning the birthday into an age in years and appending units.
 */
package com.lanrefen.healson.archive.holder;

import android.view.View;
import android.widget.TextView;

import com.lanrefen.healson.archive.CalendarUtils;
import com.lanrefen.healson.counter.holder.BaseHolder;
import com.lanrefen.healson.counter.holder.CtxUtils;
import com.lanrefen.health.healson.R;

/**
 * 显示部分患者信息
 */
public class ArchiveUserInfoHolder extends BaseHolder<String> {
    
    private TextView nameText, hgtText, ageText;

    public ArchiveUserInfoHolder(String name, String birthday, String height) {
        // The text views have to be found by init before these setters run.
        nameText.setText(name);
        // 将生日换成年龄
        ageText.setText(CalendarUtils.countAge(birthday) + "岁");
        // The height is shown exactly as given, with cm appended; it is not parsed as a number.
        hgtText.setText(height + "cm");
    }

    @Override
    protected View init() {
        View view = CtxUtils.inflate(R.layout.activity_archive_user_info);
        nameText = (TextView) view.findViewById(R.id.tv_name);
        hgtText = (TextView) view.findViewById(R.id.tv_hgt);
        ageText = (TextView) view.findViewById(R.id.tv_age);
        return view;
    }

    @Override
    public void refresh() {

    }
}

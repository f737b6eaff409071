/*
 * Shows detailed body-constitution data: it reads the string array extra "detail_data" and passes
 * it to a DetailHolder, whose view is placed in the fl_head container.
 */
package com.lanrefen.healson.archive.bady;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.lanrefen.healson.BaseActivity;
import com.lanrefen.healson.counter.holder.DetailHolder;
import com.lanrefen.health.healson.R;

public class BodyArchiveDetailActivity extends BaseActivity
{
    private FrameLayout contentLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_body_archive_detail);
        setActivityTitle("详细体质档案");

        String[] datas = getIntent().getStringArrayExtra("detail_data");
        registerBackBtn();

        DetailHolder holder = new DetailHolder();
        contentLayout = (FrameLayout) findViewById(R.id.fl_head);

        // Clears the container first, so the holder's view is the only child.
        contentLayout.removeAllViews();
        contentLayout.addView(holder.getContentView());
        holder.setData(datas);

    }
}

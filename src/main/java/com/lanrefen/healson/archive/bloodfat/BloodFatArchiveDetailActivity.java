/*
 * Shows the readings passed in the intent as swipeable pages, one reading per page, starting at
 * the tapped index. Each page lists the date and four values, and initVal labels every value as
 * low, normal or high against fixed bounds.
 */
package com.lanrefen.healson.archive.bloodfat;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.health.healson.R;

import java.util.List;

/**
 * 血脂四项单次详情
 */
public class BloodFatArchiveDetailActivity extends BaseActivity {

    private FrameLayout contentLayout;

    private List<BloodFat> infos;

    /**
     * Index 0 marks a normal value, index 1 a low or high value.
     */
    private int[] colors = new int[] { Color.parseColor("#cbe195"), Color.parseColor("#f8ab72") };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_archive_bloodfat_detail);

        registerBackBtn();
        setActivityTitle("血脂四项档案详情");

        // Defaults to the first page when no index is sent.
        int index = getIntent().getIntExtra("detail_index", 0);

        infos = getIntent().getParcelableArrayListExtra("detail_data");

        ViewPager pager = new ViewPager(this);

        pager.setAdapter(new ShowAdatper());
        // The adapter is set first so the requested index falls within the page count.
        pager.setCurrentItem(index);

        contentLayout = (FrameLayout) findViewById(R.id.fl_head);
        contentLayout.removeAllViews();
        contentLayout.addView(pager);
    }

    /**
     * Non-positive values count as absent: they show "-" and hide the hint. Otherwise a value
     * below min reads "偏低", above max "偏高", and anything else "正常". For example, tg 2.0 against
     * max 1.69 reads "偏高" on the second colour.
     */
    private void initVal(View parentView, float val, int valId, int hintId, float min, float max) {
        TextView tchoTv = (TextView) parentView.findViewById(valId);
        if (val <= 0) {
            tchoTv.setText("-");
        } else {
            tchoTv.setText(val + "");
        }

        TextView tchoHintTv = (TextView) parentView.findViewById(hintId);
        // The hint is filled even for absent values, and the visibility check below then hides it.
        if (val < min) {
            tchoHintTv.setText("偏低");
            tchoHintTv.setBackgroundColor(colors[1]);
        } else if (val > max) {
            tchoHintTv.setText("偏高");
            tchoHintTv.setBackgroundColor(colors[1]);
        } else {
            tchoHintTv.setText("正常");
            tchoHintTv.setBackgroundColor(colors[0]);
        }
        if (val <= 0) {
            tchoHintTv.setVisibility(View.GONE);
        } else {
            tchoHintTv.setVisibility(View.VISIBLE);
        }
    }

    private class ShowAdatper extends PagerAdapter {

        @Override
        public int getCount() {
            return infos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // Pages are identified by the view itself because instantiateItem returns the inflated
            // view.
            return view == obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View pagerView = LayoutInflater.from(BloodFatArchiveDetailActivity.this).inflate(R.layout.pager_blood_fat, null);

            BloodFat bean = infos.get(position);

            TextView dateTv = (TextView) pagerView.findViewById(R.id.tv_detection_time);

            dateTv.setText(bean.getCheck_date());

            // The first three series use a minimum of 0, and shown values are above 0, so they can
            // only be normal or high.
            initVal(pagerView, bean.getTcho(), R.id.tv_tcho, R.id.tv_tcho_hint, 0, 5.17f);
            initVal(pagerView, bean.getTg(), R.id.tv_tg, R.id.tv_tg_hint, 0, 1.69f);
            initVal(pagerView, bean.getLdl(), R.id.tv_ldl, R.id.tv_ldl_hint, 0, 3.36f);
            // Only HDL has a lower bound, so 0.9 shows "偏低" and 1.2 shows "正常".
            initVal(pagerView, bean.getHdl(), R.id.tv_hdl, R.id.tv_hdl_hint, 1.04f, 1.54f);

            container.addView(pagerView);

            return pagerView;
        }
    }

}

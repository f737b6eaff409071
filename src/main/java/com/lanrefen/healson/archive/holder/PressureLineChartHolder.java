/*
 * Adds a six-level blood pressure legend strip over the left side of the line chart. refresh must
 * call super.refresh first, because the parent clears layout and adds the chart. The strip built
 * here is added after that, so the FrameLayout draws it on top. The strip holds a column of
 * colored level labels beside a 20 dp wide indicator image.
 */
package com.lanrefen.healson.archive.holder;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrefen.healson.counter.holder.CtxUtils;
import com.lanrefen.health.healson.R;

public class PressureLineChartHolder extends LineChartHolder {
    @Override
    public void refresh() {
        super.refresh();// 公共
        LinearLayout rootLayout = new LinearLayout(CtxUtils.getCtx());
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout.setOrientation(LinearLayout.HORIZONTAL);
        float desity = CtxUtils.getDensity();
        rootLayout.setPadding(0, (int) (20f * desity), 0, (int) (40f * desity));

        LinearLayout textHitlayout = new LinearLayout(CtxUtils.getCtx());
        textHitlayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        textHitlayout.setOrientation(LinearLayout.VERTICAL);
        String[] hits = new String[]{"严重", "中度", "轻度", "偏高", "正常", "理想"};
        int[] colors = new int[]{Color.rgb(130, 178, 250),
                Color.rgb(163, 202, 94),
                Color.rgb(254, 191, 78),
                Color.rgb(254, 153, 78),
                Color.rgb(255, 100, 96),
                Color.rgb(166, 113, 112)};
        // A weight sum of 6, with each label at height 0 and weight 1, splits the column height
        // into six equal rows.
        textHitlayout.setWeightSum(hits.length);
        for (int i = 0; i < hits.length; i++) {
            TextView textView = new TextView(CtxUtils.getCtx());
            textView.setLayoutParams(new LinearLayout.LayoutParams((int) (20 * desity), 0, 1));
            textView.setLines(2);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            textView.setText(hits[i]);
            textView.setGravity(Gravity.RIGHT | Gravity.CENTER);
            // Labels run from most to least severe, the reverse of the pie chart's category order,
            // so the color index is reversed. For example, i=0 ("严重") takes colors[5], the same
            // color that category's slice gets in ArchivePieChartHolder.
            textView.setTextColor(colors[colors.length - 1 - i]);
            textHitlayout.addView(textView);
        }

        rootLayout.addView(textHitlayout);

        ImageView img = new ImageView(CtxUtils.getCtx());
        img.setLayoutParams(new FrameLayout.LayoutParams((int) (20 * CtxUtils.getDensity()), ViewGroup.LayoutParams.MATCH_PARENT));
        img.setImageResource(R.drawable.archive_pressure_pie_chart_hit);
        rootLayout.addView(img);

        // Added last, so it is drawn over the chart view that super.refresh placed in layout.
        layout.addView(rootLayout);
    }
}

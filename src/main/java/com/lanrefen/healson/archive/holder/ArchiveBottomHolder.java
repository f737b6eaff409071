/*
 * Builds a row of equal-width tab labels, one per title, and marks the selected one by swapping
 * each label's background. A click reads the label's index from its tag, highlights that label and
 * passes the index to the page-change listener. At construction the first label is highlighted
 * without calling the listener.
 */
package com.lanrefen.healson.archive.holder;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrefen.healson.counter.holder.BaseHolder;
import com.lanrefen.healson.counter.holder.CtxUtils;
import com.lanrefen.health.healson.R;

/**
 * 底部图形展示格式
 */
public class ArchiveBottomHolder extends BaseHolder<Integer> implements View.OnClickListener {

    private LinearLayout layout;
    private TextView[] views;
    public OnPageChangeListener listener;

    public ArchiveBottomHolder(String[] titles) {
        // Width and height match the parent with weight 1, so the labels share the row equally;
        // one params object serves every label.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1, 1.0f);
        views = new TextView[titles.length];
        for (int i = 0; i < titles.length; i++) {
            views[i] = new TextView(CtxUtils.getCtx());
            views[i].setText(titles[i]);
            views[i].setLayoutParams(params);
            views[i].setTextColor(Color.WHITE);
            views[i].setGravity(Gravity.CENTER);
            views[i].setBackgroundResource(R.drawable.xuetang_bg_no);
            // The tag holds the index that onClick reads back as the tab position.
            views[i].setTag(i);
            views[i].setOnClickListener(this);
            layout.addView(views[i]);
        }
        // Highlights tab 0 before any listener can be set, so the host has to draw its first page
        // itself.
        clickState(0);
    }

    @Override
    protected View init() {
        layout = new LinearLayout(CtxUtils.getCtx());
        // The row is 50 dp high, converted to pixels with the device density.
        layout.setLayoutParams(new ViewGroup.LayoutParams(-1, (int) (CtxUtils.getDensity() * 50)));
        layout.setOrientation(LinearLayout.HORIZONTAL);
        return layout;
    }

    @Override
    public void refresh() {
    }

    @Override
    public void onClick(View v) {
        Object obj = v.getTag();
        // Views without a tag are ignored.
        if (obj != null) {
            clickState((Integer) obj);
            if (listener != null) {
                listener.onPagePosition((Integer) obj);
            }
        }
    }

    /**
     * 点击之后，状态变化
     * @param position 点击的position
     */
    private void clickState(int position) {
        // Only the label at position gets the selected background; a position outside the range
        // leaves every label unselected.
        for (int i = 0; i < views.length; i++) {
            if (i == position) {
                views[i].setBackgroundResource(R.drawable.xuetang_bg_yes);
            } else {
                views[i].setBackgroundResource(R.drawable.xuetang_bg_no);
            }
        }
    }

    public interface OnPageChangeListener {
        void onPagePosition(int position);
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }
}

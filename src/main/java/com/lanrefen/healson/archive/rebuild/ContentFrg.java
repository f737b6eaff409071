/*
 * Trend-chart card that renders a TrendChart into fl_content under a title, with an optional
 * GridView of series toggles. The constructor builds a per-series visibility mask from index; each
 * render sets that mask on the chart, draws it, swaps the new view in, then clears the mask. A
 * toggle change reported by TitleAdapter sets one mask entry and redraws.
 */
package com.lanrefen.healson.archive.rebuild;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrefen.healson.archive.rebuild.adapter.TitleAdapter;
import com.lanrefen.healson.archive.rebuild.adapter.TrendChart;
import com.lanrefen.healson.base.BaseFrg;
import com.lanrefen.health.healson.R;

import org.achartengine.GraphicalView;

public class ContentFrg extends BaseFrg implements TitleAdapter.OnCheckedListener {
    private FrameLayout contentLayout;
    private TextView    titleText;
    private LinearLayout itemLayout;
    private GridView     gridView;

    private TitleAdapter adapter;
    private TrendChart   trendChart;
    private String       title;
    private Drawable[]   drawables;
    private float        density;
    private boolean isShowMenu;  // 是否显示标签菜单
    /**
     * One entry per data-set title: 1 draws the series, 0 hides it.
     */
    private int[]   showDatas;

    public ContentFrg(TrendChart trendChart, String title, Drawable[] drawables, float density, int index) {
        super();
        this.trendChart = trendChart;
        this.title = title;
        this.drawables = drawables;
        this.density = density;
        // index 0 means all series plus the toggle menu; index k above 0 means only series k-1 and
        // no menu. With three titles and index 2 the mask is [0,1,0].
        this.isShowMenu = (index == 0);
        int length = trendChart.getChartBean().getDataSetTitles().length;
        showDatas = new int[length];
        for (int i = 0, len = length; i < len; i++) {
            if (index != 0 ) {
                if (i == index - 1) {
                    showDatas[i] = 1;
                } else {
                    showDatas[i] = 0;
                }
            } else {
                showDatas[i] = 1;
            }
        }
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.frg_content;
    }

    @Override
    public void initView(View view) {
        contentLayout = (FrameLayout) view.findViewById(R.id.fl_content);
        titleText = (TextView) view.findViewById(R.id.tv_title);
        itemLayout = (LinearLayout) view.findViewById(R.id.ll_item_menu);
        gridView = (GridView) view.findViewById(R.id.gridview);
    }

    @Override
    public void fillData() {
        if (isShowMenu) {
            itemLayout.setVisibility(View.VISIBLE);
            // The adapter is only created in menu mode, so onChecked is only reached while the
            // grid is shown.
            adapter = new TitleAdapter(getActivity(), trendChart.getChartBean().getDataSetTitles(), drawables, density);
            adapter.setListener(this);
            gridView.setAdapter(adapter);
        } else {
            itemLayout.setVisibility(View.GONE);
        }
        titleText.setText(title);
        showTrendView();
    }

    @Override
    public void onChecked(int position, boolean isChecked) {
        if (isChecked) {
            showDatas[position] = 1;
        } else {
            showDatas[position] = 0;
        }
        showTrendView();
    }

    /**
     * The mask is cleared after drawing so the chart holds it only while this fragment renders;
     * removeAllViews drops the previous chart view before the new one is added.
     */
    private void showTrendView() {
        trendChart.setShowDatas(showDatas);
        GraphicalView view = trendChart.showChart(getActivity().getApplicationContext());
        view.invalidate();
        contentLayout.removeAllViews();
        contentLayout.addView(view);
        trendChart.setShowDatas(null);
    }
}

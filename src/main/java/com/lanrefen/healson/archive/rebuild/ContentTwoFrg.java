/*
 * Trend-chart card like the grid version, but with a horizontal RecyclerView of series labels,
 * each showing a color, icon and checked state. The constructor fixes the visibility mask from
 * index, fillData builds the menu only when index is 0, and each label tap flips one mask entry,
 * rebinds the labels and redraws the chart. The inner adapter reads showDatas, colors, drawables
 * and the chart's titles directly, so all four must stay in series order.
 */
package com.lanrefen.healson.archive.rebuild;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrefen.healson.archive.rebuild.adapter.TitleViewNewHolder;
import com.lanrefen.healson.archive.rebuild.adapter.TrendChart;
import com.lanrefen.healson.base.BaseFrg;
import com.lanrefen.healson.widget.HotFixRecyclerView;
import com.lanrefen.health.healson.R;

import org.achartengine.GraphicalView;

public class ContentTwoFrg extends BaseFrg implements TitleViewNewHolder.OnTitleItemClickListener {
    private FrameLayout contentLayout;
    private TextView    titleText;
    private LinearLayout itemLayout;
    private HotFixRecyclerView frv;

    private TitleAdapter adapter;
    private TrendChart   trendChart;
    private String       title;
    private Drawable[]   drawables;         // 每个标签的图标
    private int          drawableSize;      // 图标大小px
    private boolean      isShowMenu;        // 是否显示标签菜单
    private int[]        showDatas;         // 当前显示的标签集合（1：显示；0 不显示）

    /**
     * Seven series colors, picked by position modulo their count, so an eighth series reuses the
     * first color.
     */
    private int[] colors = new int[]{
            Color.parseColor("#0396fa"),
            Color.parseColor("#b3d465"),
            Color.parseColor("#7ecefd"),
            Color.parseColor("#ff8872"),
            Color.rgb(126, 138, 162),
            Color.rgb(245, 154, 71),
            Color.rgb(178, 145, 214)};

    public ContentTwoFrg(TrendChart trendChart, String title, Drawable[] drawables, float density, int index) {
        super();
        this.trendChart = trendChart;
        this.title = title;
        this.drawables = drawables;
        // Icons are 20 dp; at density 2.0 this gives 40 px.
        this.drawableSize = (int) (20 * density);
        // index 0 shows all series and the menu; index k shows only series k-1, so four titles and
        // index 1 give [1,0,0,0].
        this.isShowMenu = (index == 0);
        int length = trendChart.getChartBean().getDataSetTitles().length;
        showDatas = new int[length];
        for (int i = 0, len = length; i < len; i++) {
            if (index != 0) {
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
        frv = (HotFixRecyclerView) view.findViewById(R.id.frv);
    }

    @Override
    public void fillData() {
        if (isShowMenu) {
            itemLayout.setVisibility(View.VISIBLE);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            frv.setLayoutManager(linearLayoutManager);
            // The adapter exists only in menu mode, and only its view holders report taps, so
            // onTitleItemClickListener never runs with a null adapter.
            adapter = new TitleAdapter();
            frv.setAdapter(adapter);
        } else {
            itemLayout.setVisibility(View.GONE);
        }
        titleText.setText(title);
        showTrendView();
    }

    /**
     * Clearing the mask after drawing leaves the chart without it between renders; the old chart
     * view is removed before the new one is added.
     */
    private void showTrendView() {
        trendChart.setShowDatas(showDatas);
        GraphicalView view = trendChart.showChart(getActivity().getApplicationContext());
        view.invalidate();
        contentLayout.removeAllViews();
        contentLayout.addView(view);
        trendChart.setShowDatas(null);
    }

    @Override
    public void onTitleItemClickListener(int position) {
        if (showDatas != null) {
            // A tap flips the entry, so 1 becomes 0 and hides that series; notifyDataSetChanged
            // updates the checked look before the chart is redrawn.
            showDatas[position] = showDatas[position] == 0 ? 1 : 0;
            adapter.notifyDataSetChanged();
            showTrendView();
        }
    }

    /**
     * Item count follows the mask length, which equals the number of titles at construction.
     */
    private class TitleAdapter extends RecyclerView.Adapter<TitleViewNewHolder> {

        @Override
        public int getItemCount() {
            return showDatas.length;
        }

        @Override
        public void onBindViewHolder(TitleViewNewHolder holder, int position) {
            // Colors and icons wrap with modulo, so more series than entries reuse earlier ones
            // rather than overrun either array.
            int color = colors[position % colors.length];
            Drawable drawable = drawables[position % drawables.length];
            String[] titles = trendChart.getChartBean().getDataSetTitles();
            String title = titles[position];

            boolean isChecked = true;
            // A series counts as checked unless the mask holds 0 for it.
            if (showDatas != null && showDatas[position] == 0) {
                isChecked = false;
            }
            holder.setData(color, title, drawable, drawableSize, isChecked);
        }

        @Override
        public TitleViewNewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chart_grid_title_smws, parent, false);
            TitleViewNewHolder titleViewNewHolder = new TitleViewNewHolder(view);
            // Each holder reports taps back to this fragment, which toggles the series.
            titleViewNewHolder.setOnTitleItemClickListener(ContentTwoFrg.this);
            return titleViewNewHolder;
        }
    }

}
